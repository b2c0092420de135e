/*
 * OK handler for the reply result dialog; it ignores its runnable and adds nothing to closing the
 * dialog.
 */
package app.jobs;

import android.content.DialogInterface;

public class ReplyOkListener implements DialogInterface.OnClickListener {
    public ReplyOkListener(ReplyResultRunnable runnable) {}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
