/*
 * Applies the checklist loader's result on the main thread, and always closes the progress dialog
 * first. A success status with a finished load fills the activity's item and name lists, then
 * wires the list adapter and the organisation spinner. A success status without a finished load
 * shows a server-unreachable alert that cannot be cancelled. Any status other than
 * "TASK_STATUS_SUCCESS" stops once the dialog is closed. All input comes from the loader's fields,
 * and all output goes into the activity's fields and binding.
 */
package tasks;

import android.content.DialogInterface;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import com.sollavik.app.activity.VIActivity;

import app.activity.listeners.PendingJobsHandler;
import app.activity.listeners.VIItemSelectedListener;
import app.adapter.ViChecklistAdapter;
import app.jobs.AllChecklistsLoader;
import app.listeners.DialogActionClickListener;
import app.ui.HomeBaseBinding;

import java.util.Objects;

/**
 * Runs on the main thread with the status sent by AllChecklistsLoader. A cancelled status only
 * closes the progress dialog. kind is the listener id the loader passes (3, the VIActivity one of
 * DialogActionClickListener).
 */
public final class LoaderResultRunnable implements Runnable {
    public final AllChecklistsLoader owner;
    public final Object status;
    public final VIActivity activity;
    public final int kind;

    public LoaderResultRunnable(AllChecklistsLoader owner, Object status, VIActivity activity, int kind) {
        this.owner = owner;
        this.status = status;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Read from the loader on each run; it is null when no progress dialog was shown, which
        // the next check allows for.
        Dialog dialog = this.owner.progressDialog;
        // The progress dialog is closed first, whatever the status.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Objects.equals accepts a null status, which counts as not successful.
        if (Objects.equals(this.status, "TASK_STATUS_SUCCESS")) {
            // finished is false only when every attempt failed or returned nothing.
            if (owner.finished) {
                // Appends to whatever the activity's lists already hold; the spinner adapter below
                // wraps this same checklistNames list, so its entries are exactly these names.
                this.activity.items.addAll(owner.checklists);
                this.activity.checklistNames.addAll(owner.orgNames);
                HomeBaseBinding binding = this.activity.binding;

                // A row's "begin check" goes through PendingJobsHandler to openChecklist.
                ViChecklistAdapter adapter = new ViChecklistAdapter(this.activity.items, new PendingJobsHandler(this.activity));
                // The same adapter instance is both stored on the activity and set on the recycler
                // view.
                this.activity.viAdapter = adapter;
                binding.recyclerView.setAdapter(adapter);

                // One spinner entry per enabled organisation, with "All organisations" first when
                // there is more than one; VIItemSelectedListener filters the rows by the name.
                ArrayAdapter<String> orgAdapter = new ArrayAdapter<>(this.activity, R.layout.custom_spinner_text, this.activity.checklistNames);
                orgAdapter.setDropDownViewResource(R.layout.custom_spinner_text);
                binding.appCompatSpinner.setAdapter(orgAdapter);
                binding.appCompatSpinner.setOnItemSelectedListener(new VIItemSelectedListener(this.activity));

                // No enabled checklist: the empty layout asks the driver to contact the admin.
                if (this.activity.items.isEmpty()) {
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.actionsLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.recyclerView.setVisibility(View.VISIBLE);
                    binding.actionsLayout.setVisibility(View.GONE);
                }
                Log.d(VIActivity.TAG, "setupChecklists: " + this.activity.items.size() + " checklists of " + this.activity.checklistNames);
            } else {
                try {
                    // Reached when all attempts failed; its OK button closes the screen.
                    AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();
                    Window window = alertDialog.getWindow();
                    window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    // With cancel off, the back key and outside touches leave the alert open, so
                    // only its button closes it.
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    Resources resources = this.owner.resources;
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_server_unreachable));
                    // The click listener gets kind unchanged, so what the button does depends on
                    // the id the loader passed.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogActionClickListener(this.activity, this.kind));
                    alertDialog.show();
                } catch (Exception e) {
                    Log.e(AllChecklistsLoader.TAG, e.toString());
                }
            }
        }
    }
}
