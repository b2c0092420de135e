/*
 * Hands the wrapped platform SessionConfiguration straight to createCaptureSession, and converts a
 * CameraAccessException into the compat exception as the parent does.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

/**
 * Camera device on API 28 and up: the session configuration goes to the camera as it is, with its
 * own executor, so no handler is needed.
 */
@RequiresApi(28)
public class CameraDeviceApi28 extends CameraDeviceApi24 {

    public CameraDeviceApi28(CameraDevice cameraDevice) {
        // The handler wrapper is null here, which works because onConfigured is overridden and
        // never reads handlerWrapper.
        super(cameraDevice, null);
    }

    @Override
    public void onConfigured(SessionConfigurationCompat config) throws CameraAccessExceptionCompat {
        try {
            // unwrap must yield a platform SessionConfiguration; anything else throws a
            // ClassCastException, which is not caught here.
            cameraDevice.createCaptureSession((SessionConfiguration) config.unwrap());
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
