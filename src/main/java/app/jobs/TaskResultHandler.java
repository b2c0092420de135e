/*
 * Runs on the driver fetch thread and receives the status message from
 * DriverFetchDialog.sendStatus. It wraps the status in a DriverResultRunnable posted to the main
 * looper, so the result dialogs are built on the UI thread, and then quits the fetch thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

public class TaskResultHandler extends Handler {

    public final DriverFetchDialog owner;
    public final SollavikMainActivity activity;
    public final HandlerThread thread;

    public TaskResultHandler(DriverFetchDialog owner, Looper looper, SollavikMainActivity activity, HandlerThread thread) {
        super(looper);
        this.owner = owner;
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final Object taskStatus = msg.obj;
        Handler handlerMain = new Handler(Looper.getMainLooper());
        final DriverResultRunnable runnable = new DriverResultRunnable(this, taskStatus);
        handlerMain.post(runnable);

        // This ends the thread after the first status, and DriverFetchDialog's reported flag keeps
        // the sender to a single status.
        thread.quitSafely();
    }
}
