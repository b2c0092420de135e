/*
 * Receives the completion message of an ArrivedSubmitTask on the task's background looper and
 * carries its status to a SuccessRunnable on the main thread. That runnable reads the task, record
 * and service kept here.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import api.RetryRecord;
import com.sollavik.app.SollavikTrackService;

public class ResultHandler extends Handler {
    public final ArrivedSubmitTask task;
    public final RetryRecord record;
    public final SollavikTrackService service;
    public final HandlerThread thread;

    public ResultHandler(ArrivedSubmitTask task, Looper looper, RetryRecord pRecord,
                  SollavikTrackService pService, HandlerThread pThread) {
        super(looper);
        this.task = task;
        record = pRecord;
        service = pService;
        thread = pThread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        final Object status = message.obj;
        final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

        // Handle the result on the main thread
        uiThreadHandler.post(new SuccessRunnable(this, status));
        // Quitting after the post drops any retry still scheduled on this thread.
        thread.quitSafely();
    }
}
