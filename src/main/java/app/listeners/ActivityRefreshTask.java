/*
 * Timer task that restarts the camera preview on the scan handler's activity, using the handler's
 * button, unless that activity is already destroyed.
 */
package app.listeners;

import java.util.TimerTask;

public class ActivityRefreshTask extends TimerTask {
    public final ScanResultHandler target;

    public ActivityRefreshTask(ScanResultHandler target) {
        this.target = target;
    }

    @Override
    public void run() {
        if (!this.target.activity.isDestroyed()) {
            this.target.activity.startCamera(this.target.activity.previewView, this.target.button);
        }
    }
}
