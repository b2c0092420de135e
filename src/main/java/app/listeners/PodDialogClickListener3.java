/*
 * Dialog button handler for the POD screen. Depending on the action fixed at construction, it
 * either finishes the activity with its current status or starts photo capture.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

public final class PodDialogClickListener3 implements DialogInterface.OnClickListener {
    public final int action;
    public final SollavikPodActivity activity;

    public PodDialogClickListener3(SollavikPodActivity sollavikPodActivity, int action) {
        this.action = action;
        this.activity = sollavikPodActivity;
    }
    @Override
    public final void onClick(DialogInterface it, int which) {
        // Action 0 finishes, and any other value captures a photo. The clicked button index is
        // ignored.
        switch (action) {
            case 0: {
                SollavikPodActivity podActivity = this.activity;
                podActivity.finishWithCurrentStatus();
                return;
            }
            default: {
                SollavikPodActivity podActivity = this.activity;
                podActivity.capturePhoto();
                return;
            }
        }
    }
}
