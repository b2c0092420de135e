/*
 * Handles a dialog button click by casting the stored target to the type that type selects,
 * closing the stored dialog and then acting on the target's activity. Type 0 logs an analytics
 * event. Type 1 logs a sign-up and opens the register page. Every other type clears the arrival
 * and location fields of a SollavikPodActivity, marks it modified and shows a snackbar. All three
 * fields are final and set once in the constructor, so one instance always takes the same branch.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

/**
 * One listener serves three dialogs; type fixes what target must be: 0 a SollavikMainActivity, 1 a
 * SollavikPodActivity.PodActivityCallback, anything else a PodMenuItemClickListener. Any other
 * target type fails with ClassCastException.
 */
public final class ActionClickListener4 implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ActionClickListener4(Object target, androidx.appcompat.app.AlertDialog dialog, int type) {
        this.type = type;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each branch casts before requireNonNull, so a null target passes the cast and then fails
        // with a NullPointerException at requireNonNull.
        switch (this.type) {
            case 0: {
                SollavikMainActivity activity = (SollavikMainActivity)this.target;
                androidx.appcompat.app.AlertDialog dialog = this.dialog;
                Objects.requireNonNull(activity);
                // In cases 0 and 1 the dismiss is guarded by isShowing, so a dialog that has
                // already closed is left alone; the default branch dismisses without this check.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                activity.analytics.logEvent("demo_click_dismiss_not_registered", null);
                Log.d("SollavikMainActivity", "logFCMClickDismissNotRegistered: ");
                return;
            }
            case 1: {
                SollavikPodActivity.PodActivityCallback callback = (SollavikPodActivity.PodActivityCallback)this.target;
                androidx.appcompat.app.AlertDialog dialog = this.dialog;
                Objects.requireNonNull(callback);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The sign-up event is logged before the register page is opened, and both are
                // static calls that take the callback's activity.
                SollavikPodActivity.logSignUpAfterDemoSubmitted(callback.activity);
                SollavikPodActivity.openRegisterPage(callback.activity);
                return;
            }
            default: {
                PodMenuItemClickListener listener = (PodMenuItemClickListener)this.target;
                AlertDialog dialog = this.dialog;
                Objects.requireNonNull(listener);
                dialog.dismiss();
                // Cancels an arrival: location is switched off, the saved coordinates go back to
                // 0.0 and the geofence time is cleared.
                listener.activity.locationEnabled = false;
                SollavikPodActivity activity = listener.activity;
                activity.savedLongitude = 0.0;
                activity.savedLatitude = 0.00;
                activity.geofenceTime = null;
                // This is the same activity object as above; its arrival times return to 0L and
                // its coordinates to null, which drops the values that ArrivedClickListener
                // writes.
                activity = listener.activity;
                activity.arrivalTrackedTime = 0L;
                activity.arrivalLongitude = null;
                activity.arrivalLatitude = null;
                activity.arrivalTime = 0L;
                // modified is set to true, as in every listener here that changes the pod
                // activity's fields.
                activity.modified = true;
                activity.showSnackbar(activity.resources.getString(R.string.darryl_action_cancel_arrived_at_location));
                return;
            }
        }
    }
}
