package app.jobs;

import android.content.DialogInterface;

public class ServerUnreachableOkListener implements DialogInterface.OnClickListener {
    public ServerUnreachableOkListener(DriverResultRunnable runnable) {
    }

    /**
     * A click takes no action here, and the constructor argument is not kept.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

    }
}
