/*
 * Closes a job item's text input dialog and hides the soft keyboard for its field, using the
 * context of the holder's parent activity; the entered text is not read or stored here.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;

import app.events.SollavikUtil;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class TextInputConfirmListener implements View.OnClickListener {
    public final EditText input;
    public final JobItemDialog holder;
    public final androidx.appcompat.app.AlertDialog dialog;

    public TextInputConfirmListener(JobItemDialog holder, androidx.appcompat.app.AlertDialog dialog, EditText input) {
        this.holder = holder;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        JobItemDialog holder = this.holder;
        AlertDialog dialog = this.dialog;
        EditText field = this.input;
        Objects.requireNonNull(holder);
        // requireNonNull above throws first when holder is null; otherwise the dialog is dismissed
        // before the keyboard is hidden.
        dialog.dismiss();
        SollavikUtil.hideKeyboard(holder.parent.activity.getApplicationContext(), field);
    }
}
