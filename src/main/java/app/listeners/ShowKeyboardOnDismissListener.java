/*
 * When the dialog closes, gets the input method manager through the activity's application context
 * and toggles the soft keyboard with the implicit-show flag. A hidden keyboard is shown again, and
 * a visible one is hidden.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.sollavik.app.SollavikJobActivity;

public class ShowKeyboardOnDismissListener implements DialogInterface.OnDismissListener {
    public final SollavikJobActivity activity;

    public ShowKeyboardOnDismissListener(final SollavikJobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        ((InputMethodManager) this.activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
