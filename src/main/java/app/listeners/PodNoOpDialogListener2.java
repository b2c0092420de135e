/*
 * A POD dialog button listener with an empty click handler. The activity passed in is not stored,
 * so the only effect of a press is the dialog's default closing behaviour.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

public class PodNoOpDialogListener2 implements DialogInterface.OnClickListener {
    public PodNoOpDialogListener2(SollavikPodActivity sollavikPodActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
