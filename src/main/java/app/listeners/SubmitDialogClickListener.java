/*
 * A click listener with two actions, for the POD submit dialog and the ETA-lookup dialog. Action 0
 * closes the dialog, turns location on for the POD activity and stamps geofenceTime. It then
 * either checks requirements or checks and submits, depending on the extra string. Any other
 * action, unless the lookup dialog auto-applies, updates or creates the job's stored POD record
 * and saves a FailedDelivery entry with the typed reason.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;
import api.DeliveryStop;
import api.FailedDelivery;
import api.Order;
import app.events.SollavikUtil;
import app.jobs.EtaLookupDialog;

import java.util.Objects;

public final class SubmitDialogClickListener implements View.OnClickListener {
    /**
     * 0 selects the POD branch and any other value selects the lookup branch. extra must then be a
     * String or an EditText, to match.
     */
    public final int action;
    public final Object target;
    public final AlertDialog dialog;
    public final Object extra;

    public SubmitDialogClickListener(Object target, AlertDialog dialog, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) target;
                AlertDialog dialog = this.dialog;
                String doAction = (String) this.extra;
                Objects.requireNonNull(sollavikPodActivity);
                dialog.dismiss();

                sollavikPodActivity.locationEnabled = true;
                // The saved coordinates are read and written back unchanged, so only
                // locationEnabled and geofenceTime actually change in this branch.
                Double latitude = sollavikPodActivity.savedLatitude;
                Double longitude = sollavikPodActivity.savedLongitude;
                sollavikPodActivity.locationEnabled = true;

                sollavikPodActivity.geofenceTime = System.currentTimeMillis();
                sollavikPodActivity.savedLatitude = latitude;
                sollavikPodActivity.savedLongitude = longitude;

                // Only an exact "submit_selected" runs validateRequirements, and any other string
                // runs validateAndSubmit. A null extra throws NullPointerException here.
                if (doAction.equals("submit_selected")) {
                    sollavikPodActivity.validateRequirements();
                } else {
                    sollavikPodActivity.validateAndSubmit();
                }
                break;
            }
            default: {
                EtaLookupDialog podEtaLookupDialog = (EtaLookupDialog) target;
                AlertDialog dialog = this.dialog;
                EditText reason = (EditText) this.extra;
                Objects.requireNonNull(podEtaLookupDialog);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // When autoApply is true, the click only closes the dialog and nothing is saved.
                if (!podEtaLookupDialog.autoApply) {
                    Order order = SollavikUtil.getJobById(podEtaLookupDialog.activity.getApplicationContext(), podEtaLookupDialog.requestTag);
                    DeliveryStop podRecord = SollavikUtil.getPodById(podEtaLookupDialog.activity.getApplicationContext(), podEtaLookupDialog.requestTag);

                    // An existing record only has head set to the current time. A new record is
                    // built only when the job itself is found.
                    if (podRecord != null) {
                        podRecord.head = System.currentTimeMillis();
                    } else if (order != null) {
                        // The first config option sets the slot count. For example, 3 gives a
                        // record with a three-entry long array of zeros and slot count 3.
                        int slotCount = order.config.options[0];
                        podRecord = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null, null, null, null,
                                null, slotCount, 0L, 0L, 0L, 0L, System.currentTimeMillis(), new long[slotCount], order.id, order.stat, "",
                                "", "", "", order.items, 0L, 0L, System.currentTimeMillis(), 0, 0L, order.type, null, null, null,
                                false, false, false, 0L, 0.0, 0.0);
                    }

                    SollavikUtil.savePodRecord(podEtaLookupDialog.activity.getApplicationContext(), podRecord);

                    // The failure entry is saved in every non-autoApply click, keyed by
                    // requestTag, with the dialog's timestamp and the reason text as typed.
                    FailedDelivery failedDelivery = new FailedDelivery(podEtaLookupDialog.requestTag, podEtaLookupDialog.timestamp, reason.getText().toString(), "", true, 0L, 0, 0L);
                    SollavikUtil.saveHeadRecord(podEtaLookupDialog.activity.getApplicationContext(), failedDelivery);
                }
            }
        }
    }
}
