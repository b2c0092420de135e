/*
 * Closes the held AlertDialog when clicked. The action code only decides whether the dialog's
 * visibility is checked first.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;


public final class DismissClickListener2 implements View.OnClickListener {
    public final int action;
    public final AlertDialog dialog;

    public DismissClickListener2(AlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                AlertDialog dismiss = this.dialog;
                dismiss.dismiss();
                break;
            case 2:
                AlertDialog alertDialog = this.dialog;
                // Only action 2 checks isShowing first. Every other action, including values
                // outside 0 to 3, calls dismiss directly.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case 3:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
