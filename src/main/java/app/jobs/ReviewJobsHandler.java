/*
 * Carries the review-jobs status from the task's background HandlerThread to the main thread,
 * wrapping message.obj in a ReviewJobsResultTask and then quitting the thread. It also keeps the
 * action code the result task checks: 32 for a progress dialog, 16 for a swipe refresh.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikReviewActivity;

@SuppressWarnings("deprecation")
public class ReviewJobsHandler extends Handler {
    public final ReviewJobsTask task;
    public final SollavikReviewActivity activity;
    public final int dialogType;
    public final HandlerThread thread;

    public ReviewJobsHandler(ReviewJobsTask task, Looper looper, int dialogType, SollavikReviewActivity activity, HandlerThread thread) {
        super(looper);

        this.task = task;
        this.dialogType = dialogType;
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        new Handler(Looper.getMainLooper()).post(new ReviewJobsResultTask(this, message.obj));
        thread.quitSafely();
    }
}
