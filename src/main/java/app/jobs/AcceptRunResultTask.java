/*
 * Runs on the main thread with the status an AcceptRunHandler received, closes the owning
 * AcceptRunTask's progress dialog and tells the user how the accept went. A success status with a
 * server ack shows a dialog chosen by the server's stat string. A success status without an ack
 * shows a server-unreachable dialog. TASK_STATUS_CANCELLED only closes the progress dialog.
 */
package app.jobs;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

public class AcceptRunResultTask implements Runnable {
    public final AcceptRunHandler handler;
    public final Object status;

    public AcceptRunResultTask(AcceptRunHandler handler, Object status) {
        this.handler = handler;
        this.status = status;
    }

    @Override
    public void run() {
        // Dismiss progress dialog
        if (this.handler.task.progressDialog != null && this.handler.task.progressDialog.isShowing()) {
            this.handler.task.progressDialog.dismiss();
        }

        // Only TASK_STATUS_SUCCESS leads to a dialog; after a cancel nothing more is shown.
        if (status.equals("TASK_STATUS_SUCCESS")) {
            // succeeded is set only when the server answered with ack "success"; false here means
            // every attempt failed, up to three.
            if (this.handler.task.succeeded) {
                // The invalid-run texts are the default. Any stat other than "ok" or
                // "unauthorized" ends here, including the empty string kept when the reply had no
                // stat.
                String title = this.handler.task.resources.getString(R.string.alertdialog_title_accept_run_invalid);
                String message = this.handler.task.resources.getString(R.string.alertdialog_message_accept_run_invalid);
                if (this.handler.task.stat.equals("ok")) {
                    title = this.handler.task.resources.getString(R.string.alertdialog_title_run_accepted);
                    message = this.handler.task.resources.getString(R.string.alertdialog_message_run_accepted);
                }
                else if (this.handler.task.stat.equals("unauthorized")) {
                    title = this.handler.task.resources.getString(R.string.alertdialog_title_accept_run_unauthorized);
                    message = this.handler.task.resources.getString(R.string.alertdialog_message_accept_run_unauthorized);
                }

                // Any exception from building or showing the dialog is logged, and the dialog is
                // skipped.
                try {
                    AlertDialog dialog = new AlertDialog.Builder(this.handler.activity).create();

                    dialog.setTitle(title);
                    dialog.setMessage(message);
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.handler.task.resources.getString(R.string.button_text_ok), new AcceptRunOkListener(this));

                    dialog.show();
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
            else {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(this.handler.activity).create();

                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    dialog.setTitle(R.string.alertdialog_title_server_unreachable);
                    dialog.setMessage(this.handler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.handler.task.resources.getString(R.string.button_text_ok), new ServerErrorOkListener(this));

                    dialog.show();
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
        }
    }
}
