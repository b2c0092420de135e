/*
 * A Handler on the given Looper that also exposes the EtaRetrievalTask it serves, so code holding
 * the handler can reach that task's state.
 */
package app.jobs;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the SEND_PRE_JOB_TEXT_TASK thread. It carries the task, so ShareLocationTask can read
 * the progress dialog and the ETA that SendPreJobTextRunnable left there.
 */
public class EtaRetrievalHandler extends Handler {
    public final EtaRetrievalTask task;

    public EtaRetrievalHandler(EtaRetrievalTask task, Looper looper) {
        super(looper);
        this.task = task;
    }
}
