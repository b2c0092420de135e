/*
 * Takes the main activity but keeps no reference to it, so a click has no effect beyond what the
 * dialog does itself.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

/**
 * Dialog button listener that takes no action.
 */
public class MainDialogClickListener2 implements DialogInterface.OnClickListener {

    public MainDialogClickListener2(SollavikMainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
