/*
 * Cleanup for MassPodActivity. Each selected job's signature path is built from the app directory,
 * filePrefix and job id, and the file is deleted if present. Only after the whole loop is
 * updatePodImages posted to handler, so the icons never refresh partway through the deletes.
 */
package background;

import android.os.Handler;
import android.util.Log;

import com.sollavik.app.activity.MassPodActivity;

import java.io.File;

import api.Order;
import app.events.SollavikUtil;

/**
 * Background step after the mass POD signature was removed (MainDialogClickListener): deletes the
 * signature file of every selected job off the main thread, then refreshes the proof icons on the
 * main thread through handler. mode 3 is the only use.
 */
public final class OpenedRunnable implements Runnable {
    public final MassPodActivity activity;
    public final Handler handler;

    /**
     * mode is accepted but not stored, so the same steps run for any value.
     */
    public OpenedRunnable(MassPodActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        String dir = SollavikUtil.getSollavikDir(activity.getApplicationContext()).getAbsolutePath();
        for (Order job : activity.selectedJobs) {
            // With filePrefix "pod_" and job id 42, the path becomes <dir>/signature_pod_42.jpg.
            File file = new File(dir + "/signature_" + activity.filePrefix + job.id + ".jpg");
            // A missing file is skipped without a log line. Only a failed delete of an existing
            // file is logged, and the loop goes on to the next job.
            if (file.exists() && !file.delete()) {
                Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
            }
        }
        handler.post(activity::updatePodImages);
    }
}
