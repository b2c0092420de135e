/*
 * Dialog button handler that takes an activity without keeping it and does nothing when a button
 * is clicked.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

public class MainDialogClickListener3 implements DialogInterface.OnClickListener {
    public MainDialogClickListener3(SollavikMainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // intentionally empty
    }
}
