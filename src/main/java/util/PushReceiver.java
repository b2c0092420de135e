/*
 * Adds nothing to ActionReceiver: its constructor hands the main activity to the parent, and every
 * broadcast is handled by inherited code.
 */
package util;

import app.events.ActionReceiver;

import com.sollavik.app.SollavikMainActivity;

/**
 * The main screen's receiver of the local PUSH broadcast ({"act": n} in extra "msg"). It is the
 * receiver the other screens register as ActionReceiver, which already handles
 * SollavikMainActivity (incoming jobs, jobs updated with a SyncJob, open jobs).
 */
public class PushReceiver extends ActionReceiver {

    public PushReceiver(SollavikMainActivity activity) {
        super(activity);
    }
}
