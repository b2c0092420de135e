/*
 * Five shared dialog button listeners, built once in the static initializer and reached through
 * the constants. Their onClick ignores the dialog and the button, so attaching one adds no action
 * beyond what the dialog itself does on a click.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public static final DialogClickListener MAIN;
    public static final DialogClickListener NOTE;
    public static final DialogClickListener POD;
    public static final DialogClickListener MASS_POD;
    public static final DialogClickListener MASS_POD_ALT;

    static {
        DialogClickListener dialogClickListener;
        DialogClickListener dialogClickListener2;
        DialogClickListener dialogClickListener3;
        DialogClickListener dialogClickListener4;
        DialogClickListener dialogClickListener5;

        // Indexes run from 0 for MAIN to 4 for MASS_POD_ALT, one distinct index per constant.
        dialogClickListener = new DialogClickListener(0);
        MAIN = dialogClickListener;
        dialogClickListener2 = new DialogClickListener(1);
        NOTE = dialogClickListener2;
        dialogClickListener4 = new DialogClickListener(2);
        POD = dialogClickListener4;
        dialogClickListener3 = new DialogClickListener(3);
        MASS_POD = dialogClickListener3;
        dialogClickListener5 = new DialogClickListener(4);
        MASS_POD_ALT = dialogClickListener5;
    }

    public final int index;

    /**
     * Public, so further instances with other indexes can be made beside the five constants.
     */
    public DialogClickListener(int index) {
        this.index = index;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing to do here, whichever dialog this belongs to.
    }
}
