/*
 * Receives the single final message of a SummaryTask on its background looper. It passes the
 * status object and the "submitted" flag to a SummaryResultRunnable on the main looper, then ends
 * the background thread.
 */
package app.jobs;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.activity.SummaryGroupActivity;

public class SummaryHandler extends Handler {
    public final SummaryTask task;
    public final SummaryGroupActivity activity;
    public final HandlerThread thread;

    public SummaryHandler(SummaryTask task, Looper looper, SummaryGroupActivity activity, HandlerThread thread) {
        super(looper);
        this.task = task;
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Object result = message.obj;
        Bundle bundle = message.getData();
        boolean submitted = false;
        try {
            // A missing key yields false, which sends the UI down the server-unreachable path.
            submitted = bundle.getBoolean("submitted");
        } catch (Exception ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new SummaryResultRunnable(this, result, submitted));
        // The task schedules no further retries once it sends its message, so ending the looper
        // here drops nothing pending.
        thread.quitSafely();
    }
}
