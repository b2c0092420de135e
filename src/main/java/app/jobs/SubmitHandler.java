/*
 * Receives the finish message from SubmitHeadTask on its background looper, passes the status to a
 * SubmitResultTask on the main thread together with the delivery, service and task it carries, and
 * then quits the background thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikTrackService;

import api.FailedDelivery;

public class SubmitHandler extends Handler {

    public final SollavikTrackService service;
    public final HandlerThread thread;
    public final FailedDelivery delivery;
    public final SubmitHeadTask task;

    public SubmitHandler(SubmitHeadTask task, Looper looper, FailedDelivery delivery, SollavikTrackService service, HandlerThread thread) {
        super(looper);

        this.task = task;
        this.delivery = delivery;
        this.service = service;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // The result work saves records and changes service state, so it runs on the main looper.
        new Handler(Looper.getMainLooper()).post(new SubmitResultTask(this, msg.obj));

        // there are no more tasks for this thread to process
        thread.quitSafely();
    }
}
