/*
 * Submits a vehicle checklist with its signature file details on a background HandlerThread while
 * a non-cancelable progress dialog is shown. It makes at most two attempts, 3 seconds apart. Each
 * attempt records its outcome in the shared flags succeeded and failed and can keep the raw reply
 * in lastResponse. Status messages go to SubmitResultHandler, which forwards them to the main
 * thread and stops the worker thread when it handles a message.
 */
package app.jobs;

import android.app.Dialog;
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

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIReviewActivity;

import api.ChecklistItem;
import api.SollavikApi;
import api.OrgChecklist;
import app.listeners.AppPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubmitChecklistTask {
    public static final SubmitChecklistTask Companion = null;
    public static final String TAG = SubmitChecklistTask.class.getSimpleName();
    public Dialog progressDialog;
    public VIReviewActivity activity;
    public AppPrefs api;
    /**
     * Raw reply of the last attempt that either succeeded or failed to parse as JSON; it stays
     * empty otherwise.
     */
    public String lastResponse;
    public Resources resources;
    public boolean cancelled;
    public boolean succeeded;
    /**
     * Set on an empty reply, an empty JSON object, a non-JSON reply or a JSONException, and never
     * cleared by a later attempt.
     */
    public boolean failed;
    public int attempts;

    public SubmitChecklistTask(VIReviewActivity activity, String orgId, OrgChecklist checklist, String viSignaturePath, String viSignatureName, long timestamp, List<ChecklistItem> viChecklistItems) {
        Intrinsics.checkNotNullParameter(viSignaturePath, "viSignaturePath");
        Intrinsics.checkNotNullParameter(viSignatureName, "viSignatureName");
        Intrinsics.checkNotNullParameter(viChecklistItems, "viChecklistItems");
        lastResponse = "";
        this.activity = activity;

        api = new AppPrefs(activity.getApplicationContext());
        resources = activity.getResources();

        this.cancelled = false;
        this.succeeded = false;
        this.failed = false;
        this.attempts = 0;
        // With a limit of 2 and a 3000 ms delay, a failed first attempt is retried once, about 3
        // seconds later. The second attempt always ends by sending a result.
        int maximumAttempts = 2;

        HandlerThread thread = new HandlerThread("SUBMIT_VEHICLE_CHECKLIST_TASK");
        thread.start();

        String title = resources.getString(R.string.progressdialog_message_loading);
        String message = resources.getString(R.string.submitting_your_vehicle_check);
        String secondButton = resources.getString(R.string.alertdialog_item_cancel);


        View dialogView = activity.getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setView(dialogView);
        TextView titleText = dialogView.findViewById(R.id.title);
        TextView contentText = dialogView.findViewById(R.id.content);

        titleText.setText(title);
        contentText.setText(message);


        // Not cancelable, so Back or an outside touch leaves the dialog up; the cancel listener
        // below runs only if the dialog is cancelled from code.
        alertDialog.setCancelable(false);
        progressDialog = alertDialog.create();

        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        progressDialog.show();

        Looper looper = thread.getLooper();
        Handler handler = new SubmitResultHandler(thread, this, checklist, activity, looper);
        Runnable runnable = new Runnable() {
            public void run() {
                String content = "";

                try {
                    // Counted before the call, so an attempt that throws still counts toward
                    // maximumAttempts.
                    ++SubmitChecklistTask.this.attempts;

                    if (false) {
                        throw (JSONException) null;
                    }

                    AppPrefs prefs = SubmitChecklistTask.this.api;
                    Intrinsics.checkNotNull(prefs);
                    content = SollavikApi.submitVehicleChecklist(prefs.getDeviceId(), orgId, checklist, viSignaturePath, viSignatureName, timestamp, viChecklistItems);

                    Intrinsics.checkNotNullExpressionValue(content, "content");
                    // An empty reply is treated as a failure without parsing and is reported right
                    // away.
                    int nonEmpty = content.length() > 0 ? 1 : 0;
                    if (nonEmpty == 0) {
                        SubmitChecklistTask.this.failed = true;
                        SubmitChecklistTask.sendResult(SubmitChecklistTask.this, handler);
                    } else {
                        try {
                            JSONObject json = new JSONObject(content);
                            int length = json.length();
                            // Any JSON object with at least one key counts as success, whatever
                            // its contents, while {} counts as a failure.
                            if (length > 0) {
                                SubmitChecklistTask.this.succeeded = true;
                                SubmitChecklistTask.this.lastResponse = content;
                            } else {
                                SubmitChecklistTask.this.failed = true;
                                SubmitChecklistTask.sendResult(SubmitChecklistTask.this, handler);
                            }
                        } catch (Exception parseError) {
                            if (false) {
                                throw (JSONException) null;
                            }

                            // A reply that is not a JSON object is also kept in lastResponse.
                            SubmitChecklistTask.this.failed = true;
                            SubmitChecklistTask.this.lastResponse = content;
                            SubmitChecklistTask.sendResult(SubmitChecklistTask.this, handler);
                            Log.e(SubmitChecklistTask.TAG, "res is not a JSON object: ", parseError);
                        }
                    }
                } catch (JSONException jsonError) {
                    String tag = SubmitChecklistTask.TAG;
                    StringBuilder builder = new StringBuilder();
                    builder.append("Json exception: ");
                    String errorMessage = jsonError.getMessage();
                    Intrinsics.checkNotNull(errorMessage);
                    Log.e(tag, builder.append(errorMessage).toString());
                    SubmitChecklistTask.this.failed = true;
                    SubmitChecklistTask.sendResult(SubmitChecklistTask.this, handler);
                } catch (Exception error) {
                    Log.e(SubmitChecklistTask.TAG, "run exception: ", error);
                }

                // Retries only while not succeeded, not cancelled and under the limit. Otherwise
                // it sends a result, which SubmitResultHandler answers by quitting this thread.
                if (!SubmitChecklistTask.this.succeeded && !SubmitChecklistTask.this.cancelled && SubmitChecklistTask.this.attempts < maximumAttempts) {
                    handler.postDelayed(this, 3000L);
                } else {
                    SubmitChecklistTask.sendResult(SubmitChecklistTask.this, handler);
                }
            }
        };
        handler.post(runnable);
        Dialog dialog = progressDialog;
        // The cancel listener is given the handler and this runnable along with the task.
        SubmitChecklistCancelListener cancelListener = new SubmitChecklistCancelListener(this, handler, runnable);
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }

    }

    public static final void sendResult(SubmitChecklistTask task, Handler handler) {
        Log.d(TAG, "sendPostMessage: ");
        Message message = new Message();
        // TASK_STATUS_SUCCESS here only means not cancelled; succeeded and failed carry the actual
        // outcome.
        message.obj = task.cancelled ? "TASK_STATUS_CANCELLED" : "TASK_STATUS_SUCCESS";
        handler.sendMessage(message);
        return;
    }
}
