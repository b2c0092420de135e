/*
 * When a job item dialog closes, gets the input method service through the holder's parent
 * activity and toggles the soft keyboard with no show flags and HIDE_NOT_ALWAYS (2) as the hide
 * flag.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;

public final class DismissKeyboardListener implements DialogInterface.OnDismissListener {
    public final JobItemDialog holder;

    public DismissKeyboardListener(JobItemDialog holder) {
        this.holder = holder;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager)this.holder.parent.activity.getApplicationContext().getSystemService("input_method");
        imm.toggleSoftInput(0, 2);
    }
}
