/*
 * Runs the main activity's clicks by action code. Code 0 records that the user is a business owner
 * and registers if the session is not yet registered. Codes 1 to 3 hide the dashboard status or
 * close dialogs. Any other code starts an in-app review request. It builds a review client on the
 * application context, queues a completion source on the service connector under its lock, and
 * posts a connect task to the connector's handler. Listeners are then attached to the resulting
 * Task. The user is marked as rated at once, before the request finishes.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.jobs.RegisterTask;
import common.FallbackListener;
import handlers.ActivityTaskHandler;
import playcore.ConnectRunnable;
import playcore.PlayLogger;
import playcore.ServiceConnector;
import review.PlayCoreManager;
import review.RequestReviewCall;
import review.ReviewFailure;
import review.ReviewServiceClient;
import taskcallbacks.ConnectorCallback;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.sollavik.app.SollavikMainActivity;

import java.util.concurrent.Executor;

public final class MainActivityClickListener implements View.OnClickListener {
    public final SollavikMainActivity activity;
    public final int action;

    public MainActivityClickListener(SollavikMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                SollavikMainActivity dma = activity;
                dma.isBusinessOwner = true;
                dma.analytics.logEvent("onboarding_business_owner_intent", null);
                Log.d("SollavikMainActivity", "logFCMIAmABusinessOwner: ");
                // Registration runs only for unregistered sessions; registered users just get the
                // flag and the analytics event.
                if (!dma.sessionPrefs.isRegistered()) {
                    new RegisterTask(dma, dma.lastLatitude, dma.lastLongitude, dma.lastJobStatusText, dma.emptyText, dma.pendingStatusText, dma.scanInProgressFlag, dma.cameraBoundFlag);
                    return;
                }
                return;
            case 1:
                activity.dashboardStatusLayout.setVisibility(View.GONE);
                return;
            case 2:
                // Clears the linked flag before the dialog is closed.
                activity.dashboardLinkedFlag = false;
                activity.emptyStateDialog.dismiss();
                return;
            case 3:
                SollavikMainActivity mainActivity = activity;
                // Closes the dialog only if it is open, so a second click does nothing.
                if (mainActivity.alertDialog.isShowing()) {
                    mainActivity.alertDialog.dismiss();
                    return;
                }
                return;
            default:
                SollavikMainActivity dma2 = activity;
                Context applicationContext = dma2.getApplicationContext();
                // Uses the activity itself as the context when no application context is
                // available.
                Context context = applicationContext == null ? dma2 : applicationContext;
                PlayCoreManager reviewManager = new PlayCoreManager(new ReviewServiceClient(context));
                ReviewServiceClient client = reviewManager.client;
                PlayLogger logger = ReviewServiceClient.LOGGER;
                logger.log("requestInAppReview (%s)", client.packageName);
                Task task;
                // Without a service connection the request fails at once with a ReviewFailure of
                // -1. The listeners below are still attached, so the failure listener receives it.
                if (client.connection == null) {
                    Object[] args = new Object[0];
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore",
                                PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version",
                                args));
                    }
                    task = Tasks.forException(new ReviewFailure(-1));
                } else {
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    ServiceConnector connector = client.connection;
                    RequestReviewCall call = new RequestReviewCall(client, source, source);
                    // The source is added to the pending list and gets its completion callback
                    // inside one lock, so other code holding the same lock sees both or neither.
                    synchronized (connector.lock) {
                        connector.pendingSources.add(source);
                        source.getTask().addOnCompleteListener(new ConnectorCallback(connector, source, 2));
                    }
                    synchronized (connector.lock) {
                        // getAndIncrement returns the count before the increment, so a value above
                        // 0 means an earlier request already connected. That case is only logged,
                        // and the count rises either way.
                        if (connector.connectionCount.getAndIncrement() > 0) {
                            PlayLogger connectorLogger = connector.logger;
                            Object[] args = new Object[0];
                            if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                                Log.d("PlayCore", PlayLogger.format(connectorLogger.tag, "Already connected to the service.", args));
                            }
                        }
                    }
                    ConnectRunnable connectRunnable = new ConnectRunnable(connector, source, call);
                    // The connect task that carries the review call runs on the connector's
                    // handler, not on the click thread.
                    connector.handler().post(connectRunnable);
                    task = source.getTask();
                }
                // Success goes to the activity handler with code 3 on the main thread, and failure
                // goes to the shared fallback listener.
                task.addOnCompleteListener(new PlayCoreCompleteListener(dma2, reviewManager));
                ActivityTaskHandler taskHandler = new ActivityTaskHandler(dma2, 3);
                Task pendingTask = (Task) task;
                Executor executor = TaskExecutors.MAIN_THREAD;
                pendingTask.addOnSuccessListener(executor, taskHandler);
                pendingTask.addOnFailureListener(executor, FallbackListener.INSTANCE);
                AppPrefs prefs = dma2.sessionPrefs;
                // The rated flag is written right away, whether or not the review request later
                // succeeds; apply saves it in the background.
                prefs.editor.putBoolean("is_rated", true);
                prefs.editor.apply();
                if (dma2.alertDialog.isShowing()) {
                    dma2.alertDialog.dismiss();
                    return;
                }
                return;
        }
    }
}
