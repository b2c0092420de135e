/*
 * Keeps the scanner activity's lastLocation up to date from location results.
 */
package app.activity.listeners;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.PickupPackageScannerActivity;
import com.google.android.gms.location.LocationResult;

import java.util.Collection;

import com.google.android.gms.location.LocationCallback;

/**
 * Stores the last location of each non-empty location result on
 * {@link PickupPackageScannerActivity}.
 */
public final class PickupLocationCallback extends LocationCallback {

    private final PickupPackageScannerActivity activity;

    public PickupLocationCallback(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult p1) {
        // A null result throws NullPointerException before the activity is touched.
        Intrinsics.checkNotNullParameter(p1, "locationResult");
        Collection<?> locations = p1.getLocations();
        Intrinsics.checkNotNullExpressionValue(locations, "locationResult.locations");
        // An empty result leaves the previous lastLocation in place, so the field keeps the last
        // known fix instead of being cleared.
        if (!locations.isEmpty()) {
            this.activity.lastLocation = p1.getLastLocation();
        }
    }
}
