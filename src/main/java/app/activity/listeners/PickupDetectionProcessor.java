/*
 * Forwards non-empty batches of detected barcodes to the pickup scanner activity by posting a
 * DetectionsUpdateTask to the UI thread, unless the last scan was too recent.
 */
package app.activity.listeners;

import android.util.SparseArray;

import com.sollavik.app.activity.PickupPackageScannerActivity;

import com.google.android.gms.vision.barcode.Barcode;
import tasks.DetectionsUpdateTask;
import com.google.android.gms.vision.Detector;

/**
 * Passes detected barcodes to {@link PickupPackageScannerActivity} on the UI
 * thread. Results are ignored within {@code scanTimeoutMillis + 500} ms of
 * {@code lastScanTime}.
 */
public final class PickupDetectionProcessor implements Detector.Processor<Barcode> {

    private final PickupPackageScannerActivity activity;

    public PickupDetectionProcessor(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // no-op
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> p1) {
        // Example: with scanTimeoutMillis 2000 and a scan at T, detections up to T+2499 are
        // dropped and those from T+2500 on pass. PickupScanKeyListener sets lastScanTime on each
        // ENTER.
        if (System.currentTimeMillis() - this.activity.lastScanTime < this.activity.scanTimeoutMillis + 500) {
            return;
        }
        SparseArray<Barcode> sparseArray = p1.getDetectedItems();
        if (sparseArray != null && sparseArray.size() > 0) {
            PickupPackageScannerActivity pickupActivity = this.activity;
            pickupActivity.runOnUiThread(new DetectionsUpdateTask(pickupActivity, sparseArray, 10));
        }
    }
}
