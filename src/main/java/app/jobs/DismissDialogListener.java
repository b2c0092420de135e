/*
 * OK-button listener for the unreachable-server dialog; stores nothing and does nothing on click.
 */
package app.jobs;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

  public DismissDialogListener(SummaryGroupResultRunnable handler) {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
