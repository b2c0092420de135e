/*
 * Starts a ReattemptJobTask for the parent menu's order when the reattempt confirmation's positive
 * button is pressed, whichever dialog or button index is passed.
 */
package com.sollavik.app;

import android.content.DialogInterface;

import app.jobs.ReattemptJobTask;

public class ReattemptConfirmListener implements DialogInterface.OnClickListener {
    public final MenuActionListener parent;

    public ReattemptConfirmListener(MenuActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int widgetId) {
        new ReattemptJobTask(this.parent.owner.activity, this.parent.order.id);
    }
}
