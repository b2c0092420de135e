/*
 * Parses a broadcast's "msg" extra as JSON and turns its integer "act" code into a UI call on the
 * activity given to the constructor: code 1 shows the incoming-jobs dialog, codes 2 and 3 start a
 * SyncJob and then show a jobs-updated message, and code 8 shows the open-jobs dialog. Any other
 * code is ignored. Only the five listed activity types get a UI call. For any other ActivityBase,
 * codes 2 and 3 still create the SyncJob.
 */
package app.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.jobs.SyncJob;
import base.ActivityBase;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikReviewActivity;

import org.json.JSONObject;

/**
 * Reads the action code of a received message and notifies the current activity.
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Held for the receiver's lifetime; its runtime type decides which method each action code
     * calls.
     */
    public final ActivityBase activity;

    public ActionReceiver(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");

        // An empty msg skips all handling, so no JSON parsing is attempted.
        if (!msg.isEmpty()) {
            try {
                JSONObject json = new JSONObject(msg);
                // getInt throws a JSONException when "act" is missing or can't be read as an int;
                // the catch below absorbs it and no UI call is made.
                int action = json.getInt("act");

                if (action == 1) {
                    if (activity instanceof SollavikMainActivity) {
                        ((SollavikMainActivity) activity).showIncomingJobsDialog();
                    } else if (activity instanceof SollavikPodActivity) {
                        ((SollavikPodActivity) activity).showIncomingJobsDialog();
                    } else if (activity instanceof SollavikJobActivity) {
                        ((SollavikJobActivity) activity).showIncomingJobsDialog();
                    } else if (activity instanceof SollavikNoteActivity) {
                        ((SollavikNoteActivity) activity).showIncomingJobsDialog();
                    } else if (activity instanceof SollavikReviewActivity) {
                        ((SollavikReviewActivity) activity).showIncomingJobsDialog();
                    }
                } else if (action == 2 || action == 3) {
                    // The action code is passed through, so SyncJob can tell 2 from 3. The update
                    // message is shown as soon as the constructor returns.
                    new SyncJob(activity.getApplicationContext(), action);

                    // SollavikPodActivity gets a notice instead of a dialog.
                    if (activity instanceof SollavikMainActivity) {
                        ((SollavikMainActivity) activity).showJobsUpdatedDialog();
                    } else if (activity instanceof SollavikPodActivity) {
                        ((SollavikPodActivity) activity).showJobsUpdatedNotice();
                    } else if (activity instanceof SollavikJobActivity) {
                        ((SollavikJobActivity) activity).showJobsUpdatedDialog();
                    } else if (activity instanceof SollavikNoteActivity) {
                        ((SollavikNoteActivity) activity).showJobsUpdatedDialog();
                    } else if (activity instanceof SollavikReviewActivity) {
                        ((SollavikReviewActivity) activity).showJobsUpdatedDialog();
                    }
                } else if (action == 8) {
                    // Code 8 uses the same activity-type dispatch as code 1, with the open-jobs
                    // dialog.
                    if (activity instanceof SollavikMainActivity) {
                        ((SollavikMainActivity) activity).showOpenJobsDialog();
                    } else if (activity instanceof SollavikPodActivity) {
                        ((SollavikPodActivity) activity).showOpenJobsDialog();
                    } else if (activity instanceof SollavikJobActivity) {
                        ((SollavikJobActivity) activity).showOpenJobsDialog();
                    } else if (activity instanceof SollavikNoteActivity) {
                        ((SollavikNoteActivity) activity).showOpenJobsDialog();
                    } else if (activity instanceof SollavikReviewActivity) {
                        ((SollavikReviewActivity) activity).showOpenJobsDialog();
                    }
                }
            } catch (Exception e) {
                // Any exception from parsing or from the UI calls is only logged at verbose level,
                // and the broadcast is dropped.
                Log.v("", e.getMessage());
            }
        }
    }
}
