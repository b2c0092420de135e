/*
 * Dialog click listener that takes no action on any click; its constructor accepts the job item
 * dialog but stores nothing.
 */
package com.sollavik.app;

import android.content.DialogInterface;

public class NoopClickListener implements DialogInterface.OnClickListener {
	public NoopClickListener(SollavikJobActivity.JobItemHandler.JobItemDialog dialog) {}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
