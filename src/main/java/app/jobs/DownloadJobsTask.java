/*
 * Downloads the job list from the API on a dedicated background HandlerThread and hands the
 * outcome to MainUiUpdater on the main thread. The constructor does all the work. It may first
 * switch the activity into a loading state. It then posts a runnable that calls the API, parses
 * the reply into the public fields, and reposts itself every five seconds until a usable reply
 * arrives or three attempts are spent. A completion message then makes the same background handler
 * post MainUiUpdater to the main looper and quit the thread. The public fields are the state
 * MainUiUpdater reads afterwards.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import threads.BackgroundThreads;
import api.SollavikApi;
import api.OrderBatch;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikMainActivity;

import org.json.JSONObject;

public class DownloadJobsTask {
    public SollavikMainActivity activity;
    public AppPrefs             prefs;
    public OrderBatch           response;
    public boolean              responded;
    /**
     * Read once here. When it is 1, every attempt sends the stored registration id; otherwise an
     * empty string is sent. MainUiUpdater clears it to 0 after a successful download.
     */
    public final int            sbmGcmRegId;
    public int attempts;
    /**
     * Set together with responded, so a rejected device ends the retries at once and MainUiUpdater
     * shows the registration alert instead of handling a batch.
     */
    public boolean invalidImei; // whether the server rejected the device IMEI

    public DownloadJobsTask(SollavikMainActivity pActivity, int pMode) {
        activity  = pActivity;
        prefs     = new AppPrefs(activity.getApplicationContext());
        response  = null;
        activity.getResources();
        responded = false;
        sbmGcmRegId = prefs.getSbmGcmRegId();
        attempts  = 0;
        invalidImei = false;
        // Mode 32 hides the list and placeholder views and shows the progress bar before the
        // download starts; other modes leave the views as they are.
        if (pMode == 32) {
            activity.lorryImage.setVisibility(View.GONE);
            activity.jobsText.setVisibility(View.GONE);
            activity.jobListView.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.cachedJobListText.setVisibility(View.GONE);
            activity.noJobFoundView.setVisibility(View.GONE);
            activity.firstTimeLoginView.setVisibility(View.GONE);
        }

        final HandlerThread thread = BackgroundThreads.startHandlerThread("DOWNLOAD_JOB_TASK");

        final Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                Handler handler = new Handler(Looper.getMainLooper());
                // Handle the result on the main thread
                handler.post(new MainUiUpdater(DownloadJobsTask.this, activity, pMode));
                thread.quitSafely();
            }
        };

        // Download the job list, retrying up to three attempts
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    attempts++;
                    String registrationId = "";
                    if (sbmGcmRegId == 1) {
                        registrationId = prefs.getGcmRegistrationId();
                    }

                    String postData = SollavikApi.startOrRefreshJob(prefs.getDeviceId(), registrationId, pMode, activity);
                    if (!postData.isEmpty()) {
                        JSONObject json = new JSONObject(postData);
                        // Only an ack of exactly "success" fills response. responded is set before
                        // the review flag is read, so a missing or non-boolean "review" cannot
                        // undo the success.
                        if (!json.isNull("ack") && json.getString("ack").equals("success")) {
                            response = SollavikUtil.parseResult(postData);
                            responded = true;
                            try {
                                JSONObject resultJson = new JSONObject(postData);
                                // setReview
                                boolean jobReview = resultJson.getBoolean("review");
                                prefs.setReview(jobReview);
                            } catch (Exception ignore) {
                                // ignore review error
                            }


                        }
                        if (!json.isNull("ack") && json.getString("ack").equals("failed")) {
                            // A failed reply without a "message" object throws here. The outer
                            // catch turns that into a used attempt, and the checklist settings
                            // below are not stored for that reply.
                            JSONObject messageJson = json.getJSONObject("message");
                            if (messageJson.getString("content").equals("Invalid IMEI")) {
                                responded = true;
                                invalidImei = true;
                            }
                        }

                        // store the mandatory checklists config
                        if (!json.isNull("mandatory_checklists")) {
                            String mandatoryChecklists = json.getString("mandatory_checklists");
                            prefs.editor.putString("mandatory_checklists", mandatoryChecklists);
                            prefs.editor.apply();
                            Log.d("DownloadJobsTask", "setMandatoryVehicleChecklists: " + mandatoryChecklists);
                        }

                        // store the post checklists config
                        if (!json.isNull("post_checklists")) {
                            String postChecklists = json.getString("post_checklists");
                            prefs.editor.putString("post_checklists", postChecklists);
                            prefs.editor.apply();
                            Log.d("DownloadJobsTask", "setPostChecklists: " + postChecklists);
                        }
                    }
                } catch (Exception e) {
                    Log.e("DownloadJobsTask", e.getMessage());
                }

                // For example, two failed attempts each repost the runnable after 5000 ms. The
                // third ends the loop whether or not it got a reply, and MainUiUpdater then sees
                // responded as false.
                if (responded || attempts >= 3) {
                    Message msg = new Message();
                    msg.obj = "TASK_STATUS_SUCCESS";
                    handler.sendMessage(msg);
                } else {
                    handler.postDelayed(this, 5000L);
                }
            }
        });
    }
}
