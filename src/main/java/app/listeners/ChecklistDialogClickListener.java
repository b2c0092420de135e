/*
 * Defines dialog button listeners that each carry a fixed index. Six shared instances cover
 * indices 0 through 5, and a click on any of them runs no code.
 */
package app.listeners;

import android.content.DialogInterface;

public final class ChecklistDialogClickListener implements DialogInterface.OnClickListener {
    public final static ChecklistDialogClickListener mainAction = new ChecklistDialogClickListener(0);
    public final static ChecklistDialogClickListener podAction = new ChecklistDialogClickListener(1);
    public final static ChecklistDialogClickListener massPodAction = new ChecklistDialogClickListener(2);
    public final static ChecklistDialogClickListener checklistAction = new ChecklistDialogClickListener(3);
    public final static ChecklistDialogClickListener checklistItemAction = new ChecklistDialogClickListener(4);
    public final static ChecklistDialogClickListener defaultAction = new ChecklistDialogClickListener(5);

    /**
     * Set once in the constructor and never changed, so an instance's index is the only thing that
     * tells it apart from another.
     */
    public final int index;

    public ChecklistDialogClickListener(final int index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do on click.
    }
}
