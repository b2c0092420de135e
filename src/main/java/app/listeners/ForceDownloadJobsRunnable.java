/*
 * When run, marks a refresh as pending on the main activity, starts a job download task and logs
 * the delay it was posted with. The delay value appears only in the log; the scheduling is done by
 * whoever posts this runnable.
 */
package app.listeners;

import logging.FileLog;
import app.jobs.DownloadJobsTask;
import com.sollavik.app.SollavikMainActivity;

public final class ForceDownloadJobsRunnable implements Runnable {
    public final SollavikMainActivity activity;
    public final long delayMillis;

    @Override
    public final void run() {
        SollavikMainActivity activity = this.activity;
        long delayMs = this.delayMillis;
        activity.refreshPending = true;
        new DownloadJobsTask(activity, 16);
        FileLog.appendAndLog(new StringBuilder().append("forceDownloadJobsAfterDelay: called after ").append(delayMs), "ms",
                "SollavikMainActivity");
    }

    public ForceDownloadJobsRunnable(SollavikMainActivity activity, long delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }
}
