/*
 * Static bridge that calls onCaptureBufferLost on a capture callback; the annotation marks it for
 * API 24 and up, so callers must check the API level before calling.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import androidx.annotation.RequiresApi;

/**
 * Capture callbacks that only exist from API 24 on.
 */
public final class CaptureRequestHelper {

    @RequiresApi(24)
    public static void onCaptureBufferLost(CameraCaptureSession.CaptureCallback callback, CameraCaptureSession session, CaptureRequest request, Surface surface, long frameNumber) {
        callback.onCaptureBufferLost(session, request, surface, frameNumber);
    }
}
