/*
 * Receives the set-availability task's result on the background looper, posts a
 * SetAvailableResultRunnable to the main thread, and then ends the thread. It keeps the requested
 * availability next to the owner task, because the task's own available field only records whether
 * the server confirmed the change.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

public class SetAvailableHandler extends Handler {
    public final SetAvailableTask owner;
    public final SollavikMainActivity activity;
    /**
     * The value the caller asked for, as it was passed to SetAvailableTask.
     */
    public final boolean available;
    public final HandlerThread thread;

    public SetAvailableHandler(SetAvailableTask task, Looper looper, SollavikMainActivity activity,
                               boolean available, HandlerThread handlerThread) {
        super(looper);
        this.owner = task;
        this.activity = activity;
        this.available = available;
        this.thread = handlerThread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Get the result
        Object status = msg.obj;
        // Handle return message from the task in the main (UI) thread
        new Handler(Looper.getMainLooper()).post(new SetAvailableResultRunnable(this, status));
        thread.quitSafely();
    }
}
