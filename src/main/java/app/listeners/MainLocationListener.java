/*
 * Receives the device's last known location and stores its latitude and longitude on the main
 * activity. Both modes do the same thing, and a null location leaves the stored coordinates
 * unchanged.
 */
package app.listeners;

import android.location.Location;

import com.sollavik.app.SollavikMainActivity;

import java.util.Objects;

public final class MainLocationListener implements com.google.android.gms.tasks.OnSuccessListener {

    /**
     * 0 and every other value run identical code.
     */
    public final int mode;
    public final SollavikMainActivity activity;

    public MainLocationListener(SollavikMainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        if (mode == 0) {
            SollavikMainActivity sollavikMainActivity = activity;
            Location location = (Location) obj;
            Objects.requireNonNull(sollavikMainActivity);
            // The last known location can be null, for example when no fix exists yet. The
            // previous coordinates are then kept.
            if (location != null) {
                try {
                    sollavikMainActivity.lastLatitude = location.getLatitude();
                    sollavikMainActivity.lastLongitude = location.getLongitude();
                } catch (Exception unused) {
                }
            }
        } else {
            SollavikMainActivity activity = this.activity;
            Location location2 = (Location) obj;
            Objects.requireNonNull(activity);
            if (location2 != null) {
                try {
                    activity.lastLatitude = location2.getLatitude();
                    activity.lastLongitude = location2.getLongitude();
                } catch (Exception unused) {
                }
            }
        }
    }
}
