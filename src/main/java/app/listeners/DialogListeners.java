/*
 * A stateless no-op click listener kept as a singleton. Every public constant refers to the same
 * object, so comparing any two of them with == is always true.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * A dialog button (OK, Cancel) whose click only closes the dialog, which the dialog does by itself,
 * so nothing is done here. One shared instance, under the names the screens use.
 */
public final class DialogListeners implements DialogInterface.OnClickListener {

    public static final DialogListeners INSTANCE = new DialogListeners();
    public static final DialogListeners OK = INSTANCE;
    public static final DialogListeners okListener = INSTANCE;
    public static final DialogListeners MESSAGE_POSITIVE = INSTANCE;
    public static final DialogListeners VERSION_POSITIVE = INSTANCE;

    /**
     * Private, so the aliases above stay the only instance.
     */
    private DialogListeners() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
