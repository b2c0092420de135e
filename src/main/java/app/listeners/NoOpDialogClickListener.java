/*
 * Dialog button handler that takes a menu listener without keeping it and does nothing on any
 * click.
 */
package app.listeners;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	public NoOpDialogClickListener(PodMenuItemClickListener menuListener) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
