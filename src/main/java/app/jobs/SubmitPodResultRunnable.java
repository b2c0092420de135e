/*
 * Applies the outcome of a pod submission on the main thread. The outcome is read from the task's
 * success, done and failed flags, because the message object only ever holds the completion
 * marker. On success it stamps the stored pod record and, while tracking is started, saves the
 * returned batch into preferences and broadcasts a refresh. On failure it records the attempt and
 * starts an error report.
 */
package app.jobs;

import api.DeliveryStop;
import api.Order;
import api.OrderBatch;

import app.events.SollavikUtil;

import java.util.ArrayList;

public class SubmitPodResultRunnable implements Runnable {

  public final SubmitPodHandler handler;
  public final Object result;

  public SubmitPodResultRunnable(SubmitPodHandler handler, Object result) {
    this.handler = handler;
    this.result = result;
  }

  @Override
  public void run() {
    // The marker is always this string, so this check passes for every completion sent by
    // SubmitPodTask.
    if (result.equals("TASK_STATUS_SUCCESS")) {
      if (handler.task.success) {
        DeliveryStop rec = SollavikUtil.getPodById(handler.service.getApplicationContext(), handler.stop.jobId);
        if (rec != null) {
          rec.submitTime = System.currentTimeMillis();
          SollavikUtil.savePodRecord(handler.service.getApplicationContext(), rec);
        }

        // The batch from the server is only stored while tracking is started; otherwise only the
        // record's submit time changes.
        if (handler.task.prefs.isStarted()) {
          if (handler.task.done) {
            if (handler.task.trackingMode == 1) {
              handler.task.prefs.setSbmGcmRegId(0);
            }
            if (handler.task.details.pickupId == 1) {
              SollavikUtil.registerFcmToken(handler.service.getApplicationContext());
            }

            OrderBatch startDetails = handler.task.details;
            ArrayList<Order> jobs = startDetails.jobs;
            handler.task.prefs.setResult(startDetails.toJson().toString());
            handler.task.prefs.setInterval(startDetails.interval);
            handler.task.prefs.setSoleOrgId(startDetails.soleOrgId);
            handler.task.prefs.setSummary(startDetails.groupCode);
            handler.task.prefs.setScanCheck(startDetails.tag);

            // An empty job list leaves the downloaded flag untouched rather than setting it false.
            if (!jobs.isEmpty()) handler.task.prefs.setDownloaded(true);
            SollavikUtil.broadcastMessage(handler.service.getApplicationContext(), "{}", "com.sollavik.app.action.REFRESH");
          }
        }
      } else if (handler.task.failed) {
        handler.stop.tries++;
        handler.stop.lastTried = System.currentTimeMillis();
        SollavikUtil.savePodRecord(handler.service.getApplicationContext(), handler.stop);
        new SubmitErrorTask(handler.service, handler.stop.jobId, handler.task.response);
      }

      // Cleared after both branches, so the service can start another upload whether this one
      // succeeded or not.
      handler.service.podsUploadPending = false;
    }
  }
}
