/*
 * Dialog button listener that takes no action on click, for main-screen buttons that need a
 * listener but no behaviour of their own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.sollavik.app.SollavikMainActivity;

public class NoOpMainDialogListener implements DialogInterface.OnClickListener {
    public NoOpMainDialogListener(final SollavikMainActivity activity) {}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // does nothing
    }
}
