/*
 * Stores the availability flag in the activity's session prefs on the main thread once a
 * SetAvailableTask has finished.
 */
package app.jobs;

import app.listeners.AppPrefs;

public class SetAvailableResultRunnable implements Runnable {
    public final SetAvailableHandler handler;
    public final Object result;

    public SetAvailableResultRunnable(SetAvailableHandler handler, Object result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.equals("TASK_STATUS_SUCCESS")) {
            boolean available;
            // A confirmed request stores the requested value and an unconfirmed one stores its
            // inverse; for example, a failed request to go available stores false.
            if (handler.owner.available)
                available = handler.available;
            else
                available = !handler.available;
            // Store the availability status
            AppPrefs prefs = handler.activity.sessionPrefs;
            prefs.editor.putBoolean("available", available);
            prefs.editor.apply();
        }
    }
}
