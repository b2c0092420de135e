/*
 * Worker-thread receiver for the reply task's status. It also keeps the requested action so that
 * ReplyResultRunnable can pick its texts. It posts that runnable with the status string to the
 * main looper, then quits the worker thread safely.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikReviewActivity;

public class ReplyHandler extends Handler {
    public final ReplyJobsDialog owner;
    public final SollavikReviewActivity activity;
    public final String action;
    public final HandlerThread thread;

    public ReplyHandler(
            ReplyJobsDialog owner,
            Looper looper,
            SollavikReviewActivity activity,
            String action,
            HandlerThread thread
    ) {
        super(looper);

        this.owner = owner;
        this.activity = activity;
        // Kept for ReplyResultRunnable, which compares it with accept to choose titles.
        this.action = action;
        this.thread = thread;
    }

    // Called after results are posted
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        Object status = message.obj;

        // Handle the result on the main thread
        new Handler(Looper.getMainLooper()).post(new ReplyResultRunnable(this, status));

        // Quit thread
        this.thread.quitSafely();
    }
}
