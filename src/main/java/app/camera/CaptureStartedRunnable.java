/*
 * Holds the arguments of a capture-started callback and replays them on the wrapper's delegate
 * when run.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CaptureStartedRunnable implements Runnable {
    public final CaptureSessionCompat.CaptureCallbackWrapper callback;
    public final long frameNumber;
    public final CaptureRequest request;
    public final CameraCaptureSession session;
    public final long timestamp;

    /**
     * j is the timestamp and j2 the frame number. Swapping them at a call site still compiles but
     * delivers each value in the other's role.
     */
    public CaptureStartedRunnable(CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper, CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, long j, long j2) {
        this.callback = captureCallbackWrapper;
        this.session = cameraCaptureSession;
        this.request = captureRequest;
        this.timestamp = j;
        this.frameNumber = j2;
    }

    public final void run() {
        this.callback.delegate.onCaptureStarted(this.session, this.request, this.timestamp, this.frameNumber);
    }
}
