/*
 * OK-button listener for the accept-run server-unreachable dialog; it does nothing, so the click
 * only closes the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

public class ServerErrorOkListener implements DialogInterface.OnClickListener {
    public ServerErrorOkListener(AcceptRunResultTask task) { }

    @Override
    public void onClick(DialogInterface dialog, int id) { }
}
