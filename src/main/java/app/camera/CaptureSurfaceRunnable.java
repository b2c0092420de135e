/*
 * Defers a lost-buffer callback: the session, request, surface and frame number are stored now and
 * handed on when run.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

public final class CaptureSurfaceRunnable implements Runnable {
    public final CaptureSessionCompat.CaptureCallbackWrapper callback;
    public final long frameNumber;
    public final CaptureRequest request;
    public final CameraCaptureSession session;
    public final Surface surface;

    public CaptureSurfaceRunnable(CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, Surface surface, long j) {
        this.callback = captureCallbackWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.surface = surface;
        this.frameNumber = j;
    }

    /**
     * Goes through CaptureRequestHelper.onCaptureBufferLost, with the delegate as first argument,
     * instead of calling the delegate itself, so the actual dispatch is whatever that helper does.
     */
    public final void run() {
        CaptureRequestHelper.onCaptureBufferLost(this.callback.delegate, this.session, this.request, this.surface, this.frameNumber);
    }
}
