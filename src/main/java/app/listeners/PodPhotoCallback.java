/*
 * Handles a finished task for a picked or captured photo, using the task's result list to choose
 * the path. A failed task or an empty result saves the photo. The image is read from the intent's
 * data URI, scaled, oriented and written as JPEG to the activity's slot for photoIndex, and the
 * activity's proof state is then updated. A non-empty result instead opens a non-cancelable
 * dialog. Its continue button passes the same intent, size and index to PhotoPickListener, and its
 * retake button goes to PickImageClickListener.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class PodPhotoCallback implements OnCompleteListener {
	// Photo taken callback
	public final SollavikPodActivity activity;
	public final Intent intent;
	public final int size;
	/**
	 * One-based slot number: photoIndex 1 maps to photoPaths[0] and photoTakenTimes[0].
	 */
	public final int photoIndex;

	public PodPhotoCallback(SollavikPodActivity activity, Intent intent, int size, int photoIndex) {
		this.activity = activity;
		this.intent = intent;
		this.size = size;
		this.photoIndex = photoIndex;
	}

	@Override
	 public final void onComplete(Task data) {
        SollavikPodActivity activity = this.activity;
        int photoIndex = this.photoIndex;
        Intent intent = this.intent;
        try {
            // A failed task is treated the same as an empty result, so the photo is saved in both
            // cases. Only a successful non-empty list leads to the dialog.
            List<?> result = data.isSuccessful() ? (List<?>) data.getResult() : Collections.emptyList();
            if (result.isEmpty()) {
                try {
                    Uri sourceUri = intent.getData();
                    InputStream imageStream = activity.getContentResolver().openInputStream(sourceUri);
                    Bitmap bm = BitmapFactory.decodeStream(imageStream);
                    // The same photoSize is used for both bounds. The result then goes to
                    // applyExifOrientation together with this.size.
                    bm = SollavikUtil.scaleBitmap(bm, activity.config.photoSize, activity.config.photoSize);
                    bm = SollavikUtil.applyExifOrientation(bm, this.size);

                    // If the processing yields no bitmap, nothing is written and the slot's file
                    // is deleted. A failed delete is only logged.
                    if(bm != null) {
                        File photoFile = new File(activity.photoPaths[photoIndex-1]);
                        FileOutputStream out = new FileOutputStream(photoFile);
                        // Compresses at JPEG quality 90 into the slot file, replacing any earlier
                        // photo at that path.
                        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();

                        // The capture time is recorded only after the file is written. The
                        // snackbar then shows the captured text followed by the slot number, for
                        // example "... 2".
                        activity.photoTakenTimes[photoIndex-1] = System.currentTimeMillis();
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_photo_proof_captured)+" "+photoIndex);
                        activity.updateProofButton();
                        activity.modified = true;
                        // Whether to ask for the next photo is left to the activity, which is
                        // given this slot and the total slot count.
                        if(activity.shouldPromptNextPhoto(photoIndex, activity.photoPaths.length)) {
                            activity.promptNextPhoto("g", photoIndex);
                        }
                    } else {
                        File photoFile = new File(activity.photoPaths[photoIndex-1]);
                        if(photoFile.delete()) {
                        } else {
                            Log.v("com.sollavik.app", "Unable to delete file: "+photoFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    // Any failure while opening, decoding or writing removes the slot file if it
                    // exists, so no partial file stays at that path.
                    if(new File(activity.photoPaths[photoIndex-1]).exists()) {
                        File f = new File(activity.photoPaths[photoIndex - 1]);
                        if (f.delete()) {
                            // Successfully deleted file
                        } else {
                            Log.v("com.sollavik.app", "Unable to delete file: " + f.getAbsolutePath());
                        }
                    }
                }
            } else {
                AlertDialog confirmDialog = new AlertDialog.Builder(activity).create();
                confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                confirmDialog.setTitle(R.string.alertdialog_title_face_detected);
                confirmDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_face_detected));
                confirmDialog.setCancelable(false);
                // Continue restarts processing through PhotoPickListener with the original intent,
                // size and index. Retake hands control to PickImageClickListener.
                confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_continue), new PhotoPickListener(activity, intent, this.size, photoIndex));
                confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_retake), new PickImageClickListener(activity));
                confirmDialog.show();
            }
        } catch (Exception e) {
            // Failures outside the inner try, such as the cast of the result or building the
            // dialog, are only logged.
            Log.v("ML kit error",e.toString());
        }
    }
}
