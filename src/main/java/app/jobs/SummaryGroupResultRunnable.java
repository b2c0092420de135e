/*
 * Shows the result of a group fetch on the main thread. When the fetch succeeded the task's group
 * list goes to the activity; otherwise an unreachable-server dialog is shown and the activity gets
 * an empty list. The activity must be a SummaryGroupActivity, and nothing is done to it once it is
 * finishing.
 */
package app.jobs;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;
import com.sollavik.app.activity.SummaryGroupActivity;

import api.KeyValuePair;

import java.util.ArrayList;

public class SummaryGroupResultRunnable implements Runnable {

  public final SummaryGroupHandler handler;
  public final Object result;
  public final Boolean submitted;

  public SummaryGroupResultRunnable(SummaryGroupHandler handler, Object result, Boolean submitted) {
    this.handler = handler;
    this.result = result;
    this.submitted = submitted;
  }

  @Override
  public void run() {
    if (result.equals("TASK_STATUS_SUCCESS")) {
      // submitted comes from the message bundle, not from re-reading the task.
      if (submitted) {
        if (!handler.activity.isFinishing()) {
          ((SummaryGroupActivity) handler.activity).setGroupData(handler.task.groups);
        }
      } else if (!handler.activity.isFinishing()) {
        // A dialog failure is only logged, so the empty list below is still applied and the screen
        // is not left waiting.
        try {
          AlertDialog alertDialogServerUnreachable = new AlertDialog.Builder(handler.activity).create();
          alertDialogServerUnreachable.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
          alertDialogServerUnreachable.setTitle(R.string.alertdialog_title_server_unreachable);
          alertDialogServerUnreachable.setMessage(handler.task.resources.getString(R.string.alertdialog_message_server_unreachable));
          // AlertDialog buttons dismiss the dialog on click themselves, so the listener needs no
          // logic.
          alertDialogServerUnreachable.setButton(AlertDialog.BUTTON_POSITIVE, handler.task.resources.getString(R.string.button_text_ok), new DismissDialogListener(this));
          alertDialogServerUnreachable.show();
        } catch (Exception exception) {
          Log.v("", exception.getMessage());
        }
        ((SummaryGroupActivity) handler.activity).setGroupData(new ArrayList<KeyValuePair>());
      }
    }
  }
}
