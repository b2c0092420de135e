/*
 * Receives SyncJob's status Message on the background thread and posts a SyncResultRunnable to the
 * main looper, which then reads SyncJob's fields and this handler's mode and context.
 */
package app.jobs;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class SyncHandler extends Handler {
    public final SyncJob owner;
    public final int mode;
    public final Context context;
    public final HandlerThread thread;

    public SyncHandler(SyncJob owner, Looper looper, int mode, Context context, HandlerThread thread) {
        super(looper);
        this.owner = owner;
        this.mode = mode;
        this.context = context;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object obj = msg.obj;
        new Handler(Looper.getMainLooper()).post(new SyncResultRunnable(this, obj));
        // quitSafely lets already-queued work finish before the thread stops.
        thread.quitSafely();
    }
}
