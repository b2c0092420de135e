/*
 * A dialog button listener that ignores the click and does not keep the activity it is given.
 * Pressing the button only runs the dialog's default closing behaviour.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

public class MainDialogNoOpListener implements DialogInterface.OnClickListener {
    public MainDialogNoOpListener(SollavikMainActivity sollavikMainActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
