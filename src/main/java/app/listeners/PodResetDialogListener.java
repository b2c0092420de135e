/*
 * When a dialog button is pressed, this clears the POD activity's photo-review state. The
 * acknowledgement is set to false, both coordinates to 0.0 and the review time to null.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

public class PodResetDialogListener implements DialogInterface.OnClickListener {
    public final SollavikPodActivity activity;

    public PodResetDialogListener(SollavikPodActivity sollavikPodActivity) {
        this.activity = sollavikPodActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.photoReviewAcknowledged = Boolean.FALSE;
        this.activity.photoReviewLatitude = 0.0;
        this.activity.photoReviewLongitude = 0.0;
        this.activity.photoReviewTime = null;
    }
}
