/*
 * Serves as the OK button handler of the failed check-in dialog; its constructor and click method
 * both do nothing.
 */
package app.jobs;

import android.content.DialogInterface;

public class CheckInFailedClickListener implements DialogInterface.OnClickListener {
    public CheckInFailedClickListener(CheckInResultRunnable resultRunnable) {}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
