/*
 * Provides shared dialog button listeners that do nothing on click. The mode only selects an empty
 * switch branch, so the four static instances differ in mode alone.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
public final class PlaceholderDialogListener
        implements DialogInterface.OnClickListener {

    /**
     * Modes 0 to 2 have their own empty branches; any other value, such as 3 for
     * VI_CHECKLIST_LISTENER, takes the default branch.
     */
    public final int mode;

    public PlaceholderDialogListener(int mode) {
        this.mode = mode;
    }

    /**
     * The instances hold no state beyond mode, so one instance can serve any number of dialogs.
     */
    public static final PlaceholderDialogListener MAIN_DIALOG_LISTENER = new PlaceholderDialogListener(0);
    public static final PlaceholderDialogListener MASS_POD_LISTENER = new PlaceholderDialogListener(1);
    public static final PlaceholderDialogListener MASS_POD_CONFIRM_LISTENER = new PlaceholderDialogListener(2);
    public static final PlaceholderDialogListener VI_CHECKLIST_LISTENER = new PlaceholderDialogListener(3);
    /** The name the mass POD remove-signature dialog uses for its Cancel button. */
    public static final PlaceholderDialogListener defaultAction = MASS_POD_CONFIRM_LISTENER;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

            case 0 -> {
                //main activity
            }
            case 1 -> {
                //massPod
            }
            case 2 ->
            {
                //massPod
            }

            default -> {
                //VIChecklist
            }
        }
    }
}
