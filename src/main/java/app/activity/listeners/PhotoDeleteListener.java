/*
 * Deletes one numbered proof photo for each job selected in a MassPodActivity when the user
 * confirms a dialog, then marks that photo number as not taken. The image path for each job is
 * built from the app directory, the activity's podPrefix, the photo number and the job id, so one
 * number maps to one file per job. The activity's selectedJobs list must be initialised before the
 * click, or the handler throws.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.Order;
import app.events.SollavikUtil;

import java.io.File;
import java.util.ArrayList;

public final class PhotoDeleteListener implements DialogInterface.OnClickListener {
    public final MassPodActivity activity;
    /**
     * The photo slot to delete; it appears in every file name and is the key reset in photoTaken.
     */
    public final int photoNumber;

    public PhotoDeleteListener(MassPodActivity activity, int number) {
        this.activity = activity;
        this.photoNumber = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MassPodActivity instance = activity;
        int currentNumber = photoNumber;

        Intrinsics.checkNotNullParameter(instance, "this$0");

        ArrayList<Order> selectedJobsList = instance.selectedJobs;
        if (selectedJobsList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
            throw null;
        }
        int totalJobsCount = selectedJobsList.size();

        // Remove this photo number from every selected job
        for (int index = 0; index < totalJobsCount; index++) {
            // An exception for one job is swallowed, so the remaining jobs are still processed.
            try {
                File baseDir = SollavikUtil.getSollavikDir(instance.getApplicationContext());
                StringBuilder filePathBuilder = new StringBuilder();

                // The directory path is followed directly by podPrefix; for example, podPrefix P,
                // number 2 and job id 17 give the directory path plus P2_17.jpg.
                filePathBuilder.append(baseDir.getAbsolutePath()).append(instance.podPrefix).append(currentNumber).append('_');

                ArrayList<Order> jobs = instance.selectedJobs;
                if (jobs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                filePathBuilder.append(jobs.get(index).id).append(".jpg");

                File imageFile = new File(filePathBuilder.toString());
                // A missing or undeletable file only logs. Each file that is deleted shows its own
                // snackbar and refreshes the images, so three deleted files produce three
                // snackbars.
                if (!imageFile.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file:");
                } else {
                    String successMessage = instance.getApplicationContext().getString(R.string.darryl_action_photo_proof_removed) + " " + currentNumber;
                    instance.showSnackbar(successMessage);
                    instance.updatePodImages();
                }
            } catch (Exception ignored) {
            }
        }

        Integer photoNumberKey = currentNumber;
        Boolean isTaken = Boolean.FALSE;

        // The slot is reset whether or not any file was actually deleted.
        instance.photoTaken.put(photoNumberKey, isTaken);
    }
}
