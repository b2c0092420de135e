/*
 * Return path from GrabJobsTask's worker looper to the UI. A handled message has its obj wrapped
 * in a ResultRunnable together with this handler and posted to the main looper. The HandlerThread
 * is then told to quit, so messages due later are never handled. The owner and activity are kept
 * so ResultRunnable can reach them.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikReviewActivity;

/**
 * Runs on the task's worker thread. It hands each status to the main thread and then stops that
 * thread.
 */
public class GrabResultHandler extends Handler
{
	public final GrabJobsTask owner;
	public final SollavikReviewActivity activity;
	public final HandlerThread thread;
	public GrabResultHandler(final GrabJobsTask owner, Looper looper, SollavikReviewActivity activity, HandlerThread handlerThread)
	{
		super(looper);
		this.owner = owner;
		this.activity = activity;
		thread = handlerThread;
	}
	@Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        final Object status = msg.obj;
        Handler handler = new Handler(Looper.getMainLooper());
        // The post comes before quitSafely, so the result reaches the main queue even though this
        // thread stops.
        handler.post(new ResultRunnable(this, status));
        // quitSafely drops pending delayed retries, so no further attempt runs after a result.
        thread.quitSafely();
    }
}
