/*
 * Handles the Enter key in the scan input. The trimmed text is used to look up jobs by reference.
 * No match plays error feedback and shows a toast. A single match fills blank org and job-type
 * selections from that job and selects it. Several matches open a selection dialog. The POD button
 * label is then rebuilt with the selected-job count, the input is cleared and the key is consumed.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import api.Order;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import helpers.TextHelper;

import java.util.ArrayList;

public class ScanKeyListener2 implements View.OnKeyListener {
	public final SollavikMainActivity activity;
	public final EditText input;

	public ScanKeyListener2(SollavikMainActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter is handled. Every other event returns false, so the view
		// processes it normally.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			String scannedId = this.input.getText().toString().trim();
			ArrayList<Order> foundJobs = this.activity.getJobsByReference(scannedId);

			if (foundJobs.isEmpty()) {
				this.activity.playErrorFeedback();
				Toast.makeText(this.activity.getApplicationContext(), activity.getString(R.string.scan_to_pickup_not_found_in_job_list), Toast.LENGTH_SHORT).show();
			} else {
				StringBuilder label;
				if (foundJobs.size() == 1) {
					// Org and job type are copied from the match only when null or empty, so an
					// earlier selection is kept.
					if (this.activity.selectedOrgId == null || this.activity.selectedOrgId.equals("")) {
						this.activity.selectedOrgId = foundJobs.get(0).orgId;
					}

					if (this.activity.selectedJobType == null || this.activity.selectedJobType.equals("")) {
						this.activity.selectedJobType = foundJobs.get(0).type;
					}
					this.activity.selectMassPodJob(foundJobs.get(0), "external_type");
					label = new StringBuilder();
				} else {
					// show dialog to select job for pod
					this.activity.showMassPodSelectionDialog(foundJobs);
					label = new StringBuilder();
				}
				// TextHelper builds the label from button_text_pod and " (". The selected-job
				// count and ")" are then appended.
				TextHelper.appendString(this.activity.resources, R.string.button_text_pod, label, " (");
				String buttonText = label.append(this.activity.selectedJobs.size()).append(")").toString();
				this.activity.selectButton.setText(buttonText);
			}
			// Clear scan to pickup input box
			this.input.setText("");
			return true;
		}
		return false;
	}
}
