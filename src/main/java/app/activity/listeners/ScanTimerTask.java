package app.activity.listeners;

import com.sollavik.app.activity.PickupPackageScannerMLActivity;

import java.util.TimerTask;

public final class ScanTimerTask extends TimerTask {

    /** Reference to activity */
    public final PickupPackageScannerMLActivity activity;

    /**
     * Sole constructor.
     * @param activity reference to activity
     */
    public ScanTimerTask(PickupPackageScannerMLActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs the follow-up action on the activity's UI thread.
     */
    @Override
    public final void run() {
        // TimerTask runs on the Timer's background thread, so the follow-up is posted to the UI
        // thread.
        activity.runOnUiThread(new DestroyCheckRunnable(activity));
    }
}
