/*
 * Button listener that ignores its constructor argument and does nothing when clicked, leaving the
 * dialog's own dismissal.
 */
package app.jobs;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    public NoOpClickListener(GeocodeResultTask resultTask) { }

    @Override
    public void onClick(DialogInterface dialog, int item) { }
}
