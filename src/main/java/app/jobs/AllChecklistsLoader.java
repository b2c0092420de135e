/*
 * Fetches every organisation's vehicle checklists on a background thread while a modal progress
 * dialog is shown, then hands a status string to the main thread. The constructor builds and shows
 * the dialog, starts a named HandlerThread, and posts a runnable to it. The runnable requests the
 * organisation list and parses enabled organisations into checklists and orgNames. It reposts
 * itself after a delay until parsing succeeds, cancelled is set, or the attempt limit is reached.
 * sendResult then queues a status message on the same background handler, and ResultHandler relays
 * it to the main looper and stops the thread.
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

import com.sollavik.app.R;
import com.sollavik.app.activity.VIActivity;

import api.OrgChecklist;
import api.SollavikApi;
import app.listeners.AppPrefs;
import tasks.LoaderResultRunnable;
import threads.BackgroundThreads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both lists are filled on the background thread, so they are complete only once finished is true
 * and the result message has been sent.
 */
public final class AllChecklistsLoader {
    public static final AllChecklistsLoader INSTANCE = null;
    public static final String TAG = AllChecklistsLoader.class.getSimpleName();

    // retry at most 5 times, 3 seconds apart
    private final int MAX_NUM_ATTEMPTS = 5;
    private final int DELAY_MILLIS = 3000;
    public Dialog progressDialog;
    public VIActivity activity;
    /**
     * Supplies the device id sent with every request.
     */
    public AppPrefs session;
    // flag to stop retrying (e.g. the progress dialog was cancelled)
    public boolean cancelled;
    // flag when processing has finished
    public boolean finished;
    // number of attempts made so far
    public int attempts;
    public Resources resources;

    // list to store organization checklist items
    public final List<OrgChecklist> checklists = new ArrayList<>();

    // store organization names
    public final List<String> orgNames = new ArrayList<>();

    /**
     * Creating and showing the dialog must happen on the UI thread, so the constructor is expected
     * to run there; only the request and parsing move to the HandlerThread.
     */
    public AllChecklistsLoader(VIActivity activity) {
        this.activity = activity;
        Context appContext = this.activity.getApplicationContext();
        this.session = new AppPrefs(appContext);
        this.resources = this.activity.getResources();
        this.cancelled = false;
        this.finished = false;
        this.attempts = 0;
        // Dedicated thread whose looper runs every attempt and the result message; ResultHandler
        // quits it once the result is handled.
        HandlerThread thread = BackgroundThreads.startHandlerThread("RETRIEVE_ALL_CHECKLISTS_TASK");
        Resources res = resources;
        String titleText = res.getString(R.string.progressdialog_message_loading);
        Resources res2 = resources;
        String contentText = res2.getString(R.string.please_wait_while_we_retrieve_your_vehicle_checks);
        Resources res3 = resources;
        res3.getString(R.string.alertdialog_item_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = this.activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        builder.setView(dialogView);
        View textView = dialogView.findViewById(R.id.title);
        TextView titleView = (TextView) textView;
        View textView2 = dialogView.findViewById(R.id.content);
        TextView contentView = (TextView) textView2;
        titleView.setText(titleText);
        contentView.setText(contentText);
        // Back and outside taps cannot dismiss the dialog, so the cancel listener set at the end
        // fires only when cancel() is called on the dialog in code.
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // getWindow can return null before the dialog is attached, hence the check; the
        // transparent background leaves only the inflated layout visible.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Stored before show so the field is already set by the time any result is handled.
        progressDialog = dialog;
        dialog.show();
        Looper looper = thread.getLooper();
        // Bound to the background looper, so the runnable and the result message both execute on
        // that thread, never on the main thread.
        Handler handler = new ResultHandler(thread, this, activity, looper);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Counted before the request, so an attempt that throws still uses up one of
                    // the five.
                    attempts++;
                    AppPrefs session = AllChecklistsLoader.this.session;
                    // Blocking network call on the background thread; an empty response leaves
                    // finished false and is retried like a failure.
                    String content = SollavikApi.getContent("https://app.fleetcheck.example/v3/vehicle_checklists/organisations", session.getDeviceId(), "");
                    
                    if (content.length() > 0) {
                        JSONArray responseJsonArray = new JSONArray(content);

                        Log.d(TAG, "responseJsonArray: " + responseJsonArray);

                        // iterate through each organization
                        int length = responseJsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject orgJsonObject = responseJsonArray.getJSONObject(i);

                            // getString throws JSONException when id or name is missing, which
                            // ends this attempt in the catch below and leads to a retry.
                            String orgId = orgJsonObject.getString("id");
                            String orgName = orgJsonObject.getString("name");

                            boolean isEnabled;
                            // Parse is_enabled safely
                            if (orgJsonObject.has("is_enabled")) {
                                // org.json's getBoolean accepts a boolean or the strings true and
                                // false; any other value throws and the attempt is retried.
                                isEnabled = orgJsonObject.getBoolean("is_enabled");
                            } else {
                                isEnabled = false;
                            }

                            Log.d(TAG, "orgId: " + orgId);
                            Log.d(TAG, "orgName: " + orgName);
                            Log.d(TAG, "isEnabled: " + isEnabled);

                            // Only process if is_enabled == true
                            if (isEnabled) {

                                orgNames.add(orgName);

                                Log.d(TAG, "vehicleChecklists:");

                                // Iterate through each vehicle checklist
                                JSONArray vehicleChecklistsArray = orgJsonObject.getJSONArray("vehicle_checklists");
                                int checklistsCount = vehicleChecklistsArray.length();

                                for (int j = 0; j < checklistsCount; j++) {
                                    JSONObject checklistJsonObject = vehicleChecklistsArray.getJSONObject(j);

                                    String fetchedChecklistId = checklistJsonObject.getString("id");
                                    String fetchedChecklistName = checklistJsonObject.getString("name");
                                    // These fields are only logged, but each must be present with
                                    // the right type or the whole attempt fails.
                                    int checklistCount = checklistJsonObject.getInt("checklist_count");
                                    boolean displayInApp = checklistJsonObject.getBoolean("display_in_app");
                                    boolean mandatoryStart = checklistJsonObject.getBoolean("mandatory_start");
                                    boolean mandatoryEnd = checklistJsonObject.getBoolean("mandatory_end");
                                    String createdAt = checklistJsonObject.getString("created_at");
                                    String updatedAt = checklistJsonObject.getString("updated_at");

                                    Log.d(TAG, "  - Checklist ID: " + fetchedChecklistId);
                                    Log.d(TAG, "    Name: " + fetchedChecklistName);
                                    Log.d(TAG, "    Checklist Count: " + checklistCount);
                                    Log.d(TAG, "    Display in App: " + displayInApp);
                                    Log.d(TAG, "    Mandatory Start: " + mandatoryStart);
                                    Log.d(TAG, "    Mandatory End: " + mandatoryEnd);
                                    Log.d(TAG, "    Created At: " + createdAt);
                                    Log.d(TAG, "    Updated At: " + updatedAt);

                                    // Add to checklists array
                                    checklists.add(new OrgChecklist(orgId, orgName, fetchedChecklistId, fetchedChecklistName, mandatoryStart, mandatoryEnd));
                                }
                            } else {
                                Log.d(TAG, "responseJsonArray: VCL for " + orgName + " is not enabled.");
                            }
                        }

                        // if there are more than 1 org, add an option to show VCL of all orgs
                        if (orgNames.size() > 1) {
                            String allOrgsLabel = activity.getString(R.string.all_organizations);
                            orgNames.add(0, allOrgsLabel);
                        }

                        // Set only after the whole array has parsed, so a JSONException anywhere
                        // leaves it false and the check below schedules another attempt.
                        finished = true;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

                // Example: attempts is 1 after the first request; if it fails, 1 < 5 reposts after
                // 3000 ms, and so on until the fifth failure makes attempts 5 and the result is
                // sent, after at most four waits of about 12 seconds in total plus request time.
                if (!finished && !cancelled && attempts < MAX_NUM_ATTEMPTS) {
                    handler.postDelayed(this, DELAY_MILLIS);
                } else {
                    // Reached on success, cancellation, or running out of attempts; the status
                    // string does not separate success from running out, only finished does.
                    AllChecklistsLoader.sendResult(AllChecklistsLoader.this, handler);
                }
            }
        };
        // The first attempt runs as soon as the background looper picks it up, with no delay.
        handler.post(runnable);
        Dialog dialog2 = this.progressDialog;
        if (dialog2 != null) {
            dialog2.setOnCancelListener(new AllChecklistsCancelListener(this, handler, runnable));
        }
    }

    /**
     * Receives the single status message on the background looper and relays it to the main
     * thread.
     */
    public static final class ResultHandler extends Handler {
        public static final int DEFAULT_VALUE = 0;

        public final HandlerThread thread;
        public final AllChecklistsLoader loader;
        public final VIActivity activity;

        public ResultHandler(HandlerThread thread, AllChecklistsLoader loader, VIActivity activity, Looper looper) {
            super(looper);
            this.thread = thread;
            this.loader = loader;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object taskResult = msg.obj;
            // A handler on the main looper moves the result work to the UI thread, since this
            // method runs on the background thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            final AllChecklistsLoader loader = this.loader;
            final VIActivity activity = this.activity;

            // Queued on the main looper before the background thread is quit, so the hand-off does
            // not depend on this thread staying alive.
            mainHandler.post(new LoaderResultRunnable(loader, taskResult, activity, 3));
            // release the thread
            this.thread.quitSafely();
        }
    }

    /**
     * Runs on the background thread at the end of the last attempt; cancelled is read here, so a
     * cancel arriving after this point is not reflected in the status.
     */
    public static final void sendResult(AllChecklistsLoader loader, Handler handler) {
        Message resultMsg = new Message();
        // report whether the task was cancelled
        String status = loader.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        resultMsg.obj = status;
        // Handled by ResultHandler.handleMessage on the same background looper once the current
        // runnable returns.
        handler.sendMessage(resultMsg);
    }
}
