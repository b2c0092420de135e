/*
 * Stores the arguments of a capture-sequence-aborted callback and, when run, passes them to the
 * wrapper's delegate.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

public final class SequenceAbortedRunnable implements Runnable {
    public final CaptureSessionCompat.CaptureCallbackWrapper callback;
    public final CameraCaptureSession session;
    public final int sequenceId;

    public SequenceAbortedRunnable(CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper, CameraCaptureSession cameraCaptureSession, int i) {
        this.callback = captureCallbackWrapper;
        this.session = cameraCaptureSession;
        this.sequenceId = i;
    }

    /**
     * The sequence id is forwarded as received, so the delegate can match it against the id
     * returned when the capture was submitted.
     */
    public final void run() {
        this.callback.delegate.onCaptureSequenceAborted(this.session, this.sequenceId);
    }
}
