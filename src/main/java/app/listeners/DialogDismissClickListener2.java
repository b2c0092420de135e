/*
 * Dismisses an AppCompat alert dialog when a view is clicked, using an index that picks which
 * dismiss path to take.
 */
package app.listeners;

import android.view.View;

public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final int index;

    public DialogDismissClickListener2(final androidx.appcompat.app.AlertDialog dialog, final int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Every index ends up dismissing the dialog. Only index 1 checks isShowing first, so it
        // skips the dismiss call when the dialog is no longer on screen.
        switch (index) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}
