/*
 * Dialog button listeners keyed by index, with five shared instances. Indices 0 to 2 ignore the
 * click, while any other index cancels the dialog it belongs to.
 */
package app.listeners;

import android.content.DialogInterface;

public final class PodDialogClickListener5 implements DialogInterface.OnClickListener {
    public static final PodDialogClickListener5 podAction = new PodDialogClickListener5(0);
    public static final PodDialogClickListener5 massPodAction = new PodDialogClickListener5(1);
    public static final PodDialogClickListener5 checklistAction = new PodDialogClickListener5(2);
    public static final PodDialogClickListener5 checklistItemAction = new PodDialogClickListener5(3);
    // Cancel button of the tasks' progress dialogs: cancels the dialog, so its OnCancelListener stops the task.
    public static final PodDialogClickListener5 INSTANCE = new PodDialogClickListener5(4);

    public final int index;

    public PodDialogClickListener5(final int index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Index 3, used by checklistItemAction, falls into the default branch as well, so it
        // cancels the dialog just as INSTANCE with index 4 does.
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                dialog.cancel();
        }
    }
}
