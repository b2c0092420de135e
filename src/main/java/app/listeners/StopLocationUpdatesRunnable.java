/*
 * Stops the pod activity's location updates, then calls onLocationUpdatesStopped unless the
 * activity is locked. It then closes the dialog if it is still showing and checks the geofence
 * with the stored message.
 */
package app.listeners;

import com.sollavik.app.SollavikPodActivity;

public final class StopLocationUpdatesRunnable implements Runnable {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final String message;
    public final SollavikPodActivity pod;

    public StopLocationUpdatesRunnable(SollavikPodActivity pod, androidx.appcompat.app.AlertDialog dialog, String message) {
        this.pod = pod;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        SollavikPodActivity activity = this.pod;
        androidx.appcompat.app.AlertDialog dialog = this.dialog;
        String message = this.message;
        activity.locationManager.removeUpdates(activity.locationListener);
        if (!activity.locked) {
            activity.onLocationUpdatesStopped();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // checkGeofence runs on every call, locked or not, and only after the updates have been
        // removed and the dialog closed.
        activity.checkGeofence(message);
    }
}
