/*
 * Applies a vehicle history fetch result on the main thread. The owner's progress dialog is always
 * closed, and only the success status goes further. When the owner reports data, the entries are
 * appended to the activity's list, the adapter is rebuilt and the empty text is toggled. When it
 * reports failure, a non-cancellable server-unreachable alert is shown, and its OK button is
 * handled by ConfirmActionClickListener.
 */
package callbacks;

import android.content.DialogInterface;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import com.sollavik.app.activity.VIHistoryActivity;

import app.adapter.ViHistoryAdapter;
import app.jobs.VehicleHistoryFetchDialog;
import app.listeners.ConfirmActionClickListener;
import app.ui.RecyclerBaseBinding;

import java.util.Objects;

/**
 * Runs on the main thread with the status sent by VehicleHistoryFetchDialog. A cancelled status
 * only closes the progress dialog. The kind HistoryResultHandler passes is not needed: the OK
 * button's listener id is fixed below.
 */
public final class MainThreadPoster implements Runnable {
    public final VehicleHistoryFetchDialog owner;
    public final Object status;
    public final VIHistoryActivity activity;

    /**
     * kind is accepted but not stored.
     */
    public MainThreadPoster(VehicleHistoryFetchDialog owner, Object status, VIHistoryActivity activity, int kind) {
        this.owner = owner;
        this.status = status;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null dialog is simply skipped, as is one already dismissed.
        Dialog dialog = this.owner.dialog;
        // The progress dialog is closed first, whatever the status.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Objects.equals accepts a null status. Any status other than this exact string, including
        // cancellation, ends after the dismiss above.
        if (Objects.equals(this.status, "TASK_STATUS_SUCCESS")) {
            // succeeded is false only when every attempt failed or returned nothing.
            if (owner.succeeded) {
                // addAll appends to whatever historyItems already holds, and the new adapter is
                // given the whole list.
                this.activity.historyItems.addAll(owner.historyEntries);
                RecyclerBaseBinding binding = this.activity.binding;
                binding.itemsList.setAdapter(new ViHistoryAdapter(this.activity.historyItems));
                // An empty history shows the empty text instead of the list.
                binding.titleText.setVisibility(this.activity.historyItems.isEmpty() ? View.VISIBLE : View.GONE);
                Log.d(VIHistoryActivity.logTag, "setupHistory: historyItems = " + this.activity.historyItems.size());
            } else {
                try {
                    // Reached when all attempts failed; its OK button closes the screen.
                    AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();
                    Window window = alertDialog.getWindow();
                    window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    // Not cancellable, so the OK button is the only way to leave the alert.
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    Resources resources = this.owner.resources;
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_server_unreachable));
                    // Any id above 3 is ConfirmActionClickListener's VIHistoryActivity branch.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new ConfirmActionClickListener(this.activity, 4));
                    alertDialog.show();
                } catch (Exception e) {
                    // Any exception while building or showing the alert is only logged, and the
                    // screen is left without a message.
                    Log.e(VehicleHistoryFetchDialog.TAG, e.toString());
                }
            }
        }
    }
}
