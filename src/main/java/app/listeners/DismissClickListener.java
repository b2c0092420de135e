/*
 * Shared, stateless dialog button listeners, with one preset instance per id, for buttons that
 * need no work of their own. Only id 3 calls dismiss itself. Every other id has an empty body and
 * relies on the AlertDialog's own button handling, which closes the dialog after the listener
 * returns. The aliases below give some presets the names their dialogs use.
 */
package app.listeners;

import android.content.DialogInterface;


public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Each preset is created once and reused, so one instance can serve several dialogs at a time;
     * that holds because its only field is the final id.
     */
    public static final DismissClickListener MAIN_DISMISS = new DismissClickListener(0);
    public static final DismissClickListener MAIN_DISMISS_2 = new DismissClickListener(1);
    public static final DismissClickListener POD_DISMISS = new DismissClickListener(2);
    public static final DismissClickListener MASS_POD_DISMISS = new DismissClickListener(3);
    public static final DismissClickListener MASS_POD_DISMISS_2 = new DismissClickListener(4);
    public static final DismissClickListener MASS_POD_DISMISS_3 = new DismissClickListener(5);
    public static final DismissClickListener MASS_POD_DISMISS_4 = new DismissClickListener(6);
    /** The names the mass POD dialogs use for their OK / Cancel buttons. */
    public static final DismissClickListener OK = MASS_POD_DISMISS_2;
    /**
     * CANCEL is the id 3 preset, the one branch that dismisses explicitly.
     */
    public static final DismissClickListener CANCEL = MASS_POD_DISMISS;
    public static final DismissClickListener dismissAction = MASS_POD_DISMISS_3;

    public final int id;

    public DismissClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0: {
                break;
            }
            case 1: {
                {
                }
                break;
            }
            case 2: {
                {
                }
                break;
            }
            case 3: {
                {
                    // The dialog argument is the one whose button was pressed, so a shared
                    // instance still closes the right dialog.
                    dialog.dismiss();
                }
                break;
            }
            case 4: {
                {
                }
                break;
            }
            case 5: {
                {
                }
                break;
            }
            default: {
                {
                }
            }
        }
    }
}
