/*
 * A runnable whose mode picks both the work and the casts applied to target and payload, so a
 * mismatched pairing fails with ClassCastException when run.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.google.android.gms.vision.barcode.Barcode;
import com.sollavik.app.activity.PickupPackageScannerActivity;

import app.activity.listeners.PickupScanKeyListener;

import app.camera.NavigationMenuRunnable;
import app.listeners.PodItemClickListener;

/**
 * One runnable class for several screens; mode picks the work and the types target and payload are
 * cast to. Mode 9 runs off the UI thread for the POD navigation menu: it hands the chosen label,
 * with the job's address, back to the main thread, where NavigationMenuRunnable hides the loading
 * overlay and starts the navigation.
 */
public final class DetectionsUpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public DetectionsUpdateTask(Object target, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Only modes 9 and 10 are handled; with any other mode run returns without doing anything.
        switch (mode) {
            case 9: {
                PodItemClickListener listener = (PodItemClickListener) target;
                String label = (String) payload;
                // A new Handler on the main looper carries the work across threads; the
                // NavigationMenuRunnable gets the listener, the label, the activity's address and
                // the constant 1.
                new Handler(Looper.getMainLooper()).post(new NavigationMenuRunnable(listener, label, listener.activity.address, 1));
                return;
            }
            case 10: {
                // On the UI thread for PickupDetectionProcessor: the first barcode the camera read is
                // handled as a scan typed into the scan field, ended with Enter (PickupScanKeyListener).
                PickupPackageScannerActivity activity = (PickupPackageScannerActivity) target;
                SparseArray<Barcode> barcodes = (SparseArray<Barcode>) payload;
                // Only the first barcode is used, so the array must hold at least one entry;
                // valueAt(0) on an empty one throws.
                activity.editText.setText(barcodes.valueAt(0).rawValue);
                // The key listener is called directly with a built ACTION_UP Enter event, so no
                // real key press reaches the view.
                new PickupScanKeyListener(activity).onKey(activity.editText, KeyEvent.KEYCODE_ENTER,
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                return;
            }
        }
    }
}
