/*
 * Loads the items of one checklist, picked by organisation id and checklist id, on a background
 * thread while a modal progress dialog is shown. The constructor builds and shows the dialog,
 * starts a named HandlerThread and posts a runnable that fetches the organisation's checklists. It
 * keeps only the entry whose id matches and converts its non-section items into checklistItems,
 * numbering them in the order kept. The runnable reposts itself every 3000 ms until loading
 * completes, cancelled is set, or five attempts have run. sendResult then passes a status string
 * through ResultHandler, which posts ChecklistResultRunnable to the main thread and quits the
 * background thread.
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
import com.sollavik.app.activity.VIChecklistActivity;

import api.ChecklistItem;
import api.SollavikApi;
import app.listeners.AppPrefs;
import threads.BackgroundThreads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * checklistItems is filled on the background thread and read by ChecklistResultRunnable on the
 * main thread only after the result message has been relayed.
 */
public final class ChecklistByIdLoader {
    public static final ChecklistByIdLoader INSTANCE = null;
    public static final String TAG = ChecklistByIdLoader.class.getSimpleName();

    // retry at most 5 times, 3 seconds apart
    private final int MAX_NUM_ATTEMPTS = 5;
    private final int DELAY_MILLIS = 3000;
    public Dialog progressDialog;
    public VIChecklistActivity activity;
    /**
     * Supplies the device id sent with each request.
     */
    public AppPrefs session;
    // flag to stop retrying (e.g. the progress dialog was cancelled)
    public boolean cancelled;
    // flag when processing has finished
    public boolean loaded;
    // number of attempts made so far
    public int attempts;
    public Resources resources;

    // list to store items of the requested checklist
    public final List<ChecklistItem> checklistItems = new ArrayList<>();

    /**
     * orgId selects the endpoint and checklistId selects the entry inside the response; both are
     * captured by the runnable and reused unchanged on every retry.
     */
    public ChecklistByIdLoader(VIChecklistActivity activity, String orgId, String checklistId) {
        this.activity = activity;
        Context appContext = this.activity.getApplicationContext();
        this.session = new AppPrefs(appContext);
        this.resources = this.activity.getResources();
        this.cancelled = false;
        this.loaded = false;
        this.attempts = 0;
        // Dedicated thread whose looper runs every attempt and the result message; ResultHandler
        // quits it after relaying the result.
        HandlerThread thread = BackgroundThreads.startHandlerThread("RETRIEVE_CHECKLIST_BY_ID_TASK");
        Resources res = resources;
        String titleText = res.getString(R.string.progressdialog_message_loading);
        Resources res2 = resources;
        String contentText = res2.getString(R.string.please_wait_while_we_load_your_vehicle_check_details);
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
        // Back and outside taps cannot cancel this dialog, so ChecklistByIdCancelListener runs only
        // when it is cancelled in code.
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // getWindow can return null before the dialog is attached, hence the check; the
        // transparent background leaves only the inflated layout visible.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Stored before show so ChecklistResultRunnable can find and dismiss it when the result
        // arrives.
        progressDialog = dialog;
        dialog.show();
        Looper looper = thread.getLooper();
        // Bound to the background looper, so the runnable and the result message both execute off
        // the main thread.
        Handler handler = new ResultHandler(thread, this, activity, looper);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Counted before the request, so an attempt that throws still uses up one of
                    // the five.
                    attempts++;
                    AppPrefs session = ChecklistByIdLoader.this.session;

                    String deviceId = session.getDeviceId();
                    // The organisation id is placed in the path, so one request returns every
                    // checklist of that organisation, and the match is made on the client.
                    String apiUrl = "https://app.fleetcheck.example/v3/organisations/" + orgId + "/vehicle_checklists";
                    String content = SollavikApi.getContent(apiUrl, deviceId, "");
                    
                    // An empty response leaves loaded false, so the check below treats it like a
                    // failure and retries.
                    if (content.length() > 0) {

                        JSONArray responseJsonArray = new JSONArray(content);

                        // iterate through each vehicle checklist to find the matching checklistId
                        int length = responseJsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject checklistJsonObject = responseJsonArray.getJSONObject(i);

                            // getString throws when id is missing, ending the attempt in the catch
                            // below and leading to a retry.
                            String fetchedChecklistId = checklistJsonObject.getString("id");

                            // check if the checklist ID matches
                            if (fetchedChecklistId.equals(checklistId)) {

                                String fetchedChecklistName = checklistJsonObject.getString("name");
                                // These checklist-level fields are only logged, but each must be
                                // present with the right type or the attempt fails.
                                int checklistCount = checklistJsonObject.getInt("checklist_count");
                                boolean displayInApp = checklistJsonObject.getBoolean("display_in_app");
                                boolean mandatoryStart = checklistJsonObject.getBoolean("mandatory_start");
                                boolean mandatoryEnd = checklistJsonObject.getBoolean("mandatory_end");
                                String createdAt = checklistJsonObject.getString("created_at");
                                String updatedAt = checklistJsonObject.getString("updated_at");

                                Log.d(TAG, "fetchedChecklistId: " + fetchedChecklistId);
                                Log.d(TAG, "fetchedChecklistName: " + fetchedChecklistName);
                                Log.d(TAG, "checklistCount: " + checklistCount);
                                Log.d(TAG, "displayInApp: " + displayInApp);
                                Log.d(TAG, "mandatoryStart: " + mandatoryStart);
                                Log.d(TAG, "mandatoryEnd: " + mandatoryEnd);
                                Log.d(TAG, "createdAt: " + createdAt);
                                Log.d(TAG, "updatedAt: " + updatedAt);

                                Log.d(TAG, "checklistItems:");

                                // iterate through each checklist item
                                JSONArray checklistItemsArray = checklistJsonObject.getJSONArray("items");
                                int checklistItemsCount = checklistItemsArray.length();

                                for (int j = 0; j < checklistItemsCount; j++) {

                                    JSONObject checklistItemJsonObject = checklistItemsArray.getJSONObject(j);

                                    String checklistItemId = checklistItemJsonObject.getString("id");
                                    String checklistItemName = checklistItemJsonObject.getString("name");
                                    String fieldType = checklistItemJsonObject.getString("field_type");
                                    String description = checklistItemJsonObject.getString("description");
                                    int ordering = checklistItemJsonObject.getInt("ordering");
                                    // getJSONArray throws when options is missing or not an array,
                                    // which fails the whole attempt rather than just this item.
                                    JSONArray options = checklistItemJsonObject.getJSONArray("options");
                                    boolean mandatory = checklistItemJsonObject.getBoolean("mandatory");
                                    boolean itemDisplayInApp = checklistItemJsonObject.getBoolean("display_in_app");
                                    boolean requirePhotoPass = checklistItemJsonObject.getBoolean("require_photo_pass");
                                    boolean requirePhotoFail = checklistItemJsonObject.getBoolean("require_photo_fail");
                                    String itemCreatedAt = checklistItemJsonObject.getString("created_at");
                                    String itemUpdatedAt = checklistItemJsonObject.getString("updated_at");

                                    Log.d(TAG, "  checklistItemId: " + checklistItemId);
                                    Log.d(TAG, "  checklistItemName: " + checklistItemName);
                                    Log.d(TAG, "  fieldType: " + fieldType);
                                    Log.d(TAG, "  description: " + description);
                                    Log.d(TAG, "  ordering: " + ordering);
                                    // The list is built only to give the log line a readable form
                                    // of the options; the list passed to ChecklistItem is built
                                    // separately below.
                                    Log.d(TAG, "  options: " + new ArrayList<String>() {{
                                        for (int k = 0; k < options.length(); k++) {
                                            add(options.getString(k));
                                        }
                                    }});
                                    Log.d(TAG, "  mandatory: " + mandatory);
                                    Log.d(TAG, "  itemDisplayInApp: " + itemDisplayInApp);
                                    Log.d(TAG, "  requirePhotoPass: " + requirePhotoPass);
                                    Log.d(TAG, "  requirePhotoFail: " + requirePhotoFail);
                                    Log.d(TAG, "  itemCreatedAt: " + itemCreatedAt);
                                    Log.d(TAG, "  itemUpdatedAt: " + itemUpdatedAt);

                                    // filter out section types
                                    if ("section".equals(fieldType)) {
                                        Log.d(TAG, "filtered out " + checklistItemName + " of type " + fieldType);
                                        continue;
                                    }

                                    // Copies the JSON options into a plain list of strings so
                                    // ChecklistItem does not depend on org.json types.
                                    ArrayList<String> optionList = new ArrayList<>();
                                    for (int k = 0; k < options.length(); k++) {
                                        optionList.add(options.getString(k));
                                    }

                                    // The order argument counts kept items instead of using the
                                    // server's ordering field; the trailing arguments start empty
                                    // or zero.
                                    checklistItems.add(new ChecklistItem(
                                            checklistItemId,
                                            checklistItemName,
                                            fieldType,
                                            description,
                                            checklistItems.size() + 1, // order
                                            optionList,
                                            mandatory,
                                            requirePhotoPass,
                                            requirePhotoFail,
                                            itemCreatedAt,
                                            itemUpdatedAt,
                                            "",
                                            0,
                                            new ArrayList<>(),
                                            "",
                                            ""
                                    ));
                                }
                            } else {
                                Log.d(TAG, "filtered out checklist ID = " + fetchedChecklistId);
                            }
                        }
                        // Set even when no entry matched checklistId, leaving checklistItems
                        // empty; a JSONException before this line leaves it false and leads to a
                        // retry.
                        loaded = true;
                    }
                } catch (Exception e) {
                    // The error is logged with its stack trace; whether to try again is decided
                    // just below.
                    Log.e(TAG, "RetrieveChecklistByIdTask failed: ", e);
                }

                // Example: after the fifth failed attempt attempts is 5, so 5 < 5 is false and the
                // result is sent; at most four waits of 3000 ms, about 12 seconds, occur before
                // that.
                if (!loaded && !cancelled && attempts < MAX_NUM_ATTEMPTS) {
                    handler.postDelayed(this, DELAY_MILLIS);
                } else {
                    // Reached on success, cancellation or running out of attempts; the status
                    // string alone does not separate success from running out, which is why
                    // ChecklistResultRunnable also checks loaded.
                    ChecklistByIdLoader.sendResult(ChecklistByIdLoader.this, handler);
                }
            }
        };
        // The first attempt runs as soon as the background looper picks it up, with no delay.
        handler.post(runnable);

        Dialog dialog2 = this.progressDialog;
        if (dialog2 != null) {
            dialog2.setOnCancelListener(new ChecklistByIdCancelListener(this, handler, runnable));
        }
    }

    /**
     * Receives the single status message on the background looper and relays it, with the loader
     * and activity, to the main thread.
     */
    public static final class ResultHandler extends Handler {
        public static final int DEFAULT_VALUE = 0;

        public final HandlerThread thread;
        public final ChecklistByIdLoader loader;
        public final VIChecklistActivity activity;

        public ResultHandler(HandlerThread thread, ChecklistByIdLoader loader, VIChecklistActivity activity, Looper looper) {
            super(looper);
            this.thread = thread;
            this.loader = loader;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object taskResult = msg.obj;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            final ChecklistByIdLoader loader = this.loader;
            final VIChecklistActivity activity = this.activity;

            // The result must be applied on the main thread because ChecklistResultRunnable
            // dismisses the dialog and changes views.
            mainHandler.post(new ChecklistResultRunnable(loader, taskResult, activity));
            // quitSafely lets messages already due finish and drops any still scheduled for later,
            // so no further attempt can start.
            this.thread.quitSafely();
        }
    }

    /**
     * Runs on the background thread at the end of the last attempt; cancelled is read here, so a
     * cancel arriving after this point is not reflected in the status.
     */
    public static final void sendResult(ChecklistByIdLoader loader, Handler handler) {
        Message resultMsg = new Message();
        // report whether the task was cancelled
        String status = loader.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        resultMsg.obj = status;
        // Handled by ResultHandler.handleMessage on the same background looper once the current
        // runnable returns.
        handler.sendMessage(resultMsg);
    }
}
