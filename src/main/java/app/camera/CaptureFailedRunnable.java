/*
 * Captures the arguments of a capture-failure callback so they can be replayed later, for example
 * on an executor, against the wrapper's delegate.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

public final class CaptureFailedRunnable implements Runnable {
    public final CaptureSessionCompat.CaptureCallbackWrapper callback;
    public final CaptureFailure failure;
    public final CaptureRequest request;
    public final CameraCaptureSession session;

    public CaptureFailedRunnable(CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureFailure captureFailure) {
        this.callback = captureCallbackWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.failure = captureFailure;
    }

    /**
     * Passes session, request and failure to the delegate unchanged, in the order onCaptureFailed
     * expects them.
     */
    public final void run() {
        this.callback.delegate.onCaptureFailed(this.session, this.request, this.failure);
    }
}
