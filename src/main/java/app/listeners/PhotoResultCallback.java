/*
 * Receives the result of a task run on a proof photo and then either warns the user or stores the
 * photo. A non-empty result list opens a non-cancelable dialog. Its continue button passes the
 * same intent, rotation and index to PhotoCaptureDialogListener, and its retake button goes to
 * PodDialogClickListener4. An empty or failed result decodes the image from the intent's URI, then
 * scales it, rotates it and saves it as JPEG into the activity's photo slot. index is 1-based and
 * maps to slot index-1 in photoPaths and photoTakenTimes.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.events.SollavikUtil;

import logging.FileLog;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import androidx.appcompat.app.AlertDialog;

public final class PhotoResultCallback implements OnCompleteListener {
    public final Intent intent;
    public final int index;
    public final SollavikPodActivity pod;
    public final int rotation;

    public PhotoResultCallback(SollavikPodActivity pod, Intent intent, int rotation, int index) {
        this.pod = pod;
        this.intent = intent;
        this.rotation = rotation;
        this.index = index;
    }

    @Override
    public final void onComplete(Task scanResult) {
        SollavikPodActivity activity = this.pod;
        Intent photoIntent = this.intent;
        int photoRotation = this.rotation;
        int photoIndex = this.index;
        Objects.requireNonNull(activity);
        // A failed task counts as an empty result, so the photo is saved without the warning
        // dialog.
        List scanData = scanResult.isSuccessful() ? (List) scanResult.getResult() : Collections.emptyList();

        // A face in the proof photo asks the user to confirm or retake it
        if (!scanData.isEmpty()) {
            androidx.appcompat.app.AlertDialog builder = new AlertDialog.Builder(activity).create();
            builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            builder.setTitle(R.string.alertdialog_title_face_detected);
            builder.setMessage(activity.resources.getString(R.string.alertdialog_message_face_detected));
            // Because the dialog is not cancelable, back or an outside touch cannot close it; the
            // user has to pick continue or retake.
            builder.setCancelable(false);
            builder.setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.button_continue), new PhotoCaptureDialogListener(activity, photoIntent, photoRotation, photoIndex));
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_retake), new PodDialogClickListener4(activity, 1));
            builder.show();
        } else {
            try {
                Bitmap capturedPhoto = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(photoIntent.getData()));
                // config.photoSize is passed as both the width limit and the height limit.
                int maxDimension = activity.config.photoSize;
                capturedPhoto = SollavikUtil.scaleBitmap(capturedPhoto, maxDimension, maxDimension);
                Bitmap capturedBitmap = SollavikUtil.applyExifOrientation(capturedPhoto, photoRotation);
                // index is 1-based, so photo 1 is written to photoPaths[0] and its time to
                // photoTakenTimes[0].
                FileOutputStream photoStream = new FileOutputStream(activity.photoPaths[photoIndex - 1]);
                // JPEG quality is 90 out of 100, the same value the second write uses.
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, photoStream);
                photoStream.close();
                // The file just written is read back through loadScaledBitmap and written again. A
                // null result means it could not be read back, so the file is deleted rather than
                // counted as a captured photo.
                capturedPhoto = SollavikUtil.loadScaledBitmap(activity.photoPaths[photoIndex - 1], activity.config.photoSize);
                if (capturedPhoto != null) {
                    photoStream = new FileOutputStream(activity.photoPaths[photoIndex - 1]);
                    capturedPhoto.compress(Bitmap.CompressFormat.JPEG, 90, photoStream);
                    photoStream.close();
                    // The capture time is recorded only after the second write has succeeded.
                    activity.photoTakenTimes[photoIndex - 1] = System.currentTimeMillis();
                    activity.showSnackbar(activity.resources.getString(R.string.darryl_action_photo_proof_captured) + " " + photoIndex);
                    activity.updateProofButton();
                    activity.modified = true;
                    // shouldPromptNextPhoto decides from the index and the total number of slots
                    // whether to ask for another photo; "g" is passed to promptNextPhoto as given.
                    if (activity.shouldPromptNextPhoto(photoIndex, activity.photoPaths.length)) {
                        activity.promptNextPhoto("g", photoIndex);
                    }
                } else {
                    File file = new File(activity.photoPaths[photoIndex - 1]);
                    if (!file.delete()) {
                        Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                    }
                }
            } catch (Exception e2) {
                File file;
                if (new File(activity.photoPaths[photoIndex - 1]).exists() && !(file = new File(activity.photoPaths[photoIndex - 1])).delete()) {
                    FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }
    }
}
