/*
 * Adds nothing over CameraDeviceApi23; the device and the handler wrapper go to the superclass, so
 * sessions follow the API 21 path.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

/**
 * Camera device on API 24 to 27; sessions are created as on API 21.
 */
public class CameraDeviceApi24 extends CameraDeviceApi23 {

    public CameraDeviceApi24(CameraDevice cameraDevice, CameraDeviceApi21.HandlerWrapper handlerWrapper) {
        super(cameraDevice, handlerWrapper);
    }
}
