/*
 * Receives the check-in task's single result message on the background looper and forwards it to
 * the main thread inside a CheckInResultRunnable. It then stops the background thread. It keeps
 * the owner task and the activity as fields so that the runnable can reach the progress dialog,
 * the resources, the status fields and the activity.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

public class CheckInHandler extends Handler {
	public final CheckInTask owner;
    public final SollavikMainActivity activity;
    public final HandlerThread thread;

	public CheckInHandler(CheckInTask owner, Looper looper, SollavikMainActivity activity,
						  HandlerThread handlerThread) {
		super(looper);
		this.owner = owner;
		this.activity = activity;
        this.thread = handlerThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Get the result
		Object status = msg.obj;
		// Handle return message from the task in the main (UI) thread
		new Handler(Looper.getMainLooper()).post(new CheckInResultRunnable(this, status));
        // quitSafely lets messages that are already due finish and then ends the looper, so later
        // posts to this handler are dropped.
        thread.quitSafely();
	}
}
