/*
 * Processes a code submitted from the pickup scanner's text field when ENTER is released. Each
 * submission stamps lastScanTime, which schedules a reset of the prompt after scanTimeoutMillis
 * and makes PickupDetectionProcessor drop camera detections for that long plus 500 ms. With
 * scanCheck equal to "true", matchScannedCode classifies the text, and one switch branch recolors
 * the status panel, plays feedback, may record the found job and builds a PickUpPackageTask tagged
 * with the result. Otherwise feedback plays and the task gets the NO_SCAN_CHECK tag. The field is
 * then emptied for the next code.
 */
package app.activity.listeners;

import android.content.Context;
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
import com.sollavik.app.activity.PickupPackageScannerActivity;
import api.Order;
import app.jobs.PickUpPackageTask;

import androidx.core.content.ContextCompat;

/**
 * Handles the ENTER key on the {@link PickupPackageScannerActivity} text field.
 *
 * <p>Behavior by {@code scanCheck}:</p>
 * <ul>
 *   <li>{@code "true"}: matches the scanned code via {@code matchScannedCode}
 *       and routes to the IS_FOUND / IS_NOT_FOUND / IS_OVER_LABEL /
 *       IS_DUPLICATE branches, updating the status views.</li>
 *   <li>otherwise: plays the scan feedback and forwards the raw code as
 *       a {@code NO_SCAN_CHECK} match via {@link PickUpPackageTask}.</li>
 * </ul>
 *
 * <p>In both cases the EditText is cleared so the next scan can be entered.</p>
 */
public final class PickupScanKeyListener implements View.OnKeyListener {

    /**
     * Scanner activity whose views, scan fields and foundJob are read and written on each key
     * event.
     */
    private final PickupPackageScannerActivity activity;

    public PickupScanKeyListener(PickupPackageScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns false for any event that is not an ENTER release, leaving it unconsumed. Returns
     * true once a code has been processed, which consumes the event.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        PickupPackageScannerActivity this$0 = activity;
        int i = PickupPackageScannerActivity.DEFAULT_MODE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // keyCode 66 is KeyEvent.KEYCODE_ENTER. The ACTION_DOWN of ENTER also returns false, so
        // each press is handled once, on release.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != 66) {
            return false;
        }
        // Set first, before any branch, so the pause on camera detections starts even if a branch
        // later fails.
        this$0.lastScanTime = System.currentTimeMillis();
        // After scanTimeoutMillis the message returns to the prompt with an empty code. Each ENTER
        // posts its own reset and earlier posts stay queued. For example, with a 2000 ms timeout,
        // scans at T and T+1500 reset the text at T+2000 and again at T+3500.
        new Handler(Looper.getMainLooper()).postDelayed(() -> this$0.textViewMessage.setText(this$0.getApplicationContext().getString(R.string.alertdialog_message_scan_qr_barcode, "")), this$0.scanTimeoutMillis);
        // An unset textViewMessage throws UninitializedPropertyAccessException here. Throws before
        // the switch are not caught, so onKey exits without clearing the field.
        TextView textView = this$0.textViewMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewMessage");
            throw null;
        }
        Context applicationContext = this$0.getApplicationContext();
        EditText editText = this$0.editText;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
            throw null;
        }
        // Shows the entered code inside the prompt string until the delayed reset above replaces
        // it.
        textView.setText(applicationContext.getString(R.string.alertdialog_message_scan_qr_barcode, editText.getText().toString()));
        // scanCheck is compared by equals with "true", so any other value, including "TRUE" or
        // "false", takes the unchecked path.
        String str = this$0.scanCheck;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scanCheck");
            throw null;
        }
        if (Intrinsics.areEqual(str, "true")) {
            EditText editText2 = this$0.editText;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editText");
                throw null;
            }
            // The found, duplicate and over-label branches read foundJob, so it must be set after
            // those results. If it is not, the throw is caught by that branch's catch and the
            // remaining steps of the branch are skipped.
            String matchScannedCode = this$0.matchScannedCode(editText2.getText().toString());
            // Switching on a String throws NullPointerException if matchScannedCode returns null.
            switch (matchScannedCode) {
                case "IS_OVER_LABEL":
                    // Each branch runs inside a try that swallows any exception. A failure midway
                    // leaves the views partly updated and skips the rest of that branch, including
                    // feedback and the PickUpPackageTask.
                    try {
                        LinearLayout linearLayout7 = this$0.statusLayout;
                        if (linearLayout7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        // Over-label uses the red background and NG icon like not-found, but keeps
                        // the icon visible and titles the panel with the job reference.
                        linearLayout7.setBackgroundColor(ContextCompat.getColor(this$0.getApplicationContext(), R.color.pastel_red));
                        TextView textView11 = this$0.textViewStatusTitle;
                        if (textView11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView11.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout8 = this$0.layoutStatusTitle;
                        if (linearLayout8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout8.setVisibility(View.VISIBLE);
                        ImageView imageView7 = this$0.imageStatus;
                        if (imageView7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView7.setImageDrawable(ContextCompat.getDrawable(this$0.getApplicationContext(), R.drawable.package_check_ng));
                        ImageView imageView8 = this$0.imageStatus;
                        if (imageView8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        // The NG icon stays visible here, unlike not-found, where the same icon is
                        // hidden.
                        imageView8.setVisibility(View.VISIBLE);
                        TextView textView12 = this$0.textViewStatusTitle;
                        if (textView12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        Order job3 = this$0.foundJob;
                        if (job3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // This is the only branch whose title is the matched job's ref rather than
                        // a fixed string.
                        textView12.setText(job3.ref);
                        TextView textView13 = this$0.textViewStatus;
                        if (textView13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        Context applicationContext1 = this$0.getApplicationContext();
                        Object[] formatArgs = new Object[2];
                        job3 = this$0.foundJob;
                        if (job3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // The two format arguments are the job's scanned and total label counts,
                        // read before recordFoundJob runs; for example 3 and 3 for a fully scanned
                        // job.
                        formatArgs[0] = job3.scannedLabels;
                        job3 = this$0.foundJob;
                        if (job3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        formatArgs[1] = job3.labels;
                        textView13.setText(applicationContext1.getString(R.string.scan_to_pickup_over_max_scan, formatArgs));
                        // Feedback plays only after the status views are updated, so a view
                        // failure in this branch also suppresses the feedback.
                        this$0.playScanFeedback();
                        long j3 = this$0.lastScanTime;
                        job3 = this$0.foundJob;
                        if (job3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // recordFoundJob receives the scan time and scannedLabels + 1. For a job
                        // already at 5 of 5 labels it is called with 6.
                        this$0.recordFoundJob(j3, job3.scannedLabels + 1);
                        EditText editText9 = this$0.editText;
                        if (editText9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // The code is read again from the field, which still holds it because
                        // clearing happens only after the switch; the tag is IS_OVER_LABEL.
                        new PickUpPackageTask(this$0, editText9.getText().toString(), "IS_OVER_LABEL", this$0.lastLocation, this$0.lastScanTime);
                    } catch (Exception ignored) {
                        // errors while updating the status views are ignored
                    }
                    break;
                // Duplicate shows the same check icon, title and ref:scanned/labels status as
                // found, but on a yellow background.
                case "IS_DUPLICATE":
                    try {
                        LinearLayout linearLayout5 = this$0.statusLayout;
                        if (linearLayout5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout5.setBackgroundColor(ContextCompat.getColor(this$0.getApplicationContext(), R.color.yellow));
                        TextView textView8 = this$0.textViewStatusTitle;
                        if (textView8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView8.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout6 = this$0.layoutStatusTitle;
                        if (linearLayout6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout6.setVisibility(View.VISIBLE);
                        ImageView imageView5 = this$0.imageStatus;
                        if (imageView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView5.setImageDrawable(ContextCompat.getDrawable(this$0.getApplicationContext(), R.drawable.package_check_ok));
                        ImageView imageView6 = this$0.imageStatus;
                        if (imageView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView6.setVisibility(View.VISIBLE);
                        TextView textView9 = this$0.textViewStatusTitle;
                        if (textView9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView9.setText(this$0.getApplicationContext().getString(R.string.scan_to_pickup_found_in_job_list));
                        TextView textView10 = this$0.textViewStatus;
                        if (textView10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        StringBuilder sb2 = new StringBuilder();
                        Order job2 = this$0.foundJob;
                        if (job2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb2.append(job2.ref);
                        sb2.append(':');
                        job2 = this$0.foundJob;
                        if (job2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb2.append(job2.scannedLabels);
                        sb2.append('/');
                        job2 = this$0.foundJob;
                        if (job2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb2.append(job2.labels);
                        textView10.setText(sb2.toString());
                        this$0.playScanFeedback();
                        long j2 = this$0.lastScanTime;
                        job2 = this$0.foundJob;
                        if (job2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // As in the found branch, recordFoundJob receives the scan time and
                        // scannedLabels + 1.
                        this$0.recordFoundJob(j2, job2.scannedLabels + 1);
                        EditText editText7 = this$0.editText;
                        if (editText7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        new PickUpPackageTask(this$0, editText7.getText().toString(), "IS_FOUND", this$0.lastLocation, this$0.lastScanTime);
                    } catch (Exception ignored) {
                        // errors while updating the status views are ignored
                    }
                    break;
                // Not-found uses the red background, sets the NG icon but hides it, shows the
                // scan-next title and uses the raw code as status. foundJob is never read and
                // recordFoundJob is not called, so this branch works when no job matched.
                case "IS_NOT_FOUND":
                    try {
                        LinearLayout linearLayout3 = this$0.statusLayout;
                        if (linearLayout3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout3.setBackgroundColor(ContextCompat.getColor(this$0.getApplicationContext(), R.color.pastel_red));
                        TextView textView5 = this$0.textViewStatusTitle;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView5.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout4 = this$0.layoutStatusTitle;
                        if (linearLayout4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout4.setVisibility(View.VISIBLE);
                        ImageView imageView3 = this$0.imageStatus;
                        if (imageView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView3.setImageDrawable(ContextCompat.getDrawable(this$0.getApplicationContext(), R.drawable.package_check_ng));
                        ImageView imageView4 = this$0.imageStatus;
                        if (imageView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        // GONE removes the icon from the layout as well as hiding it.
                        imageView4.setVisibility(View.GONE);
                        TextView textView6 = this$0.textViewStatusTitle;
                        if (textView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView6.setText(this$0.getApplicationContext().getString(R.string.scan_to_pickup_scan_next));
                        TextView textView7 = this$0.textViewStatus;
                        if (textView7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        EditText editText5 = this$0.editText;
                        if (editText5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // The status line is the entered code itself, since there is no matched
                        // job to describe.
                        textView7.setText(editText5.getText().toString());
                        this$0.playScanFeedback();
                        EditText editText6 = this$0.editText;
                        if (editText6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // The field still holds the code here because it is cleared only after the
                        // switch; the tag is IS_NOT_FOUND.
                        new PickUpPackageTask(this$0, editText6.getText().toString(), "IS_NOT_FOUND", this$0.lastLocation, this$0.lastScanTime);
                    } catch (Exception ignored) {
                        // errors while updating the status views are ignored
                    }
                    break;
                // Found uses a green background, a visible OK icon, the found-in-job-list title
                // and a status line of ref:scanned/labels, for example ref:2/3 when 2 of 3 labels
                // were scanned before this one.
                case "IS_FOUND":
                    try {
                        LinearLayout linearLayout = this$0.statusLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statusLayout");
                            throw null;
                        }
                        linearLayout.setBackgroundColor(ContextCompat.getColor(this$0.getApplicationContext(), R.color.lime_green));
                        TextView textView2 = this$0.textViewStatusTitle;
                        if (textView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView2.setVisibility(View.VISIBLE);
                        LinearLayout linearLayout2 = this$0.layoutStatusTitle;
                        if (linearLayout2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("layoutStatusTitle");
                            throw null;
                        }
                        linearLayout2.setVisibility(View.VISIBLE);
                        ImageView imageView = this$0.imageStatus;
                        if (imageView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(this$0.getApplicationContext(), R.drawable.package_check_ok));
                        ImageView imageView2 = this$0.imageStatus;
                        if (imageView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imageStatus");
                            throw null;
                        }
                        imageView2.setVisibility(View.VISIBLE);
                        TextView textView3 = this$0.textViewStatusTitle;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatusTitle");
                            throw null;
                        }
                        textView3.setText(this$0.getApplicationContext().getString(R.string.scan_to_pickup_found_in_job_list));
                        TextView textView4 = this$0.textViewStatus;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textViewStatus");
                            throw null;
                        }
                        StringBuilder sb = new StringBuilder();
                        Order job = this$0.foundJob;
                        if (job == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb.append(job.ref);
                        sb.append(':');
                        job = this$0.foundJob;
                        if (job == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb.append(job.scannedLabels);
                        sb.append('/');
                        job = this$0.foundJob;
                        if (job == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        sb.append(job.labels);
                        textView4.setText(sb.toString());
                        // Feedback plays after the panel is updated and before the job count is
                        // recorded.
                        this$0.playScanFeedback();
                        long j = this$0.lastScanTime;
                        job = this$0.foundJob;
                        if (job == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("foundJob");
                            throw null;
                        }
                        // Called after the status text is set, so the text shows the count from
                        // before this scan while recordFoundJob receives that count plus one.
                        this$0.recordFoundJob(j, job.scannedLabels + 1);
                        EditText editText3 = this$0.editText;
                        if (editText3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("editText");
                            throw null;
                        }
                        // Built last in the branch, so it happens only when every view and
                        // foundJob access above succeeded.
                        new PickUpPackageTask(this$0, editText3.getText().toString(), "IS_FOUND", this$0.lastLocation, this$0.lastScanTime);
                    } catch (Exception ignored) {
                        // errors while updating the status views are ignored
                    }
                    break;
                // Any other result gets no feedback, no status change and no task, but the field
                // is still cleared below.
                default:
                    break;
            }
        } else {
            // Without scan checking nothing is matched and the status panel is left as it is. This
            // path has no try, so an unset editText throws out of onKey.
            this$0.playScanFeedback();
            EditText editText11 = this$0.editText;
            if (editText11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editText");
                throw null;
            }
            new PickUpPackageTask(this$0, editText11.getText().toString(), "NO_SCAN_CHECK", this$0.lastLocation, this$0.lastScanTime);
        }
        // Reached after every path that did not throw, including the default case and failures
        // caught inside a branch, so the next ENTER starts from an empty field.
        EditText editText4 = this$0.editText;
        if (editText4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editText");
            throw null;
        }
        editText4.setText("");
        // Consumes the ENTER release so it is not handled further.
        return true;
    }
}
