package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

/**
 * No-op dialog click listener created by SollavikPodActivity.
 */
public class NoOpPodDialogListener implements DialogInterface.OnClickListener {

    /**
     * The activity argument is not kept. Clicks do nothing beyond the dialog's own dismissal.
     */
    public NoOpPodDialogListener(SollavikPodActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No-op
    }
}
