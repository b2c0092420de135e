/*
 * Defers a capture-sequence-completed callback: the session, sequence id and last frame number are
 * stored and replayed on the wrapper's delegate when run.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;

public final class SequenceCompletedRunnable implements Runnable {
    public final CaptureSessionCompat.CaptureCallbackWrapper callback;
    public final long frameNumber;
    public final CameraCaptureSession session;
    public final int sequenceId;

    /**
     * i is the sequence id and j the frame number, matching the order in which
     * onCaptureSequenceCompleted takes them.
     */
    public SequenceCompletedRunnable(CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper, CameraCaptureSession cameraCaptureSession, int i, long j) {
        this.callback = captureCallbackWrapper;
        this.session = cameraCaptureSession;
        this.sequenceId = i;
        this.frameNumber = j;
    }

    public final void run() {
        this.callback.delegate.onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
    }
}
