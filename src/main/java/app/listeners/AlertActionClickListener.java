/*
 * Closes an AlertDialog when a view is clicked, with an integer id choosing among branches that
 * each dismiss the same dialog. One instance is bound to one dialog at construction, and the
 * clicked view is not used.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.VIChecklistItemActivity;

public final class AlertActionClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch; ids 0, 1 and 2 and any other value all end by dismissing the
     * dialog.
     */
    public final int id;
    public final AlertDialog dialog;

    public AlertActionClickListener(AlertDialog dialog, int id) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 2:
                {
                    AlertDialog currentDialog = this.dialog;
                    // Throws if the dialog is null, before dismiss is reached; the other branches
                    // call dismiss without this check.
                    Intrinsics.checkNotNullParameter(currentDialog, "$alertDialog");
                    currentDialog.dismiss();
                }
            break;
            case 0: {
                {
                    AlertDialog currentDialog = this.dialog;
                    currentDialog.dismiss();
                }
                break;
            }
            case 1: {
                this.dialog.dismiss();
                break;
            }
            default: {
                {
                    AlertDialog currentDialog = this.dialog;
                    String TAG = VIChecklistItemActivity.TAG;
                    currentDialog.dismiss();
                }
            }
        }
    }
}
