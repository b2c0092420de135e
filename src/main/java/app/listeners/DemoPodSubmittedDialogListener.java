/*
 * Handles a dialog button press on the proof-of-delivery screen. Outside demo mode it hands a
 * result straight back to the activity. In demo mode it opens a follow-up dialog instead, with one
 * layout for an owner session and another for a driver session. Each layout's two buttons are
 * wired to further listeners, which receive the new dialog and a mode number.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

public class DemoPodSubmittedDialogListener implements DialogInterface.OnClickListener {
    public final SollavikPodActivity activity;

    public DemoPodSubmittedDialogListener(final SollavikPodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Outside demo mode, the label depends only on the job type: "d" gives "Not Delivered",
        // and any other value, including "c", gives "Not Collected".
        if (!this.activity.demoMode) {
            this.activity.returnResult(
                    this.activity.jobType.equals("d") ? "Not Delivered" : "Not Collected",
                    128
            );
        } else {
            // which dialog do we show?
            final AlertDialog alertDialog;
            final View dialogLayout;
            if (this.activity.session.isOwner()) {
                // owner: offer to sign up
                dialogLayout = this.activity.getLayoutInflater().inflate(R.layout.custom_dialog_demo_pod_submitted_owner, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setView(dialogLayout);
                alertDialog = builder.create();
                // The transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame. Because setCancelable(false) is set, the
                // user has to leave through one of the layout's buttons.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.setCancelable(false);

                final Button dismissButton = (Button) dialogLayout.findViewById(R.id.buttonBackFromDemoPodSubmitted);
                dismissButton.setOnClickListener(new DialogDismissClickListener2(alertDialog,1));

                final Button submitButton = (Button) dialogLayout.findViewById(R.id.buttonSignUpFromDemoPodSubmitted);
                submitButton.setOnClickListener(new CardBackgroundResetListener(this, alertDialog,2));
            } else {
                // driver: offer to go to the job list
                dialogLayout = this.activity.getLayoutInflater().inflate(R.layout.custom_dialog_demo_pod_submitted_driver, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setView(dialogLayout);
                alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.setCancelable(false);

                final Button dismissButton = (Button) dialogLayout.findViewById(R.id.buttonBackFromDemoPodSubmitted);
                dismissButton.setOnClickListener(new DismissClickListener2(alertDialog,2));

                final Button submitButton = (Button) dialogLayout.findViewById(R.id.buttonGoToJobList);
                submitButton.setOnClickListener(new ActionClickListener3(this, alertDialog, 3));
            }
            // Both branches assign alertDialog, so it is shown once here whichever layout was
            // chosen.
            alertDialog.show();
        }
    }
}
