/*
 * Click listener for the server-unreachable alert's OK button. It ignores its constructor argument
 * and does nothing on click, so pressing OK only closes the dialog.
 */
package app.jobs;

import android.content.DialogInterface;

public class ServerUnreachableOkListener implements DialogInterface.OnClickListener
{
	public ServerUnreachableOkListener(ResultRunnable resultRunnable) {
	}

	public ServerUnreachableOkListener(DriverResultRunnable runnable) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
