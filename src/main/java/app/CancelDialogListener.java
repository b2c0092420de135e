/*
 * Gives the dialog's cancel button a named constant that is the same shared DialogListeners
 * object; the private constructor keeps the class from being instantiated.
 */
package app;

import android.content.DialogInterface;

import app.listeners.DialogListeners;

/**
 * Cancel of the stop-tracking confirmation: the button only closes the dialog (DialogListeners).
 */
public final class CancelDialogListener {
    public static final DialogInterface.OnClickListener INSTANCE = DialogListeners.INSTANCE;

    private CancelDialogListener() {
    }
}
