/*
 * Handles the barcodes that the ML Kit scanner reports for the pickup screen. It takes the first
 * code with a readable payload, stops the camera, and then either checks the code through the
 * activity's processScan or, when scan checking is off, simply shows it. For each checked verdict
 * it recolours the status panel, swaps the status icon and texts, and plays feedback. It records
 * the scan with the next label count for every verdict except IS_NOT_FOUND, then builds a
 * PickUpPackageTask tagged with the result. All state lives on the activity: lastTimestamp is
 * stamped here and reused by both the scan record and the task, and foundJob must already be set
 * when a verdict reads it. Afterwards a Timer fires a ScanTimerTask two seconds later, and that
 * task posts its follow-up to the UI thread.
 */
package app.activity.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavik.app.R;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import api.Order;

import androidx.core.content.ContextCompat;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * A Kotlin function object of arity one, so the scanner can call invoke with the barcode list and
 * get Unit back; the only state it holds is the activity it updates.
 */
public final class BarcodeScanHandler extends Lambda implements Function1 {

    /**
     * Reference to activity.
     */
    public final PickupPackageScannerMLActivity activity;

    /**
     * Sole constructor.
     *
     * @param activity reference to activity
     */
    public BarcodeScanHandler(PickupPackageScannerMLActivity activity) {
        // Passes arity 1 to the Lambda base, matching the single argument that invoke accepts.
        super(1);
        this.activity = activity;
    }


    /**
     * Returns Unit on every path that finishes normally. An unset lateinit field read outside the
     * per-verdict try blocks, such as scanCheck, throws UninitializedPropertyAccessException out
     * of this method after the camera has already been stopped.
     */
    @Override
    public Object invoke(Object o) {

        // The argument is cast to a raw List without a check, so a non-List argument throws
        // ClassCastException before anything else happens.
        List barcodes = (List) o;
        // A null list throws a NullPointerException naming "barcodes" here, before the empty check
        // runs.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(barcodes, "barcodes");
        // An empty list returns at once: the camera is not stopped and no timer is scheduled.
        if (!barcodes.isEmpty()) {
            // Only the first code in the list is handled; any further codes delivered in the same
            // call are ignored.
            Barcode item = (Barcode) barcodes.get(0);
            // A payload that cannot be read as text is skipped like an empty list.
            if (item.getRawValue() == null) {
                return Unit.INSTANCE;
            }

            PickupPackageScannerMLActivity expression = activity;
            // The camera is stopped only once a readable payload exists. From here on, every path
            // that does not throw out of invoke reaches the timer at the end.
            expression.stopCamera();

            String bc = item.getRawValue();
            // The null return above means this check always passes for the second read of the raw
            // value.
            kotlin.jvm.internal.Intrinsics.checkNotNull(bc);
            // Leading and trailing whitespace is removed, so "  ABC123 " is checked and shown as
            // "ABC123", while a payload made only of whitespace becomes empty.
            String barcode = StringsKt.trim(bc).toString();
            // The scan time is taken once here and reused for both addScanRecord and the
            // PickUpPackageTask, so the record and the task carry the same timestamp.
            activity.lastTimestamp = System.currentTimeMillis();

            String str = activity.scanCheck;
            if (str == null) {
                // An unset scanCheck throws here, outside any try, so the exception leaves invoke
                // with the camera stopped and no timer scheduled.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scanCheck");
                throw null;
            }
            // scanCheck is a text flag: only the exact string "true" turns on checking, and
            // "TRUE", "1" or any other value takes the else branch.
            if (kotlin.jvm.internal.Intrinsics.areEqual(str, "true")) {

                // A payload that trims to empty skips processScan and all UI updates, but still
                // falls through to the timer.
                if (!(barcode == null || barcode.length() == 0)) {
                    // The verdict comes from processScan. Any string other than the four handled
                    // below leaves the status panel unchanged, records nothing and builds no task,
                    // though the timer is still scheduled.
                    String verdict = activity.processScan(barcode);
                    // The switch matches on the hash first and each case then confirms with
                    // equals, so a different string whose hash equals a case label breaks out with
                    // no effect.
                    switch (verdict.hashCode()) {

                        case -1940587042:
                            if (!verdict.equals("IS_OVER_LABEL")) {
                                break;
                            }
                            // Each verdict body runs inside its own try. An exception, such as an
                            // unset view field, stops the body where it occurs and is dropped, so
                            // steps already done (for example the new background colour) stay on
                            // screen and the timer is still scheduled.
                            try {
                                PickupPackageScannerMLActivity ap = activity;
                                LinearLayout statusLayout = ap.statusLayout;
                                if (statusLayout == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                                    throw null;
                                }
                                Context applicationContext = ap.getApplicationContext();
                                // An over-label scan uses the red background and the ng icon, as
                                // IS_NOT_FOUND does, but unlike that verdict it keeps the icon
                                // visible.
                                int colorRes = R.color.pastel_red;
                                ap = activity;
                                int cr = ContextCompat.getColor(applicationContext, colorRes);
                                statusLayout.setBackgroundColor(cr);

                                TextView textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                textView.setVisibility(View.VISIBLE);

                                ap = activity;
                                LinearLayout ll = ap.layoutStatusTitle;
                                if (ll == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                                    throw null;
                                }
                                ll.setVisibility(View.VISIBLE);

                                ImageView img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                Context applicationContext2 = ap.getApplicationContext();
                                int drawableRes = R.drawable.package_check_ng;
                                ap = activity;
                                Drawable dr = ContextCompat.getDrawable(applicationContext2, drawableRes);
                                img.setImageDrawable(dr);
                                img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                // The icon is made visible explicitly because an IS_NOT_FOUND scan
                                // sets it to GONE, and nothing else here restores it.
                                img.setVisibility(View.VISIBLE);

                                ap = activity;
                                textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }

                                Order order = ap.foundJob;
                                if (order == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // For an over-label scan the title shows the order reference
                                // rather than a message string.
                                textView.setText(order.ref);

                                ap = activity;
                                textView = ap.textViewStatus;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                                    throw null;
                                }

                                Context applicationContext3 = ap.getApplicationContext();
                                int messageOverMaxScan = R.string.scan_to_pickup_over_max_scan;
                                // The format string gets two arguments, scanned labels first and
                                // the label total second; for an order with all five labels
                                // scanned they are 5 and 5.
                                Object[] arrays = new Object[2];
                                Order order1 = ap.foundJob;
                                if (order1 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                arrays[0] = order1.scannedLabels;
                                Order order2 = ap.foundJob;
                                if (order2 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                arrays[1] = order2.labels;

                                String string = applicationContext3.getString(messageOverMaxScan, arrays);
                                textView.setText(string);

                                ap = activity;
                                // Feedback plays only after the texts are set, so a failure at any
                                // earlier step also skips the sound and the record.
                                ap.playFeedback();
                                Order order3 = ap.foundJob;
                                if (order3 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // The record gets one more than the current scannedLabels, so an
                                // order at 5 of 5 is recorded as scan 6. foundJob is read again
                                // here and must still be set.
                                ap.addScanRecord(ap.lastTimestamp, order3.scannedLabels + 1);
                                // The task is built with the trimmed barcode, the verdict tag, the
                                // activity's lastLocation and the shared timestamp; no reference
                                // to it is kept here.
                                new app.jobs.PickUpPackageTask(ap, barcode, "IS_OVER_LABEL", ap.lastLocation,
                                    ap.lastTimestamp);
                            } catch (Exception ie) {
                            }
                            break;

                        case 214397974:
                            if (!verdict.equals("IS_DUPLICATE")) {
                                break;
                            }
                            try {
                                PickupPackageScannerMLActivity ap = activity;
                                LinearLayout statusLayout = ap.statusLayout;
                                if (statusLayout == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                                    throw null;
                                }
                                Context applicationContext = ap.getApplicationContext();
                                // A duplicate is shown in yellow, but otherwise like IS_FOUND: ok
                                // icon, found-in-job-list title, progress text and a scan record.
                                int colorRes = R.color.yellow;
                                ap = activity;
                                int cr = ContextCompat.getColor(applicationContext, colorRes);
                                statusLayout.setBackgroundColor(cr);

                                TextView textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                textView.setVisibility(View.VISIBLE);

                                ap = activity;
                                LinearLayout ll = ap.layoutStatusTitle;
                                if (ll == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                                    throw null;
                                }
                                ll.setVisibility(View.VISIBLE);

                                ImageView img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                Context applicationContext2 = ap.getApplicationContext();
                                int drawableRes = R.drawable.package_check_ok;
                                ap = activity;
                                Drawable dr = ContextCompat.getDrawable(applicationContext2, drawableRes);
                                img.setImageDrawable(dr);
                                img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                img.setVisibility(View.VISIBLE);

                                ap = activity;
                                textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                Context applicationContext3 = ap.getApplicationContext();
                                int messageRes = R.string.scan_to_pickup_found_in_job_list;
                                String message = applicationContext3.getString(messageRes);
                                textView.setText(message);

                                ap = activity;
                                textView = ap.textViewStatus;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                                    throw null;
                                }

                                Order order = ap.foundJob;
                                if (order == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // The progress text is ref, colon, scanned count, slash, label
                                // total, so ref "A12" with 2 of 5 scanned reads "A12:2/5". Each of
                                // the three reads of foundJob is checked separately for being
                                // unset.
                                StringBuilder sb = new StringBuilder().append(order.ref).append(':');
                                Order order1 = ap.foundJob;
                                if (order1 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                sb = sb.append(order1.scannedLabels).append('/');
                                Order order2 = ap.foundJob;
                                if (order2 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                String scanNumber = sb.append(order2.labels).toString();
                                textView.setText(scanNumber);

                                ap = activity;
                                ap.playFeedback();
                                Order order3 = ap.foundJob;
                                if (order3 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // As in the other counting verdicts, the record number is
                                // scannedLabels + 1, so 2 becomes 3.
                                ap.addScanRecord(ap.lastTimestamp, order3.scannedLabels + 1);
                                new app.jobs.PickUpPackageTask(ap, barcode, "IS_FOUND", ap.lastLocation,
                                    ap.lastTimestamp);
                            } catch (Exception ie) {
                            }
                            break;

                        case 1544369665:
                            if (!verdict.equals("IS_NOT_FOUND")) {
                                break;
                            }
                            try {
                                PickupPackageScannerMLActivity ap = activity;
                                LinearLayout statusLayout = ap.statusLayout;
                                if (statusLayout == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                                    throw null;
                                }
                                Context applicationContext = ap.getApplicationContext();
                                // IS_NOT_FOUND shows red, sets the ng icon and then hides it,
                                // titles the panel with the scan-next prompt and shows the raw
                                // barcode instead of order details.
                                int colorRes = R.color.pastel_red;
                                ap = activity;
                                int cr = ContextCompat.getColor(applicationContext, colorRes);
                                statusLayout.setBackgroundColor(cr);

                                TextView textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                textView.setVisibility(View.VISIBLE);

                                ap = activity;
                                LinearLayout ll = ap.layoutStatusTitle;
                                if (ll == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                                    throw null;
                                }
                                ll.setVisibility(View.VISIBLE);

                                ImageView img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                Context applicationContext2 = ap.getApplicationContext();
                                int drawableRes = R.drawable.package_check_ng;
                                ap = activity;
                                Drawable dr = ContextCompat.getDrawable(applicationContext2, drawableRes);
                                img.setImageDrawable(dr);
                                img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                // GONE also removes the icon from the layout, which is why each
                                // counting verdict sets it back to VISIBLE.
                                img.setVisibility(View.GONE);

                                ap = activity;
                                textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                Context applicationContext3 = ap.getApplicationContext();
                                int messageRes = R.string.scan_to_pickup_scan_next;
                                String message = applicationContext3.getString(messageRes);
                                textView.setText(message);

                                ap = activity;
                                textView = ap.textViewStatus;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                                    throw null;
                                }
                                // This verdict never reads foundJob, so it still completes when
                                // that field is unset.
                                textView.setText(barcode);

                                ap = activity;
                                ap.playFeedback();
                                // No scan record is added for this verdict; the code is passed
                                // only to the task, tagged IS_NOT_FOUND.
                                new app.jobs.PickUpPackageTask(ap, barcode, "IS_NOT_FOUND", ap.lastLocation,
                                    ap.lastTimestamp);
                            } catch (Exception ie) {
                            }
                            break;

                        case 1811350541:
                            if (!verdict.equals("IS_FOUND")) {
                                break;
                            }
                            try {
                                PickupPackageScannerMLActivity ap = activity;
                                LinearLayout statusLayout = ap.statusLayout;
                                if (statusLayout == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                                    throw null;
                                }
                                Context applicationContext = ap.getApplicationContext();
                                // IS_FOUND is the only verdict that uses the lime green
                                // background; its icon, title and progress text match the
                                // duplicate branch.
                                int colorRes = R.color.lime_green;
                                ap = activity;
                                int cr = ContextCompat.getColor(applicationContext, colorRes);
                                statusLayout.setBackgroundColor(cr);


                                TextView textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                textView.setVisibility(View.VISIBLE);

                                ap = activity;
                                LinearLayout ll = ap.layoutStatusTitle;
                                if (ll == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                                    throw null;
                                }
                                ll.setVisibility(View.VISIBLE);

                                ImageView img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                Context applicationContext2 = ap.getApplicationContext();
                                int drawableRes = R.drawable.package_check_ok;
                                ap = activity;
                                Drawable dr = ContextCompat.getDrawable(applicationContext2, drawableRes);
                                img.setImageDrawable(dr);
                                img = ap.imageStatus;
                                if (img == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                                    throw null;
                                }
                                img.setVisibility(View.VISIBLE);

                                ap = activity;
                                textView = ap.textViewStatusTitle;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                                    throw null;
                                }
                                Context applicationContext3 = ap.getApplicationContext();
                                int messageRes = R.string.scan_to_pickup_found_in_job_list;
                                String message = applicationContext3.getString(messageRes);
                                textView.setText(message);

                                ap = activity;
                                textView = ap.textViewStatus;
                                if (textView == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                                    throw null;
                                }

                                Order order = ap.foundJob;
                                if (order == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                StringBuilder sb = new StringBuilder().append(order.ref).append(':');
                                Order order1 = ap.foundJob;
                                if (order1 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                sb = sb.append(order1.scannedLabels).append('/');
                                Order order2 = ap.foundJob;
                                if (order2 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // The progress text is built the same way as in the duplicate
                                // branch, for example "A12:3/5".
                                String scanNumber = sb.append(order2.labels).toString();
                                textView.setText(scanNumber);

                                ap = activity;
                                ap.playFeedback();
                                Order order3 = ap.foundJob;
                                if (order3 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                                    throw null;
                                }
                                // The record number is again scannedLabels + 1, read from a fresh,
                                // null-checked foundJob.
                                ap.addScanRecord(ap.lastTimestamp, order3.scannedLabels + 1);
                                new app.jobs.PickUpPackageTask(ap, barcode, "IS_FOUND", ap.lastLocation,
                                    ap.lastTimestamp);
                            } catch (Exception ie) {
                            }
                            break;
                    }
                }
            } else {
                // With checking off, only the status line changes: it is made visible and shows
                // the trimmed barcode, while the colour, icon and title keep whatever the last
                // scan set.
                TextView textView = activity.textViewStatus;
                if (textView == null) {
                    // This branch has no try, so an unset textViewStatus throws out of invoke and
                    // the timer below is never scheduled.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                    throw null;
                }
                textView.setVisibility(View.VISIBLE);

                textView = activity.textViewStatus;
                if (textView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                    throw null;
                }
                textView.setText(barcode);

                // Feedback plays and a task tagged NO_SCAN_CHECK is built, but no scan record is
                // added in this mode.
                activity.playFeedback();
                new app.jobs.PickUpPackageTask(activity, barcode, "NO_SCAN_CHECK", activity.lastLocation,
                    activity.lastTimestamp);
            }

            // A new Timer is created for each handled scan and replaces the one stored on the
            // activity.
            activity.timer = new Timer();
            Timer timer = activity.timer;
            if (timer == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("timer");
                throw null;
            }
            // After 2000 ms the ScanTimerTask runs on the Timer's own thread and posts a
            // DestroyCheckRunnable to the UI thread, so its work happens on the main thread.
            timer.schedule(new app.activity.listeners.ScanTimerTask(activity), 2000L);
        }
        // Unit is returned both for an empty list and after handling, so the scanner never
        // receives a result value.
        return Unit.INSTANCE;
    }
}
