package app.activity.listeners;

import android.util.SparseArray;

import com.sollavik.app.activity.PickupPackageScannerActivity;

import barcode.ScannedBarcode;
import tasks.DetectionsUpdateTask;
import vision.FrameDetector;

/**
 * Passes detected barcodes to {@link PickupPackageScannerActivity} on the UI
 * thread. Results are ignored within {@code scanTimeoutMillis + 500} ms of
 * {@code lastScanTime}.
 */
public final class PickupDetectionProcessor implements FrameDetector.ResultProcessor<ScannedBarcode> {

    private final PickupPackageScannerActivity activity;

    public PickupDetectionProcessor(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void receiveResults(FrameDetector.Results<ScannedBarcode> p1) {
        // With scanTimeoutMillis 2000, results within 2500 ms of lastScanTime are dropped. This
        // includes the period right after an ENTER scan in PickupScanKeyListener.
        if (System.currentTimeMillis() - this.activity.lastScanTime < this.activity.scanTimeoutMillis + 500) {
            return;
        }
        SparseArray<ScannedBarcode> sparseArray = p1.items;
        // A null or empty result set is skipped, so no UI task is posted.
        if (sparseArray != null && sparseArray.size() > 0) {
            PickupPackageScannerActivity pickupActivity = this.activity;
            // The activity is updated only on its UI thread.
            pickupActivity.runOnUiThread(new DetectionsUpdateTask(pickupActivity, sparseArray, 10));
        }
    }
}
