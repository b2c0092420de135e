/*
 * Runs on the main thread with the status string from TaskResultHandler and turns the driver fetch
 * outcome into the next dialog. It first dismisses the progress dialog. For the success status it
 * then shows either a driver picker or a server-unreachable alert, depending on the owner's
 * succeeded flag. The cancelled status ends with the dismissal alone.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import app.listeners.JobItemSelectListener;

import java.util.ArrayList;

public class DriverResultRunnable implements Runnable {

    public final TaskResultHandler handler;
    public final Object status;

    public DriverResultRunnable(TaskResultHandler handler, Object taskStatus) {
        this.handler = handler;
        this.status = taskStatus;
    }

    @Override
    public void run() {
        // After a cancel the dialog may already be gone, so it is dismissed only while still
        // showing.
        if (this.handler.owner.dialog != null && this.handler.owner.dialog.isShowing()) {
            this.handler.owner.dialog.dismiss();
        }

        // The success string also arrives after five failed attempts, so succeeded is what
        // separates a real result from the unreachable case.
        if (status.equals("TASK_STATUS_SUCCESS")) {
            if (this.handler.owner.succeeded) {
                ArrayList<String> drivers = this.handler.owner.drivers;
                // Appends the cancel label as the last item of the owner's own list; for example,
                // drivers A and B become the items A, B, Cancel. JobItemSelectListener receives
                // the same array.
                drivers.add(this.handler.activity.resources.getString(R.string.alertdialog_item_cancel));
                final CharSequence[] driverArray = drivers.toArray(new CharSequence[drivers.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this.handler.activity);

                builder.setTitle(R.string.alertdialog_title_select_driver);
                builder.setItems(driverArray, new JobItemSelectListener(this.handler.activity, driverArray));
                builder.show();
            }else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.handler.activity);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    String message = this.handler.owner.resources.getString(R.string.alertdialog_message_server_unreachable);
                    alertDialog.setMessage(message);
                    String buttonText = this.handler.owner.resources.getString(R.string.button_text_ok);
                    // The OK button's listener is given this runnable, which gives it access to
                    // the handler, the owner and the activity.
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText, new ServerUnreachableOkListener(this));
                    alertDialog.show();
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
        }
    }

}
