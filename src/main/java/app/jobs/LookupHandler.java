/*
 * Relays the lookup status from the background thread to the main thread as a
 * LookupResultRunnable, then stops the background thread.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class LookupHandler extends Handler {

    public final EtaLookupDialog owner;
    public final HandlerThread thread;
    public final double multiplier;

    public LookupHandler(EtaLookupDialog owner, Looper looper, double multiplier, HandlerThread thread) {
        super(looper);
        this.owner = owner;
        this.multiplier = multiplier;
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object obj = msg.obj;
        new Handler(Looper.getMainLooper()).post(new LookupResultRunnable(this, obj));
        // quitSafely lets messages already due finish before the looper stops.
        thread.quitSafely();
    }
}
