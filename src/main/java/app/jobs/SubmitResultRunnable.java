/*
 * Applies the result of a TrackSubmitTask upload to the tracking service and the stored prefs. On
 * success it drops the uploaded points. If tracking is started, it also saves the returned
 * OrderBatch fields and broadcasts CURRENT and REFRESH. On failure it counts a download failure
 * and broadcasts CACHE. In both cases it clears the service's pointsUploadPending flag.
 */
package app.jobs;

import api.Order;

import app.events.SollavikUtil;

import java.util.ArrayList;

public class SubmitResultRunnable implements Runnable {
    public final TrackSubmitHandler handler;
    public final Object result;

    public SubmitResultRunnable(TrackSubmitHandler handler, Object result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.equals("TASK_STATUS_SUCCESS")) {
            // TrackSubmitTask sets success and submitted in the same step, so inside this branch
            // the nested submitted check normally passes.
            if (handler.task.success) {
                // Clear points
                handler.service.points.clear();
                if (handler.task.prefs.isStarted()) {
                    if (handler.task.submitted) {
                        handler.task.prefs.resetDlFails();
                        SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}", "com.sollavik.app.action.CURRENT");

                        // Mode 1 means this batch carried the registration id, so
                        // setSbmGcmRegId(0) runs only after the server has acknowledged that
                        // upload.
                        if (handler.task.mode == 1) {
                            handler.task.prefs.setSbmGcmRegId(0);
                        }
                        if (handler.task.result.pickupId == 1) {
                            SollavikUtil.registerFcmToken(handler.service.getApplicationContext());
                        }
                        ArrayList<Order> orders = handler.task.result.jobs;
                        handler.task.prefs.setResult(handler.task.result.toJson().toString());
                        handler.task.prefs.setInterval(handler.task.result.interval);
                        handler.task.prefs.setSoleOrgId(handler.task.result.soleOrgId);
                        handler.task.prefs.setSummary(handler.task.result.groupCode);
                        handler.task.prefs.setScanCheck(handler.task.result.tag);
                        // An empty job list leaves the downloaded flag at its previous value
                        // rather than setting it to false.
                        if (!orders.isEmpty()) {
                            handler.task.prefs.setDownloaded(true);
                        }
                        // This broadcast is sent only after every prefs setter above has run, so
                        // receivers see the new result, interval, summary and scan values.
                        SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}", "com.sollavik.app.action.REFRESH");
                    } else {
                        // Every failed download while tracking is started raises the counter, and
                        // the CACHE broadcast follows.
                        int dlFails = handler.task.prefs.incrementDlFails();
                        if (dlFails >= 1) {
                            SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}", "com.sollavik.app.action.CACHE");
                        }
                    }
                }

            } else {
                // Clear points
                if (handler.task.failed) {
                    // Points are dropped only when the attempt was marked failed, which means a
                    // non-success or unreadable reply. Other exceptions leave failed false, so the
                    // points stay on the service for a later upload.
                    handler.service.points.clear();
                }
                if (handler.task.prefs.isStarted()) {
                    int dlFails = handler.task.prefs.incrementDlFails();
                    if (dlFails >= 1) {
                        SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}", "com.sollavik.app.action.CACHE");
                    }
                }
            }
            // The flag is reset for both outcomes, but only when the result is the status string.
            handler.service.pointsUploadPending = false;
        }
    }
}
