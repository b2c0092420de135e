/*
 * Keeps the scanner activity's lastLocation set to the newest position in each delivered location
 * batch; ScanKeyListener passes that field to every PickUpPackageTask it creates.
 */
package app.activity.listeners;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.LocationCallback;

import java.util.Collection;

public final class LocationUpdateCallback extends LocationCallback {

    public final PickupPackageScannerMLActivity activity;

    public LocationUpdateCallback(PickupPackageScannerMLActivity pickupPackageScannerMLActivity) {
        super();
        this.activity = pickupPackageScannerMLActivity;
    }

    @Override // location.LocationResultCallback
    public void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        Collection locations = locationResult.getLocations();
        Intrinsics.checkNotNullExpressionValue(locations, "locationResult.locations");
        // An empty batch returns early, so the previous lastLocation is kept rather than being
        // replaced by the null getLastLocation would give.
        if (locations.isEmpty()) {
            return;
        }
        this.activity.lastLocation = locationResult.getLastLocation();
    }
}
