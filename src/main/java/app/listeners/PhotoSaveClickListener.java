/*
 * Dialog button action that finalises one proof photo. It reloads the saved image scaled to the
 * configured size, applies the given rotation, and overwrites the same file as a JPEG at quality
 * 90. On success it tells the user, updates proof state on the activity and may prompt for the
 * next photo; on any failure it deletes the photo file instead. The dialog is dismissed in both
 * cases.
 */
package app.listeners;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import logging.FileLog;
import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;

public final class PhotoSaveClickListener implements DialogInterface.OnClickListener {

    public final int pageIndex;
    public final int rotation;
    public final SollavikPodActivity activity;

    public PhotoSaveClickListener(SollavikPodActivity activity, int pageIndex, int rotation) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.rotation = rotation;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SollavikPodActivity activity = this.activity;

        // pageIndex is 1-based: page 1 uses photoPaths[0] and photoTakenTimes[0].
        int pageIndex = this.pageIndex;
        int rotation = this.rotation;


        try {
            Bitmap image = SollavikUtil.loadScaledBitmap(
                    activity.photoPaths[pageIndex - 1], activity.config.photoSize);
            image = SollavikUtil.applyExifOrientation(image, rotation);
            FileOutputStream outStream = new FileOutputStream(activity.photoPaths[pageIndex - 1]);
            image.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.close();
            activity.showSnackbar(activity.resources.getString(R.string.darryl_action_photo_proof_captured) + " " + pageIndex);

            activity.updateProofButton();
            activity.photoTakenTimes[pageIndex - 1] = System.currentTimeMillis();
            activity.modified = true;

            if (activity.shouldPromptNextPhoto(pageIndex, activity.photoPaths.length)) {
                activity.promptNextPhoto("c", pageIndex);
            }
        } catch (Exception e) {
            // Any failure, even after the file was partly rewritten, removes the photo so no
            // unfinished image remains; a failed delete is only logged.
            if (new File(activity.photoPaths[pageIndex - 1]).exists()) {
                File file = new File(activity.photoPaths[pageIndex - 1]);

                if (!file.delete()) {
                    FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
