/*
 * Confirms arrival for every order in the activity's selected jobs when a view is clicked. It
 * closes the given dialog and shows a snackbar. It restores the last saved position from
 * preferences into the activity and stamps firstPodTime with the time captured when the listener
 * was built. Unless skipArrivalUpdate is set, each order then gets a locally saved arrival record
 * and a GlobalScope coroutine running ConfirmArriveAtContinuation, with failures routed to a
 * MassPodErrorHandler.
 */
package app.activity.listeners;

import android.location.Location;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.Order;
import api.RetryRecord;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineExceptionHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ArrivedClickListener implements View.OnClickListener {

    public final AlertDialog alertDialog;

    public final MassPodActivity activity;

    /**
     * Captured at construction rather than read at click time, so a pause before the tap does not
     * move the arrival stamp.
     */
    public final long arrivalTime;

    public ArrivedClickListener(AlertDialog alertDialog, MassPodActivity massPodActivity, long arrivalTime) {
        this.alertDialog = alertDialog;
        this.activity = massPodActivity;
        this.arrivalTime = arrivalTime;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertDialog alertDialog = this.alertDialog;
        MassPodActivity massPodActivity = this.activity;
        long arrivalTime = this.arrivalTime;
        Intrinsics.checkNotNullParameter(alertDialog, "$alertDialog");
        Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        alertDialog.dismiss();
        String string = massPodActivity.getApplicationContext().getString(R.string.darryl_action_arrived_at_location);
        Intrinsics.checkNotNullExpressionValue(string, "applicationContext.getSt…tion_arrived_at_location)");
        massPodActivity.showSnackbar(string);
        // session must be initialised before any click; otherwise an
        // UninitializedPropertyAccessException is thrown after the dialog is already dismissed and
        // the snackbar shown.
        AppPrefs appPrefs = massPodActivity.session;
        if (appPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("session");
            throw null;
        }
        String previousLocation = appPrefs.getPreviousLocation();
        Location location = null;
        if (previousLocation != null) {
            try {
                JSONObject jSONObject = new JSONObject(previousLocation);
                // All three keys must be present and non-null, or location stays null; for example
                // {"lat":1.0,"lng":2.0} with no "time" key is ignored entirely.
                if (!jSONObject.isNull("lat") && !jSONObject.isNull("lng") && !jSONObject.isNull("time")) {
                    location = new Location("");
                    location.setLatitude(jSONObject.getDouble("lat"));
                    location.setLongitude(jSONObject.getDouble("lng"));
                    location.setTime(jSONObject.getLong("time"));
                }
            } catch (Exception e) {
                String message = e.getMessage();
                Intrinsics.checkNotNull(message);
                Log.v("", message);
            }
        }
        // Without a usable saved location, the activity's last latitude, longitude and update time
        // keep whatever values they already had.
        if (location != null) {
            massPodActivity.lastLatitude = location.getLatitude();
            massPodActivity.lastLongitude = location.getLongitude();
            massPodActivity.lastUpdated = location.getTime();
        }
        // Assigned even when skipArrivalUpdate is set, and before the loop, so every RetryRecord
        // built below carries this same time.
        massPodActivity.firstPodTime = arrivalTime;
        if (!massPodActivity.skipArrivalUpdate) {
            ArrayList<Order> arrayList = massPodActivity.selectedJobs;
            if (arrayList != null) {
                for (Order order : arrayList) {
                    // Saved before the coroutine is launched, so the record is stored whatever the
                    // coroutine later does; the last three fields start at zero.
                    RetryRecord retryRecord = new RetryRecord(order.id, massPodActivity.firstPodTime, 0L, 0, 0L);
                    SollavikUtil.saveArrivalRecord(massPodActivity.getApplicationContext(), retryRecord);
                    CoroutineExceptionHandler.Key handlerKey = CoroutineExceptionHandler.Key;
                    MassPodErrorHandler exceptionHandler = new MassPodErrorHandler(handlerKey, massPodActivity);
                    // GlobalScope is not bound to the activity's lifecycle, so each launch can
                    // outlive the activity; a fresh handler and coroutine are created per order.
                    BuildersKt.launch(GlobalScope.INSTANCE, exceptionHandler, CoroutineStart.DEFAULT, new ConfirmArriveAtContinuation(massPodActivity, order, null));
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
            throw null;
        }
    }
}
