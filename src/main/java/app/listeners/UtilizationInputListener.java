/*
 * Confirms the utilization dialog opened from a pod menu. It closes the dialog, parses the text as
 * a double into the pod activity's utilization and marks the activity modified. It then shows the
 * localized label with the raw input in a snackbar.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class UtilizationInputListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final PodMenuItemClickListener owner;
    public final EditText input;

    public UtilizationInputListener(PodMenuItemClickListener owner, androidx.appcompat.app.AlertDialog dialog, EditText input) {
        this.owner = owner;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        PodMenuItemClickListener listener = this.owner;
        AlertDialog dialog = this.dialog;
        EditText inputField = this.input;
        Objects.requireNonNull(listener);
        dialog.dismiss();
        String inputText = inputField.getText().toString();
        // Double.parseDouble accepts "75" or "75.5" and trims surrounding spaces. An empty or
        // non-numeric field throws; only the message is logged and utilization keeps its previous
        // value.
        try {
            listener.activity.utilization = Double.parseDouble(inputText);
            SollavikPodActivity activity = listener.activity;
            activity.modified = true;
            String snackbarText = activity.resources.getString(R.string.darryl_action_utilization) + " " + inputText;
            activity.showSnackbar(snackbarText);
        } catch (NumberFormatException e2) {
            Log.v("", e2.getMessage());
        }
    }
}
