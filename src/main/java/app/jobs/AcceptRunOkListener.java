/*
 * OK-button listener for the accept-run result dialog; it does nothing, so clicking only closes
 * the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

public class AcceptRunOkListener implements DialogInterface.OnClickListener {
    public AcceptRunOkListener(AcceptRunResultTask task) { }

    @Override
    public void onClick(DialogInterface dialog, int id) { }
}
