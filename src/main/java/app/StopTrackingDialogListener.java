/*
 * Relays the dialog's click to a MainDialogClickListener created from the activity and kind at
 * construction. This class holds no other state and decides nothing itself, so any change to the
 * confirmed action belongs in that listener.
 */
package app;

import android.content.DialogInterface;

import app.listeners.MainDialogClickListener;

import com.sollavik.app.SollavikMainActivity;

/**
 * "Yes" of the stop-tracking confirmation. Its work is MainDialogClickListener's kind 0: stopPod,
 * then the rating dialog when it is due.
 */
public final class StopTrackingDialogListener implements DialogInterface.OnClickListener {
    public final MainDialogClickListener listener;

    public StopTrackingDialogListener(SollavikMainActivity activity, int kind) {
        this.listener = new MainDialogClickListener(activity, kind);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listener.onClick(dialog, which);
    }
}
