package app.activity.listeners;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.PickupPackageScannerActivity;
import com.google.android.gms.location.LocationResult;

import java.util.Collection;

import location.LocationUpdateCallback;

/**
 * Stores the last location of each non-empty location result on
 * {@link PickupPackageScannerActivity}.
 */
public final class PickupLocationCallback extends LocationUpdateCallback {

    private final PickupPackageScannerActivity activity;

    public PickupLocationCallback(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult p1) {
        g_2.o(p1, "locationResult");
        Collection<?> locations = p1.getLocations();
        g_2.n(locations, "locationResult.locations");
        // An empty result leaves lastLocation unchanged. The previous fix stays available to the
        // next PickUpPackageTask instead of being replaced.
        if (!locations.isEmpty()) {
            this.activity.lastLocation = p1.getLastLocation();
        }
    }
}
