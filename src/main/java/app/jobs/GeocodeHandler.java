/*
 * Receives the one finish message from the geocoding lookup on its background looper, hands the
 * message's status string to a GeocodeResultTask on the main thread, and then shuts down that
 * background thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikPodActivity;

public class GeocodeHandler extends Handler {

    public final SollavikPodActivity activity;
    public final String option;
    public final String query;
    public final GeocodeTask task;
    public final HandlerThread thread;

    public GeocodeHandler(GeocodeTask task, Looper looper, String option, SollavikPodActivity activity, String query, HandlerThread thread) {
        super(looper);

        this.task = task;
        this.option = option;
        this.activity = activity;
        this.query = query;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Dialogs and navigation need the main thread, so the result runs there; quitting
        // afterwards stops only this background looper, not the posted task.
        new Handler(Looper.getMainLooper()).post(new GeocodeResultTask(this, msg.obj));

        // there are no more tasks for this thread to process
        thread.quitSafely();
    }
}
