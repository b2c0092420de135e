/*
 * Shows a non-cancelable progress dialog while a background handler thread downloads the device's
 * submitted vehicle checklists, retrying failed downloads. The constructor shows the dialog and
 * posts a runnable to a HistoryResultHandler on that thread. Each run requests the list, logs
 * every field of every submission and of its items, adds one VehicleChecklistHistory per
 * submission to historyEntries, and sets succeeded. When it succeeds, is cancelled or reaches five
 * attempts, it calls sendStatus, and the handler forwards that message to the main thread.
 * RetrieveCancelListener shares cancelled with the runnable.
 */
package app.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import api.SollavikApi;
import api.VehicleChecklistHistory;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIHistoryActivity;
import app.listeners.AppPrefs;

import threads.BackgroundThreads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VehicleHistoryFetchDialog {

    /**
     * Always null. The code reads only the static TAG through it, which Java resolves without
     * dereferencing the reference, so no exception is thrown.
     */
    public static final VehicleHistoryFetchDialog instance = null;

    public static final String TAG = VehicleHistoryFetchDialog.class.getSimpleName();

    /**
     * Filled on the fetch thread; the owner holding this list is handed to MainThreadPoster
     * together with the status.
     */
    public final List<VehicleChecklistHistory> historyEntries = new ArrayList();
    public AppPrefs authProvider;
    public VIHistoryActivity activity;
    public Dialog dialog;
    public Resources resources;
    /**
     * Set by RetrieveCancelListener and checked after each attempt to stop retrying.
     */
    public boolean cancelled;
    public boolean succeeded;
    /**
     * Counts started requests; retrying stops once it reaches five.
     */
    public int attempts;


    public VehicleHistoryFetchDialog(VIHistoryActivity activity) {
        this.activity = activity;

        Context context = this.activity.getApplicationContext();
        this.authProvider = new AppPrefs(context);

        this.resources = this.activity.getResources();
        this.cancelled = false;
        this.succeeded = false;
        this.attempts = 0;

        // All fetch attempts run on this thread; HistoryResultHandler quits it after forwarding
        // the status.
        HandlerThread thread = BackgroundThreads.startHandlerThread("RETRIEVE_VEHICLE_CHECKLIST_HISTORY_TASK");

        Resources resources = this.resources;
        String loading = resources.getString(R.string.progressdialog_message_loading);

        Resources resources2 = this.resources;
        String submitted_vehicle_checks = resources2.getString(R.string.please_wait_while_we_retrieve_your_submitted_vehicle_checks);

        Resources resources3 = this.resources;
        String cancel = resources3.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);

        TextView textView1 = (TextView)dialogView.findViewById(R.id.title);

        TextView contentView = (TextView)dialogView.findViewById(R.id.content);

        textView1.setText(loading);
        contentView.setText(submitted_vehicle_checks);

        // Back and touch-outside do not cancel this dialog, so the cancel listener set below fires
        // only when the dialog is cancelled from code.
        builder.setCancelable(false);

        Dialog create = builder.create();
        Window window = create.getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog = create;
        create.show();

        Looper looper = thread.getLooper();
        // Status messages go to the same background looper that runs the attempts, so they queue
        // behind any attempt in progress.
        final Handler handler = new HistoryResultHandler(thread, this, activity, looper);

        final Runnable runnable = new Runnable() {
            public void run() {
                boolean b = false;
                try {
                    // Incremented before the request, so an attempt that throws still counts
                    // toward the limit.
                    VehicleHistoryFetchDialog.this.attempts += 1;
                    AppPrefs prefs = VehicleHistoryFetchDialog.this.authProvider;

                    String content = SollavikApi.getContent(
                            "https://app.fleetops.example/v3/vehicle_checklist_submissions/organisations/",
                            prefs.getDeviceId(),
                            ""
                    );
                    // Only a non-empty body is parsed; an empty one leaves succeeded false and
                    // leads to a retry.
                    if (content.length() > 0)
                        b = true;
                    if (b) {
                        // The body must be a top-level JSON array of submissions; anything else
                        // throws here and counts as a failed attempt.
                        JSONArray jSONArray = new JSONArray(content);

                        VehicleHistoryFetchDialog instance = VehicleHistoryFetchDialog.instance;
                        Log.d(instance.TAG, "responseJsonArray: " + jSONArray);

                        int j = jSONArray.length();
                        for (int i = 0; i < j; i++) {
                            JSONObject responseJsonObject = jSONArray.getJSONObject(i);

                            // getString throws on any missing key, so a single submission lacking
                            // one of these fields fails the whole attempt.
                            String historyId = responseJsonObject.getString("id");
                            String trackableId = responseJsonObject.getString("trackable_id");
                            String fetchedOrgId = responseJsonObject.getString("organisation_id");
                            String fetchedOrgName = responseJsonObject.getString("organisation_name");
                            String checklistId = responseJsonObject.getString("vehicle_checklist_id");
                            String checklistName = responseJsonObject.getString("vehicle_checklist_name");

                            String signatureUrl = responseJsonObject.getString("signature_url");
                            String trackableName = responseJsonObject.getString("trackable_name");
                            String fetchedDid = responseJsonObject.getString("sollavik_id");

                            String passedItemCount = responseJsonObject.getString("passed_item_count");
                            String failedItemCount = responseJsonObject.getString("failed_item_count");
                            String startedAt = responseJsonObject.getString("started_at");

                            String createdAt = responseJsonObject.getString("created_at");
                            String updatedAt = responseJsonObject.getString("updated_at");

                            String tag;
                            instance = VehicleHistoryFetchDialog.instance;
                            tag = instance.TAG;
                            Log.d(tag, "historyId: " + historyId);
                            Log.d(tag, "trackableId: " + trackableId);
                            Log.d(tag, "fetchedOrgId: " + fetchedOrgId);
                            Log.d(tag, "fetchedOrgName: " + fetchedOrgName);
                            Log.d(tag, "checklistId: " + checklistId);
                            Log.d(tag, "checklistName: " + checklistName);
                            Log.d(tag, "signatureUrl: " + signatureUrl);
                            Log.d(tag, "trackableName: " + trackableName);
                            Log.d(tag, "fetchedDid: " + fetchedDid);
                            Log.d(tag, "passedItemCount: " + passedItemCount);
                            Log.d(tag, "failedItemCount: " + failedItemCount);
                            Log.d(tag, "startedAt: " + startedAt);
                            Log.d(tag, "createdAt: " + createdAt);
                            Log.d(tag, "updatedAt: " + updatedAt);

                            Log.d(tag, "items:");

                            // Every submission must carry an items array. Its items are only
                            // logged, and only their count reaches the history entry.
                            JSONArray jSONArray2 = responseJsonObject.getJSONArray("items");

                            int k = jSONArray2.length();
                            for (int l = 0; l < k; l++) {
                                JSONObject jSONObject1 = jSONArray2.getJSONObject(l);

                                String historyItemId = jSONObject1.getString("id");
                                String checklistItemName = jSONObject1.getString("vehicle_checklist_item_name");

                                String photo1Url = jSONObject1.getString("photo_1_url");
                                String photo2Url = jSONObject1.getString("photo_2_url");
                                String photo3Url = jSONObject1.getString("photo_3_url");
                                String photo4Url = jSONObject1.getString("photo_4_url");

                                String itemValue = jSONObject1.getString("value");
                                String itemNotes = jSONObject1.getString("notes");
                                String vehicleChecklistItemId = jSONObject1.getString("vehicle_checklist_item_id");

                                String itemCreatedAt = jSONObject1.getString("created_at");
                                String itemUpdatedAt = jSONObject1.getString("updated_at");

                                instance = VehicleHistoryFetchDialog.instance;
                                tag = instance.TAG;
                                Log.d(tag, "    historyItemId: " + historyItemId);
                                Log.d(tag, "    checklistItemName: " + checklistItemName);
                                Log.d(tag, "    photo1Url: " + photo1Url);
                                Log.d(tag, "    photo2Url: " + photo2Url);
                                Log.d(tag, "    photo3Url: " + photo3Url);
                                Log.d(tag, "    photo4Url: " + photo4Url);
                                Log.d(tag, "    itemValue: " + itemValue);
                                Log.d(tag, "    itemNotes: " + itemNotes);
                                Log.d(tag, "    vehicleChecklistItemId: " + vehicleChecklistItemId);
                                Log.d(tag, "    itemCreatedAt: " + itemCreatedAt);
                                Log.d(tag, "    itemUpdatedAt: " + itemUpdatedAt);
                            }
                            List<VehicleChecklistHistory> historyEntries = VehicleHistoryFetchDialog.this.historyEntries;

                            // k, the number of items in this submission (3 for a three-item
                            // array), is passed together with the ids, names and start time.
                            historyEntries.add(
                                    new VehicleChecklistHistory(
                                            historyId,
                                            fetchedOrgId,
                                            fetchedOrgName,
                                            checklistId,
                                            checklistName,
                                            k,
                                            startedAt
                                    )
                            );
                        }

                        // Reached only after every submission has parsed; an empty array also
                        // counts as success, with no entries added.
                        VehicleHistoryFetchDialog.this.succeeded = true;
                    }
                } catch (Exception e) {
                    // Network and parse errors are logged and fall through to the retry decision
                    // below.
                    Log.e(TAG, e.toString());
                }

                // Retry every 3 seconds until success, cancellation or the fifth attempt
                if (succeeded || cancelled || attempts >= 5) {
                    // With five attempts 3 seconds apart, the last one starts about 12 seconds
                    // plus request times after the first.
                    sendStatus(VehicleHistoryFetchDialog.this, handler);
                } else {
                    handler.postDelayed(this, 3000);
                }
            }

        };
        // Queues the first attempt immediately; later attempts come only from postDelayed inside
        // the runnable.
        handler.post(runnable);

        Dialog dialog = this.dialog;
        if (dialog != null) {
            // The listener gets the handler and the runnable so that a cancel can remove a retry
            // still waiting out its delay.
            dialog.setOnCancelListener(new RetrieveCancelListener(this, handler, runnable));
        }
    }

    /**
     * Sends one message whose obj is the status string. cancelled picks the cancelled status; any
     * other outcome, including five failed attempts, sends the success string, so succeeded is
     * what tells a real result apart from exhausted retries.
     */
    public static void sendStatus(VehicleHistoryFetchDialog owner, Handler handler) {
        Message msg = new Message();
        String taskStatus = "";
        if (owner.cancelled) {
            taskStatus = "TASK_STATUS_CANCELLED";
        }else {
            taskStatus = "TASK_STATUS_SUCCESS";
        }

        msg.obj = taskStatus;
        handler.sendMessage(msg);
    }
}
