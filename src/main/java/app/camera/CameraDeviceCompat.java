/*
 * Wraps a camera device in a version-specific implementation, chosen once in the constructor from
 * the running SDK level and exposed through impl. ExecutorStateCallback adapts a plain
 * CameraDevice.StateCallback so each state event is handed to an executor instead of running on
 * the thread the framework calls it on. onError goes through DeviceErrorRunnable; the other events
 * go through lambdas.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

import java.util.concurrent.Executor;

public final class CameraDeviceCompat {
    public final CameraDeviceImpl impl;

    public interface CameraDeviceImpl {
        void onConfigured(SessionConfigurationCompat config) throws CameraAccessExceptionCompat;
    }

    public CameraDeviceCompat(CameraDevice cameraDevice, Handler handler) {
        // Checks run from the newest level down, so SDK 26, for example, matches the 24 branch.
        // Only the 28 variant is built without the handler; every level below 28 gets it wrapped
        // in HandlerWrapper.
        if (Build.VERSION.SDK_INT >= 28) {
            this.impl = new CameraDeviceApi28(cameraDevice);
        } else if (Build.VERSION.SDK_INT >= 24) {
            this.impl = new CameraDeviceApi24(cameraDevice, new CameraDeviceApi21.HandlerWrapper(handler));
        } else if (Build.VERSION.SDK_INT >= 23) {
            this.impl = new CameraDeviceApi23(cameraDevice, new CameraDeviceApi21.HandlerWrapper(handler));
        } else {
            this.impl = new CameraDeviceApi21(cameraDevice, new CameraDeviceApi21.HandlerWrapper(handler));
        }
    }

    public static final class ExecutorStateCallback extends CameraDevice.StateCallback {
        public final Executor executor;
        public final CameraDevice.StateCallback delegate;

        public ExecutorStateCallback(Executor executor, CameraDevice.StateCallback stateCallback) {
            this.executor = executor;
            this.delegate = stateCallback;
        }

        /**
         * Each callback returns as soon as the task is queued; when and on which thread the
         * delegate runs is up to the executor.
         */
        public final void onOpened(CameraDevice cameraDevice) {
            this.executor.execute(() -> this.delegate.onOpened(cameraDevice));
        }

        public final void onDisconnected(CameraDevice cameraDevice) {
            this.executor.execute(() -> this.delegate.onDisconnected(cameraDevice));
        }

        public final void onError(CameraDevice cameraDevice, int i) {
            this.executor.execute(new DeviceErrorRunnable(this, cameraDevice, i));
        }

        public final void onClosed(CameraDevice cameraDevice) {
            this.executor.execute(() -> this.delegate.onClosed(cameraDevice));
        }
    }
}
