/*
 * Dialog button listeners tagged with an index, with seven shared instances for 0 to 6. A click
 * runs no code, so only the chosen instance identifies the button.
 */
package app.listeners;

import android.content.DialogInterface;

public final class MiscDialogClickListener implements DialogInterface.OnClickListener {
    public final static MiscDialogClickListener mainAction = new MiscDialogClickListener(0);
    public final static MiscDialogClickListener podAction = new MiscDialogClickListener(1);
    public final static MiscDialogClickListener massPodAction = new MiscDialogClickListener(2);
    public final static MiscDialogClickListener checklistAction = new MiscDialogClickListener(3);
    public final static MiscDialogClickListener signatureAction = new MiscDialogClickListener(4);
    public final static MiscDialogClickListener defaultAction = new MiscDialogClickListener(5);
    public final static MiscDialogClickListener extraAction = new MiscDialogClickListener(6);

    /**
     * Set by the constructor. New instances may use any int beyond the seven shared ones.
     */
    public final int index;

    public MiscDialogClickListener(final int index) {
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Nothing to do on click.
    }
}
