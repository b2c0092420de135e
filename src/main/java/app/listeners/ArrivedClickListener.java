/*
 * Records an arrival when its button is clicked. It closes the dialog, reads the last stored
 * location from the session as JSON, and copies its latitude, longitude and time into the pod
 * activity. It then stores the timestamp given at construction as the arrival time and, outside
 * demo mode, saves a RetryRecord for the job. Finally the activity is marked modified and a
 * snackbar confirms the arrival.
 */
package app.listeners;

import android.location.Location;
import android.util.Log;
import android.view.View;

import api.RetryRecord;

import app.events.SollavikUtil;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import org.json.JSONObject;

public final class ArrivedClickListener implements View.OnClickListener {
    public final long timestamp;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final SollavikPodActivity pod;

    public ArrivedClickListener(SollavikPodActivity pod, androidx.appcompat.app.AlertDialog dialog, long timestamp) {
        this.pod = pod;
        this.dialog = dialog;
        this.timestamp = timestamp;
    }

    @Override
    public final void onClick(View v) {
        SollavikPodActivity activity = this.pod;
        AlertDialog dialog = this.dialog;
        long timestamp = this.timestamp;
        Objects.requireNonNull(activity);
        dialog.dismiss();
        String locationJson = activity.session.getLastLocationJson();
        Location savedLocation = null;
        // A null JSON string, a missing or null lat, lng or time key, or a parse error all leave
        // savedLocation null. The error is only logged, so the arrival is still recorded without
        // coordinates.
        if (locationJson != null) {
            try {
                JSONObject locationData = new JSONObject(locationJson);
                if (!locationData.isNull("lat") && !locationData.isNull("lng") && !locationData.isNull("time")) {
                    savedLocation = new Location("");
                    savedLocation.setLatitude(locationData.getDouble("lat"));
                    savedLocation.setLongitude(locationData.getDouble("lng"));
                    savedLocation.setTime(locationData.getLong("time"));
                }
            } catch (Exception e2) {
                Log.e("SollavikPodActivity", e2.toString());
            }
        }
        if (savedLocation != null) {
            activity.arrivalLatitude = savedLocation.getLatitude();
            activity.arrivalLongitude = savedLocation.getLongitude();
            activity.arrivalTrackedTime = savedLocation.getTime();
        }
        // arrivalTime is the timestamp captured when the listener was built, not the click time,
        // and it is set even when no location was found.
        activity.arrivalTime = timestamp;
        if (!activity.demoMode) {
            // The record carries the job id and the arrival timestamp; its other three arguments
            // are zero.
            RetryRecord arrivalRecord = new RetryRecord(activity.jobId, timestamp, 0L, 0, 0L);
            SollavikUtil.saveArrivalRecord(activity.getApplicationContext(), arrivalRecord);
        }
        activity.modified = true;
        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_arrived_at_location));
    }
}
