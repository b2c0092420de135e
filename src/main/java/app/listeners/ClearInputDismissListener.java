/*
 * Hides the soft keyboard for the given text field, then dismisses the dialog whose button was
 * pressed. The activity is only used to supply the application context for the keyboard call.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.sollavik.app.SollavikJobActivity;
import app.events.SollavikUtil;

public class ClearInputDismissListener implements DialogInterface.OnClickListener {
    public final SollavikJobActivity activity;
    public final EditText edittext;

    public ClearInputDismissListener(final SollavikJobActivity activity, final EditText edittext) {
        this.activity = activity;
        this.edittext = edittext;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        SollavikUtil.hideKeyboard(this.activity.getApplicationContext(), this.edittext);
        dialog.dismiss();
    }
}
