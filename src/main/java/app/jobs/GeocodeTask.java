/*
 * Looks up coordinates for a free-text query with the platform Geocoder on a dedicated
 * HandlerThread while the calling thread shows a cancellable progress dialog. The lookup retries
 * once when it throws and then calls finish, which sends a status message to GeocodeHandler on
 * that thread for forwarding to the main thread. Cancelling the dialog sets cancelled and posts
 * cleanup to the same thread. The public fields hold the result that GeocodeResultTask reads.
 */
package app.jobs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import app.listeners.PodDialogClickListener5;

import java.util.List;
import java.util.Locale;

public class GeocodeTask {

    public int attempts;
    public double latitude;
    public double longitude;
    /**
     * found is true only when the geocoder returned an address; finished only means the lookup
     * call returned, with or without one.
     */
    public boolean found;
    public boolean finished;
    public boolean cancelled;
    public Dialog progressDialog;
    public Resources resources;

    public GeocodeTask(final SollavikPodActivity activity, final String query, final String option) {

        latitude = 0;
        longitude = 0;
        found = false;
        cancelled = false;
        finished = false;
        attempts = 0;

        resources = activity.getResources();
        String title = resources.getString(R.string.progressdialog_title_geocoding);
        String message = resources.getString(R.string.progressdialog_message_geocoding);
        String button = resources.getString(R.string.alertdialog_item_cancel);

        // progress dialog with a custom layout and a cancel button
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        TextView titleView = (TextView) dialogView.findViewById(R.id.title);
        TextView contentView = (TextView) dialogView.findViewById(R.id.content);
        titleView.setText(title);
        contentView.setText(message);
        builder.setCancelable(true);
        builder.setNegativeButton(button, PodDialogClickListener5.INSTANCE);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog = dialog;
        progressDialog.show();

        HandlerThread thread = new HandlerThread("GEOCODE_FOR_MAP_TASK");
        thread.start();

        // The handler runs on the new thread's looper, so the lookup, its retry and the cancel
        // cleanup all run one after another there.
        final Handler handler = new GeocodeHandler(this, thread.getLooper(), option, activity, query, thread);
        // Only touched on the handler thread; true once the lookup itself has called finish.
        final boolean[] sent = new boolean[1];
        final Runnable geocodeThread = new Runnable() {
            @Override
            public void run() {
                try {
                    attempts++;
                    Geocoder g = new Geocoder(activity, Locale.getDefault());
                    List<Address> addresses = g.getFromLocationName(query, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address a = addresses.get(0);
                        latitude = a.getLatitude();
                        longitude = a.getLongitude();
                        finished = true;
                        found = true;
                    } else {
                        finished = true;
                        found = false;
                    }
                } catch (Exception e) {}
                // attempts is counted before the call, so a throw still uses one up: at 1 it
                // reposts after 3000 ms, at 2 it gives up, so at most two lookups run; two throws
                // report success with found false.
                if (!finished && !cancelled && attempts < 2) {
                    handler.postDelayed(this, 3000);
                } else {
                    // sent tells the cancel cleanup that finish has already gone out, so the
                    // cleanup does not send a second message.
                    sent[0] = true;
                    finish(GeocodeTask.this, handler);
                }
            }
        };
        handler.post(geocodeThread);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    // A lookup that finishes after this point reports the cancelled status,
                    // because finish reads this flag.
                    cancelled = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the background thread, so it cannot interleave with the
                            // lookup; removing the callback drops a pending retry, and finish is
                            // sent here only if the lookup has not already sent it.
                            handler.removeCallbacks(geocodeThread);
                            if (!sent[0]) {
                                finish(GeocodeTask.this, handler);
                            }
                        }
                    });
                } catch (Exception e) { Log.v("", e.getMessage()); }
            }
        });
    }

    public static void finish(GeocodeTask task, Handler handler) {

        Message msg = new Message();
        // The status string is the only payload; the coordinates travel through the task's fields
        // instead.
        msg.obj = task.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        handler.sendMessage(msg);
    }
}
