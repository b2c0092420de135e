package app.activity.listeners;

import com.bumptech.glide.manager.g_2;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import com.google.android.gms.location.LocationResult;

import location.LocationResultCallback;

import java.util.Collection;

/**
 * Keeps the scanner's current location updated; that location is attached to each pickup scan.
 */
public final class LocationUpdateCallback extends LocationResultCallback {

    public final PickupPackageScannerMLActivity activity;

    public LocationUpdateCallback(PickupPackageScannerMLActivity pickupPackageScannerMLActivity) {
        super();
        this.activity = pickupPackageScannerMLActivity;
    }

    @Override // location.LocationResultCallback
    public void onLocationResult(LocationResult locationResult) {
        g_2.o(locationResult, "locationResult");
        Collection locations = locationResult.getLocations();
        g_2.n(locations, "locationResult.locations");
        // An empty batch is ignored, so currentLocation keeps the last fix instead of being
        // overwritten.
        if (locations.isEmpty()) {
            return;
        }
        this.activity.currentLocation = locationResult.getLastLocation();
    }
}
