/*
 * Applies the outcome of a ChecklistByIdLoader run on the main thread. It first dismisses the
 * loader's progress dialog, then acts only on a success status. When the loader reports loaded,
 * its items are appended to the activity's list, shown through a new adapter, and the progress and
 * signature views are updated. Otherwise a non-cancelable server-unreachable alert is shown. A
 * cancelled status only dismisses the dialog.
 */
package app.jobs;

import android.content.DialogInterface;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import com.sollavik.app.activity.VIChecklistActivity;

import api.ChecklistItem;
import app.activity.listeners.ChecklistItemClickHandler;
import app.activity.listeners.PickerDialogClickListener;
import app.adapter.ViChecklistItemAdapter;
import app.ui.ChecklistBaseBinding2;

import java.util.List;
import java.util.Objects;

public final class ChecklistResultRunnable implements Runnable {
    public final ChecklistByIdLoader owner;
    public final Object status;
    public final VIChecklistActivity activity;

    public ChecklistResultRunnable(ChecklistByIdLoader owner, Object status, VIChecklistActivity activity) {
        this.owner = owner;
        this.status = status;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The dialog is dismissed whatever the status, so it never stays on screen after the task
        // ends.
        Dialog dialog = this.owner.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.owner.progressDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
        // A success status only means the task was not cancelled; after five failed attempts it is
        // also success, so loaded decides between the list and the error alert.
        if (Objects.equals(this.status, "TASK_STATUS_SUCCESS")) {
            if (owner.loaded) {
                // Add loaded items to VIChecklistActivity's checklistItems list
                List<ChecklistItem> loadedItems = owner.checklistItems;
                // addAll appends, so items already in the activity's list are kept ahead of the
                // loaded ones.
                this.activity.checklistItems.addAll(loadedItems);
                // The adapter wraps the activity's own list, so later changes to that list are
                // what the adapter displays.
                ViChecklistItemAdapter viChecklistItemAdapter = new ViChecklistItemAdapter(this.activity.checklistItems, new ChecklistItemClickHandler(this.activity));

                ChecklistBaseBinding2 binding = this.activity.binding;

                binding.checklistItemsList.setAdapter(viChecklistItemAdapter);
                String tag = VIChecklistActivity.logTag;
                Log.d(tag, "setupChecklistItems: viChecklistItems = " + this.activity.checklistItems);

                // update progress and show signature view
                this.activity.updateProgress();

                ChecklistBaseBinding2 binding2 = this.activity.binding;
                // show signature view after the adapter is set
                binding2.inspectionSignatureLayout.setVisibility(View.VISIBLE);
                Log.d(tag, "showSignatureView: ");
            } else {
                try {
                    // Any exception while building or showing this alert is caught below and only
                    // logged, leaving no message on screen.
                    AlertDialog alertDialogWrapper = new AlertDialog.Builder(this.activity).create();
                    Window window = alertDialogWrapper.getWindow();
                    window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialogWrapper.setCancelable(false);
                    alertDialogWrapper.setTitle(R.string.alertdialog_title_server_unreachable);

                    Resources res2 = this.owner.resources;

                    alertDialogWrapper.setMessage(res2.getString(R.string.alertdialog_message_server_unreachable));
                    Resources res3 = this.owner.resources;

                    // The OK button's listener is given the activity and the value 1; the alert
                    // has no other button and cannot be cancelled, so this button is the only way
                    // to close it.
                    alertDialogWrapper.setButton(DialogInterface.BUTTON_POSITIVE, res3.getString(R.string.button_text_ok), new PickerDialogClickListener(this.activity, 1));
                    alertDialogWrapper.show();
                } catch (Exception e) {
                    Log.e(ChecklistByIdLoader.TAG, e.toString());
                }
            }
        }
    }
}
