/*
 * Captures one location fix for the pod activity, saving its latitude and longitude there and
 * setting the locked flag.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;

import com.sollavik.app.SollavikPodActivity;

public final class LocationUpdateListener implements LocationListener {
    public final SollavikPodActivity activity;

    @Override
    public void onLocationChanged(Location location) {
        // The activity's listener is unregistered first, so later fixes do not overwrite the saved
        // position.
        activity.locationManager.removeUpdates(activity.locationListener);
        activity.savedLatitude = location.getLatitude();
        activity.savedLongitude = location.getLongitude();
        activity.locked = true;
    }

    public LocationUpdateListener(SollavikPodActivity activity) {
        this.activity = activity;
    }
}
