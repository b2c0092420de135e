/*
 * Finds the trip time for a pre-job text and reports back through the handler. run geocodes the
 * job address and asks the route service for the time from the last stored location. It writes the
 * coordinates and seconds into the task's fields before the status message is sent.
 */
package runnables;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import api.SollavikApi;
import app.jobs.EtaRetrievalTask;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Work of an EtaRetrievalTask, run on its thread: the route time from the last stored location to
 * the job address. The seconds go into task.retries and task.finished tells that an ETA was found;
 * the status message goes to the task's handler once.
 */
public final class SendPreJobTextRunnable implements Runnable {
    public final EtaRetrievalTask task;
    public final Activity activity;
    public final String address;
    public final Handler handler;

    // The only caller passes mode 1, the pre-job text.
    public SendPreJobTextRunnable(EtaRetrievalTask task, Activity activity, String address, Handler handler, int mode) {
        this.task = task;
        this.activity = activity;
        this.address = address;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Set before any lookup, so the task shows as started even when the lookup fails.
        task.started = true;
        try {
            // Without a stored location with lat, lng and time there is nothing to route from.
            String prevJson = task.prefs.getPreviousLocation();
            if (prevJson != null) {
                JSONObject json = new JSONObject(prevJson);
                // paused is checked before geocoding and again before the route call, so a pause
                // stops any further lookups.
                if (!json.isNull("lat") && !json.isNull("lng") && !json.isNull("time") && !task.paused) {
                    // Only the best match is requested; an address with no match leaves the
                    // coordinates and the time unset.
                    List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocationName(address, 1);
                    if (addresses != null && !addresses.isEmpty() && !task.paused) {
                        task.latitude = addresses.get(0).getLatitude();
                        task.longitude = addresses.get(0).getLongitude();
                        // A network call on this thread, so run must not execute on the main
                        // thread.
                        String response = SollavikApi.getRoute(json.getDouble("lat"), json.getDouble("lng"), task.latitude, task.longitude);
                        if (!response.isEmpty()) {
                            JSONObject result = new JSONObject(response);
                            if (!result.isNull("route") && !result.getJSONObject("route").isNull("time")) {
                                // Raw route seconds; ShareLocationTask applies the multiplier.
                                task.retries = result.getJSONObject("route").getInt("time");
                                task.finished = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse, geocoder or network error ends the lookup with finished left false, and a
            // status is still sent below.
            Log.v("", String.valueOf(e.getMessage()));
        }
        // resultSent keeps the handler message to one, even if run is called again.
        if (!task.resultSent) {
            task.resultSent = true;
            Message msg = new Message();
            // A cancel while the lookup ran still sends the text, without the duration.
            msg.obj = task.paused ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
            handler.sendMessage(msg);
        }
    }
}
