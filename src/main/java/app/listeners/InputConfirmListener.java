/*
 * Confirms a single-field input dialog; every branch closes the dialog first and then reads the
 * EditText. Type 0 parses an integer crate count and type 1 a decimal weight into the pod activity
 * of a PodMenuItemClickListener, then marks the activity modified and repeats the value in a
 * snackbar. Any other type treats owner as a JobItemDialog and only hides the keyboard for the
 * field.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.events.SollavikUtil;

import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class InputConfirmListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText input;

    public InputConfirmListener(Object owner, androidx.appcompat.app.AlertDialog dialog, EditText input, int type) {
        this.type = type;
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                PodMenuItemClickListener listener = (PodMenuItemClickListener)this.owner;
                AlertDialog dialog = this.dialog;
                EditText textField = this.input;
                Objects.requireNonNull(listener);
                dialog.dismiss();
                // The text is parsed as entered. Integer.parseInt takes an optional sign and
                // digits only, so "12" sets crateCount to 12, while "12.5" or an empty field
                // throws and leaves crateCount unchanged.
                String inputText = textField.getText().toString();
                try {
                    listener.activity.crateCount = Integer.parseInt(inputText);
                    SollavikPodActivity activity = listener.activity;
                    activity.modified = true;
                    // The snackbar shows the localized label, a space and the raw input, so input
                    // "12" gives the label followed by " 12".
                    String snackbarText = activity.resources.getString(R.string.darryl_action_crates) + " " + inputText;
                    activity.showSnackbar(snackbarText);
                } catch (NumberFormatException e2) {
                    // On bad input the dialog has already closed and nothing is shown to the user;
                    // only the exception message is logged.
                    Log.v("", e2.getMessage());
                }
                return;
            }
            case 1: {
                PodMenuItemClickListener listener = (PodMenuItemClickListener)this.owner;
                AlertDialog alertDialog = this.dialog;
                EditText inputField = this.input;
                Objects.requireNonNull(listener);
                alertDialog.dismiss();
                String rawInput = inputField.getText().toString();
                try {
                    // Double.parseDouble takes forms such as "3.5", "3" and "1e2" (100.0), but the
                    // snackbar shows the raw text, so "1e2" appears exactly as typed.
                    listener.activity.weight = Double.parseDouble(rawInput);
                    SollavikPodActivity activity = listener.activity;
                    activity.modified = true;
                    String logMessage = activity.resources.getString(R.string.darryl_action_package_weight) + " " + rawInput;
                    activity.showSnackbar(logMessage);
                } catch (NumberFormatException e3) {
                    Log.e("", e3.getMessage());
                }
                return;
            }
        }
        // Types other than 0 and 1 end up here; this branch stores nothing and only hides the
        // keyboard.
        JobItemDialog holder = (JobItemDialog)this.owner;
        AlertDialog dialog = this.dialog;
        EditText field = this.input;
        Objects.requireNonNull(holder);
        dialog.dismiss();
        SollavikUtil.hideKeyboard(holder.parent.activity.getApplicationContext(), field);
    }
}
