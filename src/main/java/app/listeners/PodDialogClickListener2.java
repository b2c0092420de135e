/*
 * Takes the POD activity but keeps no reference to it, so a click has no effect beyond what the
 * dialog does itself.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikPodActivity;

/**
 * Dialog button listener that takes no action.
 */
public class PodDialogClickListener2 implements DialogInterface.OnClickListener {

    public PodDialogClickListener2(SollavikPodActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
