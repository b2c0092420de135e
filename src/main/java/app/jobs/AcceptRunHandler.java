/*
 * Moves the outcome of an accept-run attempt from its background HandlerThread to the main thread,
 * then ends that thread. AcceptRunTask sends one message whose obj is a status string, and
 * handleMessage wraps that string in an AcceptRunResultTask posted to the main looper.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

@SuppressWarnings("deprecation")
public class AcceptRunHandler extends Handler {
    public final AcceptRunTask task;
    public final SollavikMainActivity activity;
    public final HandlerThread thread;

    public AcceptRunHandler(AcceptRunTask task, Looper looper, SollavikMainActivity activity, HandlerThread thread) {
        super(looper);

        this.task = task;
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        new Handler(Looper.getMainLooper()).post(new AcceptRunResultTask(this, message.obj));
        // quitSafely lets messages that are already due finish but drops any delayed retry, so the
        // thread stops after this first status.
        thread.quitSafely();
    }
}
