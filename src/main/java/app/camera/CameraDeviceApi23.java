/*
 * Adds nothing over CameraDeviceApi21; it passes the device and the handler wrapper to the
 * superclass, so sessions follow the same path.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

/**
 * Camera device on API 23; sessions are created as on API 21.
 */
public class CameraDeviceApi23 extends CameraDeviceApi21 {

    public CameraDeviceApi23(CameraDevice cameraDevice, CameraDeviceApi21.HandlerWrapper handlerWrapper) {
        super(cameraDevice, handlerWrapper);
    }
}
