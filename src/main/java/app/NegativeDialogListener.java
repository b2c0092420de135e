/*
 * Another name for the shared DialogListeners instance, used for the negative button; the private
 * constructor means no object of this class is created.
 */
package app;

import android.content.DialogInterface;

import app.listeners.DialogListeners;

/**
 * The negative button of showMessageDialog: it only closes the dialog (DialogListeners).
 */
public final class NegativeDialogListener {
    public static final DialogInterface.OnClickListener INSTANCE = DialogListeners.INSTANCE;

    private NegativeDialogListener() {
    }
}
