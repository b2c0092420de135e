/*
 * OK listener for the reattempt result dialog; clicking performs no extra work.
 */
package app.jobs;

import android.content.DialogInterface;

public class ReattemptOkListener implements DialogInterface.OnClickListener {

    public ReattemptOkListener(ReattemptResultRunnable runnable) {}

    public void onClick(DialogInterface dialog, int which) {}

}
