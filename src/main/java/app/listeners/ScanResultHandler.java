/*
 * Handles barcode results from the main activity's scanner. The first barcode's trimmed raw value
 * is looked up as a job reference. A single match is selected directly, and several matches open a
 * selection dialog. The handler then updates the select button's label and background from the
 * number of selected jobs, and schedules ActivityRefreshTask after scanDelayMillis.
 */
package app.listeners;

import android.widget.ImageButton;
import android.widget.Toast;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import api.Order;
import androidx.core.content.ContextCompat;

public class ScanResultHandler implements com.google.android.gms.tasks.OnSuccessListener {
    public final SollavikMainActivity activity;
    public final ImageButton button;

    public ScanResultHandler(final SollavikMainActivity currentActivity, final ImageButton activityButton) {
        this.activity = currentActivity;
        this.button = activityButton;
    }

    @Override
    public void onSuccess(Object result) {
        var barcodeList = (List<com.google.mlkit.vision.barcode.common.Barcode>) result;
        // An empty list, or a barcode with no raw value, returns before the camera is stopped or
        // any timer is scheduled.
        if (!barcodeList.isEmpty()) {
            String rawValue = barcodeList.get(0).getRawValue();
            if (rawValue == null) {
                return;
            }
            String referenceNumber = rawValue.trim();
            activity.stopCamera();
            ArrayList<Order> jobs = activity.getJobsByReference(referenceNumber);
            if (jobs.isEmpty()) {
                activity.playErrorFeedback();
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.scan_to_pickup_not_found_in_job_list),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (jobs.size() == 1) {
                    // Organization and job type are copied from the job only while still null or
                    // empty, so an earlier choice is kept.
                    if (activity.selectedOrgId == null || activity.selectedOrgId.equals("")) {
                        // Grab organization from the job.
                        activity.selectedOrgId = jobs.get(0).orgId;
                    }
                    // Handle job type.
                    if (activity.selectedJobType == null || activity.selectedJobType.equals("")) {
                        activity.selectedJobType = jobs.get(0).type;
                    }
                    activity.selectMassPodJob(jobs.get(0), "camera_type");
                } else {
                    activity.showMassPodSelectionDialog(jobs);
                }

                // Update the button text.
                final StringBuilder podFormat = new StringBuilder();
                podFormat.append(activity.resources.getString(R.string.button_text_pod)).append(" (");
                // The label is the pod text followed by the selected count, for example the pod
                // string plus " (2)" when two jobs are selected.
                final var buttonText = podFormat.append(activity.selectedJobs.size()).append(")").toString();
                final var selectButton = activity.selectButton;
                selectButton.setText(buttonText);
            }
            // The background is set even when no job matched, showing the disabled drawable while
            // nothing is selected.
            if (activity.selectedJobs.size() == 0) {
                activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disabled));
            } else {
                activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.general_button_disable_enable));
            }
            // A new Timer is created for each scan, and its task runs on that timer's background
            // thread.
            new Timer().schedule(new ActivityRefreshTask(this), activity.scanDelayMillis);
        }
    }
}
