/*
 * Handles the release of Enter on the scanner's text field, which submits the code typed in
 * editText. It stamps scanTime, shows the code in textViewMessage and schedules a reset of that
 * message. When scanCheck is exactly "true", checkScan classifies the code and the status area is
 * painted red, yellow or green to match. The listener then calls onScanHandled, updates the scan
 * count where an order matched, and creates a PickUpPackageTask with a status label. Otherwise the
 * code goes to a task labelled "NO_SCAN_CHECK" with no status display. The field is cleared last,
 * after every read of the code.
 */
package app.activity.listeners;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import api.Order;
import app.jobs.PickUpPackageTask;
import androidx.core.content.ContextCompat;

public final class ScanKeyListener implements View.OnKeyListener {

    /**
     * Activity whose views and fields this listener reads and writes; its view fields must be
     * initialised before the first Enter is handled.
     */
    public final PickupPackageScannerMLActivity activity;

    public ScanKeyListener(PickupPackageScannerMLActivity pickupPackageScannerMLActivity) {
        this.activity = pickupPackageScannerMLActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        PickupPackageScannerMLActivity pickupPackageScannerMLActivity = this.activity;
        // Throws if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(pickupPackageScannerMLActivity, "this$0");
        // Only react when the Enter key is released
        if (keyEvent.getAction() != 1 || keyCode != 66) {
            // Returning false hands every other key, and the Enter press itself, back to the
            // EditText for normal handling.
            return false;
        }
        // Taken once per submit; the same value reaches updateScanCount and the PickUpPackageTask
        // below.
        pickupPackageScannerMLActivity.scanTime = System.currentTimeMillis();
        Looper mainLooper = Looper.getMainLooper();
        // Posted on the main looper before any step below can throw, so it runs after timeoutMillis
        // even when handling this scan fails.
        new Handler(mainLooper).postDelayed(() -> pickupPackageScannerMLActivity.textViewMessage.setText(pickupPackageScannerMLActivity.getApplicationContext().getString(R.string.alertdialog_message_scan_qr_barcode, "")), pickupPackageScannerMLActivity.getTimeoutMillis());
        // The prompt is filled with the current code now; the delayed post above later refills the
        // same string with an empty argument.
        TextView textView = pickupPackageScannerMLActivity.textViewMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewMessage");
            throw null;
        }
        Context applicationContext = pickupPackageScannerMLActivity.getApplicationContext();
        Object[] objArr = new Object[1];
        EditText editText = pickupPackageScannerMLActivity.editText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
            throw null;
        }
        // The single format argument is the raw field text, read before the field is cleared at
        // the end.
        objArr[0] = editText.getText().toString();
        textView.setText(applicationContext.getString(R.string.alertdialog_message_scan_qr_barcode, objArr));
        // Compared with the exact string "true"; any other value, such as "TRUE" or "false", takes
        // the else branch and nothing is classified.
        String str = pickupPackageScannerMLActivity.scanCheck;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scanCheck");
            throw null;
        }
        if (Intrinsics.areEqual(str, "true")) {
            EditText editText2 = pickupPackageScannerMLActivity.editText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editText");
                throw null;
            }
            // checkScan returns a status label; only the four labels below change the display, and
            // anything else falls to default with no UI change, no count update and no task.
            String scanStatus = pickupPackageScannerMLActivity.checkScan(editText2.getText().toString());
            switch (scanStatus) {
                // Over-label case: red background with the failure icon, the order's ref as title
                // and the over-maximum message.
                case "IS_OVER_LABEL":
                    // Inside each case's try, an uninitialised view or foundJob throws and the
                    // catch ends the case silently; steps already applied stay on screen and later
                    // steps, including the task, are skipped.
                    try {
                        LinearLayout linearLayout = pickupPackageScannerMLActivity.statusLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        // Red marks a problem code; IS_NOT_FOUND uses the same colour.
                        linearLayout.setBackgroundColor(ContextCompat.getColor(pickupPackageScannerMLActivity.getApplicationContext(), R.color.pastel_red));
                        TextView textView2 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView2.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout2 = pickupPackageScannerMLActivity.layoutStatusTitle;
                        if (linearLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout2.setVisibility(View.VISIBLE);
                        ImageView imageView = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        // Same failure drawable as IS_NOT_FOUND, but here the icon stays visible.
                        imageView.setImageDrawable(ContextCompat.getDrawable(pickupPackageScannerMLActivity.getApplicationContext(), R.drawable.package_check_ng));
                        ImageView imageView2 = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView2.setVisibility(View.VISIBLE);
                        TextView textView3 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        Order order = pickupPackageScannerMLActivity.foundJob;
                        if (order == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // foundJob must already be initialised here, otherwise the case stops at
                        // this point with the colours and icon already changed.
                        textView3.setText(order.ref);
                        TextView textView4 = pickupPackageScannerMLActivity.textViewStatus;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        Context applicationContext2 = pickupPackageScannerMLActivity.getApplicationContext();
                        Object[] objArr2 = new Object[2];
                        Order order2 = pickupPackageScannerMLActivity.foundJob;
                        if (order2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // The two format arguments are the count already scanned and the expected
                        // label count, in that order; for example 3 and 3.
                        objArr2[0] = order2.scannedLabels;
                        Order order3 = pickupPackageScannerMLActivity.foundJob;
                        if (order3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        objArr2[1] = order3.labels;
                        textView4.setText(applicationContext2.getString(R.string.scan_to_pickup_over_max_scan, objArr2));
                        pickupPackageScannerMLActivity.onScanHandled();
                        long scanTime = pickupPackageScannerMLActivity.scanTime;
                        Order order4 = pickupPackageScannerMLActivity.foundJob;
                        if (order4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // Sends scannedLabels as read here plus one, so 3 scanned labels send 4;
                        // scanTime ties this update to the current submit.
                        pickupPackageScannerMLActivity.updateScanCount(scanTime, order4.scannedLabels + 1);
                        EditText editText3 = pickupPackageScannerMLActivity.editText;
                        if (editText3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // Read again from editText, which still holds the code because it is
                        // cleared only after the switch.
                        String code = editText3.getText().toString();
                        // lastLocation is passed as it stands and can be null until
                        // LocationUpdateCallback has received a non-empty batch.
                        Location location = pickupPackageScannerMLActivity.lastLocation;
                        Long time = pickupPackageScannerMLActivity.scanTime;
                        // The task is created and not kept, so any work it does is started from
                        // its constructor; the label passed matches this case's status.
                        new PickUpPackageTask(pickupPackageScannerMLActivity, code, "IS_OVER_LABEL", location, time);
                    } catch (Exception ignored) {
                        // Failures while showing the scan result are ignored
                    }
                    break;
                // Duplicate case: yellow background with the success icon, the found-in-list title
                // and a status line built as ref:scanned/labels.
                case "IS_DUPLICATE":
                    try {
                        LinearLayout linearLayout = pickupPackageScannerMLActivity.statusLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout.setBackgroundColor(ContextCompat.getColor(pickupPackageScannerMLActivity.getApplicationContext(), R.color.yellow));
                        TextView textView2 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView2.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout2 = pickupPackageScannerMLActivity.layoutStatusTitle;
                        if (linearLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout2.setVisibility(View.VISIBLE);
                        ImageView imageView = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        // Uses the success drawable, the same one as IS_FOUND.
                        imageView.setImageDrawable(ContextCompat.getDrawable(pickupPackageScannerMLActivity.getApplicationContext(), R.drawable.package_check_ok));
                        ImageView imageView2 = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView2.setVisibility(View.VISIBLE);
                        TextView textView3 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView3.setText(pickupPackageScannerMLActivity.getApplicationContext().getString(R.string.scan_to_pickup_found_in_job_list));
                        TextView textView4 = pickupPackageScannerMLActivity.textViewStatus;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        StringBuilder sb = new StringBuilder();
                        Order order = pickupPackageScannerMLActivity.foundJob;
                        if (order == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // Builds, for example, "A12:2/3" for ref A12 with scannedLabels 2 and
                        // labels 3.
                        StringBuilder sb2 = sb.append(order.ref).append(':');
                        Order order2 = pickupPackageScannerMLActivity.foundJob;
                        if (order2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        StringBuilder sb3 = sb2.append(order2.scannedLabels).append('/');
                        Order order3 = pickupPackageScannerMLActivity.foundJob;
                        if (order3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        textView4.setText(sb3.append(order3.labels).toString());
                        pickupPackageScannerMLActivity.onScanHandled();
                        long scanTime = pickupPackageScannerMLActivity.scanTime;
                        Order order4 = pickupPackageScannerMLActivity.foundJob;
                        if (order4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // Counted like a found code: scannedLabels plus one goes to
                        // updateScanCount.
                        pickupPackageScannerMLActivity.updateScanCount(scanTime, order4.scannedLabels + 1);
                        EditText editText3 = pickupPackageScannerMLActivity.editText;
                        if (editText3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        String code = editText3.getText().toString();
                        Location location = pickupPackageScannerMLActivity.lastLocation;
                        Long time = pickupPackageScannerMLActivity.scanTime;
                        // The task receives "IS_FOUND" here, the same label as the found case, so
                        // for both cases it gets the same label with only the code, location and
                        // time differing.
                        new PickUpPackageTask(pickupPackageScannerMLActivity, code, "IS_FOUND", location, time);
                    } catch (Exception ignored) {
                        // Failures while showing the scan result are ignored
                    }
                    break;
                // Not-found case: red background, icon hidden, a scan-next title and the raw code
                // as the status line; foundJob is never read, so this case works without a matched
                // order.
                case "IS_NOT_FOUND":
                    try {
                        LinearLayout linearLayout = pickupPackageScannerMLActivity.statusLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout.setBackgroundColor(ContextCompat.getColor(pickupPackageScannerMLActivity.getApplicationContext(), R.color.pastel_red));
                        TextView textView2 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView2.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout2 = pickupPackageScannerMLActivity.layoutStatusTitle;
                        if (linearLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout2.setVisibility(View.VISIBLE);
                        ImageView imageView = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(pickupPackageScannerMLActivity.getApplicationContext(), R.drawable.package_check_ng));
                        ImageView imageView2 = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        // GONE rather than INVISIBLE, so the icon takes no layout space while
                        // hidden.
                        imageView2.setVisibility(View.GONE);
                        TextView textView3 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView3.setText(pickupPackageScannerMLActivity.getApplicationContext().getString(R.string.scan_to_pickup_scan_next));
                        TextView textView4 = pickupPackageScannerMLActivity.textViewStatus;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        EditText editText3 = pickupPackageScannerMLActivity.editText;
                        if (editText3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // The status line shows the code exactly as typed, since no order is
                        // matched.
                        textView4.setText(editText3.getText().toString());
                        // No updateScanCount here: this listener changes no order's count for an
                        // unmatched code.
                        pickupPackageScannerMLActivity.onScanHandled();
                        EditText editText4 = pickupPackageScannerMLActivity.editText;
                        if (editText4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        String code = editText4.getText().toString();
                        Location location = pickupPackageScannerMLActivity.lastLocation;
                        Long time = pickupPackageScannerMLActivity.scanTime;
                        new PickUpPackageTask(pickupPackageScannerMLActivity, code, "IS_NOT_FOUND", location, time);
                    } catch (Exception ignored) {
                        // Failures while showing the scan result are ignored
                    }
                    break;
                // Found case: green background, success icon, the found-in-list title and the same
                // ref:scanned/labels line as IS_DUPLICATE.
                case "IS_FOUND":
                    try {
                        LinearLayout linearLayout = pickupPackageScannerMLActivity.statusLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout.setBackgroundColor(ContextCompat.getColor(pickupPackageScannerMLActivity.getApplicationContext(), R.color.lime_green));
                        TextView textView2 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView2.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout2 = pickupPackageScannerMLActivity.layoutStatusTitle;
                        if (linearLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout2.setVisibility(View.VISIBLE);
                        ImageView imageView = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(pickupPackageScannerMLActivity.getApplicationContext(), R.drawable.package_check_ok));
                        ImageView imageView2 = pickupPackageScannerMLActivity.imageStatus;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView2.setVisibility(View.VISIBLE);
                        TextView textView3 = pickupPackageScannerMLActivity.textViewStatusTitle;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView3.setText(pickupPackageScannerMLActivity.getApplicationContext().getString(R.string.scan_to_pickup_found_in_job_list));
                        TextView textView4 = pickupPackageScannerMLActivity.textViewStatus;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        StringBuilder sb = new StringBuilder();
                        Order order = pickupPackageScannerMLActivity.foundJob;
                        if (order == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        StringBuilder sb2 = sb.append(order.ref).append(':');
                        Order order2 = pickupPackageScannerMLActivity.foundJob;
                        if (order2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        StringBuilder sb3 = sb2.append(order2.scannedLabels).append('/');
                        Order order3 = pickupPackageScannerMLActivity.foundJob;
                        if (order3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // The line shows scannedLabels as read before onScanHandled and
                        // updateScanCount run, while the update below receives that value plus
                        // one; for example it shows 1/3 and sends 2.
                        textView4.setText(sb3.append(order3.labels).toString());
                        pickupPackageScannerMLActivity.onScanHandled();
                        long scanTime = pickupPackageScannerMLActivity.scanTime;
                        Order order4 = pickupPackageScannerMLActivity.foundJob;
                        if (order4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        pickupPackageScannerMLActivity.updateScanCount(scanTime, order4.scannedLabels + 1);
                        EditText editText3 = pickupPackageScannerMLActivity.editText;
                        if (editText3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        String code = editText3.getText().toString();
                        Location location = pickupPackageScannerMLActivity.lastLocation;
                        Long time = pickupPackageScannerMLActivity.scanTime;
                        new PickUpPackageTask(pickupPackageScannerMLActivity, code, "IS_FOUND", location, time);
                    } catch (Exception ignored) {
                        // Failures while showing the scan result are ignored
                    }
                    break;
                // Any other label leaves the display unchanged and starts no task; the field is
                // still cleared below.
                default:
                    break;
            }
        } else {
            // Without scan checking there is no classification, no status colours and no count
            // update; the code goes straight to a task labelled "NO_SCAN_CHECK".
            pickupPackageScannerMLActivity.onScanHandled();
            EditText editText2 = pickupPackageScannerMLActivity.editText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editText");
                throw null;
            }
            String code = editText2.getText().toString();
            Location location = pickupPackageScannerMLActivity.lastLocation;
            Long time = pickupPackageScannerMLActivity.scanTime;
            new PickUpPackageTask(pickupPackageScannerMLActivity, code, "NO_SCAN_CHECK", location, time);
        }
        // Cleared only after every read of the code above, so the next submit starts from an empty
        // field; an uninitialised-property throw outside the case try blocks leaves the old text
        // in place.
        EditText editText5 = pickupPackageScannerMLActivity.editText;
        if (editText5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
            throw null;
        }
        editText5.setText("");
        // Returning true consumes the Enter release, so the EditText does not act on it as well.
        return true;
    }
}
