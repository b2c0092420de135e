/*
 * Turns a SessionConfigurationCompat into a call to the camera2 createCaptureSession that takes a
 * surface list and a handler. It collects one surface per output configuration, wraps the
 * configuration's state callback so its events are re-posted to the configuration's executor, and
 * converts a CameraAccessException into the compat type. The API 23 and 24 subclasses inherit this
 * path unchanged; the API 28 subclass replaces it.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.view.Surface;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.OutputConfigurationCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates capture sessions from the surfaces of a session configuration. The session callbacks
 * go to the configuration's executor; the camera calls in on the wrapped handler.
 */
public class CameraDeviceApi21 implements CameraDeviceCompat.CameraDeviceImpl {
    public final CameraDevice cameraDevice;
    public final HandlerWrapper handlerWrapper;

    public CameraDeviceApi21(CameraDevice cameraDevice, HandlerWrapper handlerWrapper) {
        this.cameraDevice = cameraDevice;
        this.handlerWrapper = handlerWrapper;
    }

    @Override
    public void onConfigured(SessionConfigurationCompat config) throws CameraAccessExceptionCompat {
        List<Surface> surfaces = new ArrayList<>();
        // Only each output's surface is passed on; any other settings carried by the output
        // configurations are not used on this path.
        for (OutputConfigurationCompat output : config.getOutputConfigurations()) {
            surfaces.add(output.getSurface());
        }
        CameraCaptureSession.StateCallback callback =
                new CaptureSessionCompat.SurfaceCallbackWrapper(config.getExecutor(), config.getStateCallback());
        try {
            // The camera calls in on the handler's thread; the wrapper then moves each event to
            // the executor, so the delegate runs on the handler thread only if the executor runs
            // tasks inline.
            cameraDevice.createCaptureSession(surfaces, callback, handlerWrapper.handler);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    /**
     * The handler that camera callbacks below API 28 are delivered on.
     */
    public static final class HandlerWrapper {
        public final Handler handler;

        public HandlerWrapper(Handler handler) {
            this.handler = handler;
        }
    }
}
