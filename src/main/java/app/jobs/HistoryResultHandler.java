/*
 * Receives the status message from VehicleHistoryFetchDialog.sendStatus on the fetch thread. It
 * forwards the status, the owner and the activity to a MainThreadPoster on the main looper, then
 * stops its own thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.sollavik.app.activity.VIHistoryActivity;

import callbacks.MainThreadPoster;

public final class HistoryResultHandler extends Handler {

    public static final int STATUS_NONE = 0;

    public final HandlerThread thread;
    public final VehicleHistoryFetchDialog owner;
    public final VIHistoryActivity activity;

    public HistoryResultHandler(HandlerThread handlerThread, VehicleHistoryFetchDialog owner, VIHistoryActivity activity, Looper looper) {
        super(looper);
        this.thread = handlerThread;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Object taskStatus = msg.obj;

        (new Handler(Looper.getMainLooper())).post(
                new MainThreadPoster(owner, taskStatus, activity, 1)
        );

        // quitSafely lets messages that are already due finish and drops later ones, so no retry
        // still scheduled on this thread runs afterwards.
        thread.quitSafely();
    }
}
