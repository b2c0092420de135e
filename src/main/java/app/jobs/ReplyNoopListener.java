/*
 * OK handler for the reply error dialog; it keeps nothing, so a click only closes the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

// Empty listener to satisfy DialogInterface.OnClickListener
public class ReplyNoopListener implements DialogInterface.OnClickListener {
    public ReplyNoopListener(ReplyResultRunnable runnable) {}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
