/*
 * Binds the scanner activity's camera when run, unless the activity has been destroyed by then, so
 * a late-running post does not bind to a torn-down screen.
 */
package app.activity.listeners;

import com.sollavik.app.activity.PickupPackageScannerMLActivity;

public final class DestroyCheckRunnable implements Runnable {

    public final PickupPackageScannerMLActivity activity;

    public DestroyCheckRunnable(PickupPackageScannerMLActivity pickupPackageScannerMLActivity) {
        this.activity = pickupPackageScannerMLActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.isDestroyed()) {
            return;
        }
        PickupPackageScannerMLActivity.bindCamera(this.activity);
    }
}
