/*
 * Worker-thread end of the release task. It takes the status string sent by
 * ReleaseJobsDialog.reportStatus and posts a ReleaseResultRunnable carrying it to the main looper.
 * It then quits its own worker thread with quitSafely.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikReviewActivity;

public class ReleaseHandler extends Handler {
    public final ReleaseJobsDialog owner;
    public final SollavikReviewActivity activity;
    public final HandlerThread thread;

    public ReleaseHandler(
            ReleaseJobsDialog owner,
            Looper looper,
            SollavikReviewActivity activity,
            HandlerThread thread
    ) {
        // Binding to the worker thread's looper makes handleMessage run on the same thread as the
        // retrying runnable.
        super(looper);

        this.owner = owner;
        this.activity = activity;
        this.thread = thread;
    }

    // Called after results are posted
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // Holds one of the two status strings that reportStatus sets.
        Object status = message.obj;

        // Handle the result on the main thread
        new Handler(Looper.getMainLooper()).post(new ReleaseResultRunnable(this, status));

        // Quit thread
        this.thread.quitSafely();
    }
}
