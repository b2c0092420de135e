/*
 * Asks the server to cancel a transfer job on a background HandlerThread, retrying silently until
 * it succeeds or five attempts have failed. The posted runnable keeps succeeded and attempts. Once
 * it stops it sends one message, and the handler posts an empty runnable to the main thread and
 * quits its looper. The user sees nothing either way.
 */
package app.jobs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import api.SollavikApi;

import app.listeners.AppPrefs;

import threads.BackgroundThreads;

import com.sollavik.app.SollavikMainActivity;

import org.json.JSONObject;

public class CancelTransferJobTask {
    public AppPrefs session;
    public boolean succeeded;
    public int attempts;

    public CancelTransferJobTask(final SollavikMainActivity activity, final String transferId) {
        this.session = new AppPrefs(activity.getApplicationContext());
        this.succeeded = false;
        // Counts requests; the runnable stops at 5.
        this.attempts = 0;

        final HandlerThread thread = BackgroundThreads.startHandlerThread("CANCEL_TRANSFER_JOB_TASK");
        @SuppressWarnings("deprecation") final Handler pollHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing to do
                    }
                });
                // quitSafely ends the thread after this message, so no retry stays queued.
                thread.quitSafely();
            }
        };

        pollHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    attempts++;

                    // Run background task to remove transfer job
                    String key = "";
                    String content = SollavikApi.cancelTransfer(session.getDeviceId(), key, transferId);

                    // An empty reply, or an ack other than "success", leaves succeeded false and
                    // counts as a failed attempt.
                    if (!content.isEmpty()) {
                        JSONObject obj = new JSONObject(content);

                        if (!obj.isNull("ack") && obj.getString("ack").equals("success")) {
                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }

                // With 5 s between attempts, the fifth starts about 20 s after the first, plus
                // request time. The message says TASK_STATUS_SUCCESS even after five failures.
                if (succeeded || attempts >= 5) {
                    // Do not display any message on success and quit after 5 fail attempts
                    Message message = new Message();
                    message.obj = "TASK_STATUS_SUCCESS";
                    pollHandler.sendMessage(message);
                }
                else {
                    pollHandler.postDelayed(this, 5000);
                }
            }
        });
    }
}
