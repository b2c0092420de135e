/*
 * Return path for TrackSubmitTask. A message from the worker looper has its obj wrapped with this
 * handler in a SubmitResultRunnable and posted to the main looper, and then the HandlerThread is
 * shut down. The task and service fields are kept so that runnable can reach them.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikTrackService;

/**
 * Runs on the task's background looper. It forwards the message object to the main thread and then
 * ends the thread.
 */
public class TrackSubmitHandler extends Handler {
    public final TrackSubmitTask task;
    public final SollavikTrackService service;
    public final HandlerThread thread;

    public TrackSubmitHandler(TrackSubmitTask task, Looper looper, SollavikTrackService service, HandlerThread thread) {
        super(looper);
        this.task = task;
        this.service = service;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Object result = message.obj;
        // The post happens before quitSafely, so the result is already queued on the main thread
        // when this thread stops.
        new Handler(Looper.getMainLooper()).post(new SubmitResultRunnable(this, result));
        // quitSafely drops any messages still delayed, so no retry runs after a result has been
        // posted.
        thread.quitSafely();
    }
}
