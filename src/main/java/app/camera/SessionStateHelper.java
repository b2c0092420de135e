/*
 * Static call-through to a state callback's onSurfacePrepared; the annotation marks it for API 23
 * and up, so callers must check the API level before calling.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import androidx.annotation.RequiresApi;

/**
 * Session-state callbacks that only exist from API 23 on.
 */
public final class SessionStateHelper {

    @RequiresApi(23)
    public static void onSurfacePrepared(CameraCaptureSession.StateCallback callback, CameraCaptureSession session, Surface surface) {
        callback.onSurfacePrepared(session, surface);
    }
}
