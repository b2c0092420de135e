/*
 * On dismissal of a job item dialog, looks up the input method service from the holder's parent
 * activity context and toggles the soft keyboard, passing 0 as show flags and HIDE_NOT_ALWAYS (2)
 * as hide flags.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;

public final class DismissKeyboardOnDialogListener implements DialogInterface.OnDismissListener {
    public final JobItemDialog holder;

    public DismissKeyboardOnDialogListener(JobItemDialog holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager)this.holder.parent.activity.getApplicationContext().getSystemService("input_method");
        imm.toggleSoftInput(0, 2);
    }
}
