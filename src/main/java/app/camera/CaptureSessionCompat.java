/*
 * Provides two camera2 callback adapters, one for capture events and one for session state. The
 * camera calls each method on its own thread, and the adapter only posts the arguments to the
 * executor and returns. The delegate therefore runs later on the executor's thread, and the order
 * in which it sees events depends on that executor.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.util.concurrent.Executor;

/**
 * Capture-session callbacks that run on an executor. Each wrapper hands every callback to its
 * executor, and the runnable posted there calls the wrapped delegate.
 */
public final class CaptureSessionCompat {

    /**
     * The posted runnables are given this wrapper itself rather than the delegate alone, which is
     * why the executor and delegate are public fields.
     */
    public static final class CaptureCallbackWrapper extends CameraCaptureSession.CaptureCallback {
        public final Executor executor;
        public final CameraCaptureSession.CaptureCallback delegate;

        public CaptureCallbackWrapper(Executor executor, CameraCaptureSession.CaptureCallback delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            // Each callback builds a new runnable that holds this wrapper and the camera's
            // arguments, so one object is allocated per event, and nothing is delivered if the
            // executor rejects the task.
            executor.execute(new CaptureStartedRunnable(this, session, request, timestamp, frameNumber));
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            executor.execute(new SubmitChecklistRunnable(this, session, request, partialResult, 0));
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            executor.execute(new DispatchRunnable(this, session, request, result, 0));
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            executor.execute(new CaptureFailedRunnable(this, session, request, failure));
        }

        @Override
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            executor.execute(new SequenceCompletedRunnable(this, session, sequenceId, frameNumber));
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            executor.execute(new SequenceAbortedRunnable(this, session, sequenceId));
        }

        /**
         * The platform declares this callback from API 24 on; on older devices the camera never
         * calls it.
         */
        @Override
        public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
            executor.execute(new CaptureSurfaceRunnable(this, session, request, target, frameNumber));
        }
    }

    /**
     * Session-state counterpart: most events are posted as lambdas that capture the session and
     * call the delegate directly.
     */
    public static final class SurfaceCallbackWrapper extends CameraCaptureSession.StateCallback {
        public final Executor executor;
        public final CameraCaptureSession.StateCallback delegate;

        public SurfaceCallbackWrapper(Executor executor, CameraCaptureSession.StateCallback delegate) {
            this.executor = executor;
            this.delegate = delegate;
        }

        @Override
        public void onConfigured(CameraCaptureSession session) {
            executor.execute(() -> delegate.onConfigured(session));
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            executor.execute(() -> delegate.onConfigureFailed(session));
        }

        @Override
        public void onReady(CameraCaptureSession session) {
            executor.execute(() -> delegate.onReady(session));
        }

        @Override
        public void onActive(CameraCaptureSession session) {
            executor.execute(() -> delegate.onActive(session));
        }

        @Override
        public void onCaptureQueueEmpty(CameraCaptureSession session) {
            // onCaptureQueueEmpty is a platform callback from API 26; on older devices the camera
            // never calls it.
            executor.execute(() -> delegate.onCaptureQueueEmpty(session));
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
            executor.execute(() -> delegate.onClosed(session));
        }

        @Override
        public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
            // This event is posted through NavigationMenuRunnable with the wrapper, not through a
            // lambda; the platform only calls onSurfacePrepared from API 23.
            executor.execute(new NavigationMenuRunnable(this, session, surface, 0));
        }
    }
}
