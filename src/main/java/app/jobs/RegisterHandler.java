/*
 * Receives the one final status from the registration worker thread, forwards it with the demo and
 * link flags to a RegisterResultRunnable on the main thread, and then stops the worker thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.SollavikMainActivity;

public class RegisterHandler extends Handler {

    public final RegisterTask task;
    public final SollavikMainActivity activity;
    /**
     * Copied from the RegisterTask constructor; RegisterResultRunnable checks demoMode first, so
     * linkDevice matters only when demoMode is false.
     */
    public final boolean demoMode;
    public final boolean linkDevice;
    public final HandlerThread thread;

    public RegisterHandler(RegisterTask registerTask, Looper looper, SollavikMainActivity sollavikActivity,
                    boolean demo, boolean link, HandlerThread handlerThread){
        super(looper);
        task = registerTask;
        activity = sollavikActivity;
        demoMode = demo;
        linkDevice = link;
        thread = handlerThread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Object status = message.obj;
        Handler newHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new RegisterResultRunnable(this, status);
        newHandler.post(runnable);
        // quitSafely drops delayed messages, so no retry still scheduled on this looper runs after
        // the result.
        thread.quitSafely();
    }

}
