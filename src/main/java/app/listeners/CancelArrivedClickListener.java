/*
 * A click handler with two modes, chosen by which constructor ran. Mode 0, built with the main
 * activity, closes the dialog and starts a check-in scan. Mode 1, built with MassPodActivity,
 * closes the dialog, shows a cancel snackbar and clears the activity's arrival fields. It then
 * writes those cleared values into the stored POD record of every selected job and saves each one.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.DeliveryStop;
import api.Order;
import app.events.SollavikUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class CancelArrivedClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the main-activity constructor and to 1 by the MassPodActivity constructor.
     * onClick treats every value except 0 as the mass-POD branch.
     */
    public final int action;
    public final AlertDialog dialog;
    public final Object target;

    public CancelArrivedClickListener(AlertDialog alertDialog, MassPodActivity massPodActivity) {
        this.action = 1;
        this.dialog = alertDialog;
        this.target = massPodActivity;
    }

    public CancelArrivedClickListener(SollavikMainActivity sollavikMainActivity, AlertDialog alertDialog) {
        this.action = 0;
        this.target = sollavikMainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                SollavikMainActivity sollavikMainActivity = (SollavikMainActivity) target;
                AlertDialog alertDialog = this.dialog;
                Objects.requireNonNull(sollavikMainActivity);
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                sollavikMainActivity.scanCheckIn();
                break;
            }
            default: {
                AlertDialog alertDialog = this.dialog;
                MassPodActivity activity = (MassPodActivity) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                alertDialog.dismiss();
                String string = activity.getApplicationContext().getString(R.string.darryl_action_cancel_arrived_at_location);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "applicationContext.getSt…ncel_arrived_at_location)");
                activity.showSnackbar(string);
                // These four resets must happen before the loop, because the loop copies these
                // exact fields into each record. Moving them after it would save the old arrival
                // data back.
                activity.lastUpdated = 0L;
                activity.lastLatitude = null;
                activity.lastLongitude = null;
                activity.firstPodTime = 0L;
                ArrayList<Order> arrayList = activity.selectedJobs;
                // If selectedJobs was never set, the click throws an uninitialized-property error
                // instead of quietly skipping the records.
                if (arrayList == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                // Clear the arrival data on every selected job's POD record
                Iterator<Order> it = arrayList.iterator();
                while (it.hasNext()) {
                    Order next = it.next();
                    // Jobs with no stored POD record are skipped, and no record is created for
                    // them.
                    DeliveryStop podById = SollavikUtil.getPodById(activity.getApplicationContext(), next.id);
                    if (podById != null) {
                        podById.arrLat = activity.lastLatitude;
                        podById.arrLng = activity.lastLongitude;
                        podById.arrTracked = activity.lastUpdated;
                        podById.arrTime = activity.firstPodTime;
                        // Each record is saved separately inside the loop. If a save throws
                        // partway through, the jobs handled before it have already been cleared.
                        SollavikUtil.savePodRecord(activity.getApplicationContext(), podById);
                    }
                }
            }
        }
    }
}
