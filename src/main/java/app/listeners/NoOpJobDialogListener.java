/*
 * Dialog button listener that takes no action on click, for buttons that need a listener but no
 * behaviour of their own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikJobActivity;

public class NoOpJobDialogListener implements DialogInterface.OnClickListener {
    public NoOpJobDialogListener(final SollavikJobActivity activity) {}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // does nothing
    }
}
