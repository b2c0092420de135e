/*
 * Shows a cancellable progress dialog, runs a one-shot ETA lookup on its own HandlerThread, and
 * ends by opening an editable ETA dialog. The constructor posts workerTask to a LookupHandler
 * bound to that thread. The task writes coordinates, flags and the raw ETA into this object's
 * public fields, then sends one status Message through the same handler. LookupHandler relays it
 * to the main thread as a LookupResultRunnable, which reads those fields, scales the ETA and calls
 * showEtaEditDialog. The cancel listener and the worker share the cancelled flag.
 */
package app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.R;

import api.SollavikApi;
import app.listeners.AppPrefs;
import app.listeners.PodDialogClickListener;
import app.listeners.PodDialogClickListener5;
import app.listeners.SubmitDialogClickListener;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Looks up a driving ETA to an address on a background HandlerThread while a progress dialog is shown.
 *
 * Steps:
 *   1. Loads the last known location from AppPrefs.
 *   2. Geocodes the address with the Android Geocoder.
 *   3. If geocoding found coordinates, calls SollavikApi.getRoute to get the driving ETA in seconds.
 *   4. Applies a multiplier to the ETA and opens an edit dialog prefilled with the result.
 *      If a step fails or the lookup is cancelled, the edit dialog opens with an empty string.
 */
public class EtaLookupDialog {

    public Activity activity;
    public AppPrefs settings;
    public Resources resources;
    public long timestamp;
    public String requestTag;
    public boolean autoApply;
    /**
     * Route time in seconds from the route call; LookupResultRunnable overwrites it in place with
     * the scaled value.
     */
    public int etaSeconds;
    /**
     * Destination coordinates stay 0 unless the geocode step finds an address.
     */
    public double destLatitude;
    public double destLongitude;
    /**
     * Set on the main thread by the cancel listener and polled by both worker loops; it also picks
     * the status string sent at the end.
     */
    public boolean cancelled;
    public Dialog progressDialog;
    /**
     * Each Done flag ends its retry loop, while the matching Found flag says whether that step
     * produced data; a null geocode result is done but not found.
     */
    public boolean geocodeDone;
    public boolean routeDone;
    public boolean geocodeFound;
    public boolean etaFound;

    public Runnable workerTask;

    /**
     * Returns right after showing the dialog and queueing the work; the result arrives later on
     * the main thread. The multiplier is applied only to a found ETA, e.g. 1.5 turns 600 seconds
     * into 900.
     */
    public EtaLookupDialog(final Activity activity, String address, final String requestTag, final long timestamp, final boolean autoApply, final double multiplier) {
        this.activity = activity;
        settings = new AppPrefs(activity.getApplicationContext());
        resources = activity.getResources();
        this.requestTag = requestTag;
        this.timestamp = timestamp;
        this.autoApply = autoApply;
        etaSeconds = 0;
        destLatitude = 0;
        destLongitude = 0;
        cancelled = false;
        geocodeDone = false;
        routeDone = false;
        geocodeFound = false;
        etaFound = false;

        String titleText = resources.getString(R.string.progressdialog_title_retrieving_eta);
        String messageText = resources.getString(R.string.progressdialog_message_retrieving_eta);
        String negativeBtnText = resources.getString(R.string.alertdialog_item_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.title);
        TextView content = dialogView.findViewById(R.id.content);
        title.setText(titleText);
        content.setText(messageText);
        // Allows the dialog to be cancelled, which runs the cancel listener registered at the end
        // of the constructor.
        builder.setCancelable(true);
        PodDialogClickListener5 listener = PodDialogClickListener5.INSTANCE;
        builder.setNegativeButton(negativeBtnText, listener);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Makes the window background transparent so only the inflated layout is drawn.
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog = dialog;
        // Shown before the thread starts so it covers the whole lookup; LookupResultRunnable
        // dismisses it.
        progressDialog.show();

        HandlerThread backgroundThread = new HandlerThread("HEAD_TO_LOCATION_TASK");
        backgroundThread.start();
        // The handler uses the new thread's looper, so workerTask runs off the main thread; the
        // thread reference lets the handler quit it afterwards.
        final Handler handler = new LookupHandler(this, backgroundThread.getLooper(), multiplier, backgroundThread);

        workerTask = new Runnable() {
            @Override
            public void run() {
                Location cachedLoc = null;

                // If no stored location has lat, lng and time, or its JSON fails to parse,
                // cachedLoc stays null and both network steps are skipped. The result is then
                // success with no ETA, giving an empty edit dialog.
                String prevJson = settings.getPreviousLocation();
                if (prevJson != null) {
                    try {
                        JSONObject json = new JSONObject(prevJson);
                        if (!json.isNull("lat") && !json.isNull("lng") && !json.isNull("time")) {
                            cachedLoc = new Location("");
                            cachedLoc.setLatitude(json.getDouble("lat"));
                            cachedLoc.setLongitude(json.getDouble("lng"));
                            cachedLoc.setTime(json.getLong("time"));
                        }
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }
                }
                if (cachedLoc != null) {
                    // GEOCODE ADDRESS
                    int geocodeAttempt = 0;
                    // A failed pass leaves the attempt count at 1, so the check below stops the
                    // loop after a single try.
                    while (!geocodeDone && !cancelled) {
                        geocodeAttempt++;
                        try {
                            Geocoder geo = new Geocoder(activity, Locale.getDefault());
                            // Up to five matches are requested but only the first is used; an
                            // empty list makes get(0) throw, the catch absorbs it, and no
                            // coordinates are set.
                            List<Address> addresses = geo.getFromLocationName(address, 5);
                            if (addresses == null) {
                                geocodeDone = true;
                                geocodeFound = false;
                            } else {
                                Address loc = addresses.get(0);
                                destLatitude = loc.getLatitude();
                                destLongitude = loc.getLongitude();
                                geocodeDone = true;
                                geocodeFound = true;
                            }
                        } catch (Exception e) {
                            Log.v("", e.getMessage());
                        }
                        if (!geocodeDone) {
                            if (geocodeAttempt >= 1) break;
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                Log.v("", e.getMessage());
                            }
                        }
                    }

                    // The route call runs only after geocoding produced coordinates; the cached
                    // location is the start point.
                    if (geocodeFound) {
                        // GET ROUTE ETA
                        int routeAttempt = 0;
                        while (!routeDone && !cancelled) {
                            routeAttempt++;
                            try {
                                String response = SollavikApi.getRoute(
                                        cachedLoc.getLatitude(), cachedLoc.getLongitude(),
                                        destLatitude, destLongitude);
                                // The ETA counts as found only for non-empty JSON containing
                                // route.time; any exception is swallowed and leaves routeDone
                                // false.
                                if (!response.isEmpty()) {
                                    JSONObject json = new JSONObject(response);
                                    if (!json.isNull("route")) {
                                        JSONObject route = json.getJSONObject("route");
                                        if (!route.isNull("time")) {
                                            etaSeconds = route.getInt("time");
                                            routeDone = true;
                                            etaFound = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            if (!routeDone) {
                                if (routeAttempt >= 1) break;
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    Log.v("", e.getMessage());
                                }
                            }
                        }
                    }
                }

                Message msg = new Message();
                // A set cancelled flag reports CANCELLED even if a step succeeded. The message
                // queues behind this task on the same looper, so LookupHandler handles it after
                // run returns.
                msg.obj = cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
                handler.sendMessage(msg);
            }
        };
        handler.post(workerTask);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                try {
                    cancelled = true;
                    // Only drops workerTask if it has not started; a running task sees cancelled
                    // at its next loop check.
                    handler.removeCallbacks(workerTask);
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
            }
        });
    }

    /**
     * Inflates and shows a dialog, so it must run on the main thread; LookupResultRunnable passes
     * a formatted duration or an empty string. Any exception while building the dialog is logged,
     * and no dialog appears.
     */
    public static void showEtaEditDialog(EtaLookupDialog owner, String eta) {
        try {
            View editDialogView = owner.activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
            AlertDialog.Builder editBuilder = new AlertDialog.Builder(owner.activity);
            editBuilder.setView(editDialogView);
            AlertDialog editDialog = editBuilder.create();
            editDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tvTitle = (TextView) editDialogView.findViewById(R.id.tvCustomEtDialogTitle);
            tvTitle.setText(owner.resources.getString(R.string.alertdialog_message_enter_eta));
            EditText etInput = (EditText) editDialogView.findViewById(R.id.etCustomEtDialog);
            etInput.setHint(owner.resources.getString(R.string.alertdialog_title_enter_eta));
            etInput.setText(eta);
            etInput.setImeActionLabel(owner.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
            Button btnBack = (Button) editDialogView.findViewById(R.id.buttonCustomEtDialogBack);
            btnBack.setOnClickListener(new PodDialogClickListener(editDialog, 4));
            Button btnOk = (Button) editDialogView.findViewById(R.id.buttonCustomEtDialogOk);
            btnOk.setOnClickListener(new SubmitDialogClickListener(owner, editDialog, etInput, 1));
            editDialog.show();
            // The keyboard is forced visible only when the input actually took focus.
            if (etInput.requestFocus()) {
                Window window = editDialog.getWindow();
                if (window != null)
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }
    }
}
