/*
 * Carries a device error code to the delegate of an ExecutorStateCallback, whose onError queues
 * this runnable.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

public final class DeviceErrorRunnable implements Runnable {
    public final CameraDevice device;
    public final CameraDeviceCompat.ExecutorStateCallback callback;
    public final int errorCode;

    public DeviceErrorRunnable(CameraDeviceCompat.ExecutorStateCallback executorStateCallback, CameraDevice cameraDevice, int i) {
        this.callback = executorStateCallback;
        this.device = cameraDevice;
        this.errorCode = i;
    }

    /**
     * The int error code is forwarded untouched.
     */
    public final void run() {
        this.callback.delegate.onError(this.device, this.errorCode);
    }
}
