/*
 * Serves as the OK button handler of the server-unreachable dialog; its constructor and click
 * method both do nothing.
 */
package app.jobs;

import android.content.DialogInterface;

public class ServerUnreachableClickListener implements DialogInterface.OnClickListener {
    public ServerUnreachableClickListener(CheckInResultRunnable resultRunnable) {}
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
