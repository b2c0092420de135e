/*
 * Confirms a numeric input dialog opened from a pod menu and stores the value in the owner's pod
 * activity. type picks the field: 0 is hold time as a double, 1 is pallet count as an int, and
 * anything else is temperature as a double. Each branch closes the dialog before reading the text,
 * then sets modified and shows the localized label followed by the raw input in a snackbar. On a
 * parse error a branch only logs and keeps the old value.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class NumberInputListener implements View.OnClickListener {
    public final int type;
    public final PodMenuItemClickListener owner;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText input;

    public NumberInputListener(PodMenuItemClickListener owner, androidx.appcompat.app.AlertDialog dialog, EditText input, int type) {
        this.type = type;
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                // listener is declared in case 0 and reused by the later labels; this compiles
                // because the whole switch is one scope and each case assigns it before use.
                PodMenuItemClickListener listener = this.owner;
                AlertDialog alertDialog = this.dialog;
                EditText inputField = this.input;
                Objects.requireNonNull(listener);
                alertDialog.dismiss();
                String inputValue = inputField.getText().toString();
                try {
                    // For input "2.5", holdTime becomes 2.5 and the snackbar shows the hold-time
                    // label followed by " 2.5".
                    listener.activity.holdTime = Double.parseDouble(inputValue);
                    SollavikPodActivity activity = listener.activity;
                    activity.modified = true;
                    String snackbarMessage = activity.resources.getString(R.string.darryl_action_hold_time) + " " + inputValue;
                    activity.showSnackbar(snackbarMessage);
                } catch (NumberFormatException e2) {
                    Log.e("", e2.getMessage());
                }
                break;
            case 1:
                listener = this.owner;
                AlertDialog activeDialog = this.dialog;
                EditText numberField = this.input;
                Objects.requireNonNull(listener);
                activeDialog.dismiss();
                String rawInput = numberField.getText().toString();
                try {
                    // parseInt rejects decimals, so "4" stores 4, while "4.0" throws and
                    // palletCount keeps its previous value.
                    listener.activity.palletCount = Integer.parseInt(rawInput);
                    SollavikPodActivity mainActivity = listener.activity;
                    mainActivity.modified = true;
                    String logMessage = mainActivity.resources.getString(R.string.darryl_action_pallets) + " " + rawInput;
                    mainActivity.showSnackbar(logMessage);
                } catch (NumberFormatException e2) {
                    Log.v("", e2.getMessage());
                }
                break;
            // Any type other than 0 and 1 lands here and writes temperature.
            default:
                listener = this.owner;
                AlertDialog dialog = this.dialog;
                EditText textInput = this.input;
                Objects.requireNonNull(listener);
                dialog.dismiss();
                String textValue = textInput.getText().toString();
                try {
                    // Double.parseDouble accepts a leading minus, so "-18" stores -18.0, and it
                    // trims surrounding whitespace, which parseInt in case 1 does not.
                    listener.activity.temperature = Double.parseDouble(textValue);
                    SollavikPodActivity podActivity = listener.activity;
                    podActivity.modified = true;
                    String finalLog = podActivity.resources.getString(R.string.darryl_action_temperature) + " " + textValue;
                    podActivity.showSnackbar(finalLog);
                } catch (NumberFormatException e2) {
                    Log.e("", e2.getMessage());
                }
        }
    }
}
