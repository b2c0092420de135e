package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

/**
 * Another no-op dialog click listener created by SollavikPodActivity.
 */
public class NoOpPodReviewDialogListener implements DialogInterface.OnClickListener {

    /**
     * Keeps no reference to the activity. A click only lets the dialog close as usual.
     */
    public NoOpPodReviewDialogListener(SollavikPodActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No-op
    }
}
