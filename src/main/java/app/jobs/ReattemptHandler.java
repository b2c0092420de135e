/*
 * Receives the single final status message from the reattempt worker thread, hands it to the main
 * thread as a ReattemptResultRunnable and then stops that worker thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

public class ReattemptHandler extends Handler {

    public final ReattemptJobTask task;
    public final SollavikMainActivity activity;
    public final HandlerThread thread;

    public ReattemptHandler(ReattemptJobTask reattemptJobTask, Looper looper, SollavikMainActivity sollavikActivity, HandlerThread handlerThread){
        super(looper);
        task = reattemptJobTask;
        activity = sollavikActivity;
        thread = handlerThread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Object status = message.obj;
        // The result touches dialogs and views, so it is posted to the main looper instead of
        // being handled on this worker looper.
        Handler newHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new ReattemptResultRunnable(this, status);
        newHandler.post(runnable);
        // quitSafely lets messages already due finish but drops delayed ones, so a retry still
        // scheduled on this looper never runs after a result.
        thread.quitSafely();
    }

}
