/*
 * Saves a gallery-picked image as a POD page photo when its dialog button is clicked. The image is
 * decoded from the intent's content URI, scaled to config.photoSize, reoriented and written as a
 * JPEG, and then the activity's capture time, proof button and modified flag are updated. The
 * dialog is dismissed whether or not the save succeeded.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import logging.FileLog;

import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoPickListener implements DialogInterface.OnClickListener {
    public final SollavikPodActivity activity;
    public final Intent intent;
    /**
     * maxSize is passed to applyExifOrientation as its second argument and is not used as a size
     * bound. pageNumber is 1-based.
     */
    public final int maxSize, pageNumber;

    public PhotoPickListener(SollavikPodActivity podActivity, Intent intent, int size, int pageNumber) {
        this.activity = podActivity;
        this.intent = intent;
        this.maxSize = size;
        this.pageNumber = pageNumber;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // If opening or decoding the stream throws, control goes to the catch below, which
            // deletes any existing file for this page.
            Bitmap bitmap = BitmapFactory.decodeStream(this.activity.getContentResolver().openInputStream(this.intent.getData()));
            bitmap = SollavikUtil.scaleBitmap(bitmap, this.activity.config.photoSize, this.activity.config.photoSize);
            bitmap = SollavikUtil.applyExifOrientation(bitmap, this.maxSize);
            // A null bitmap deletes the page file without first checking that it exists, so a
            // missing file only produces a log line.
            if (bitmap != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(this.activity.photoPaths[this.pageNumber - 1]);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
                this.activity.photoTakenTimes[this.pageNumber - 1] = System.currentTimeMillis();
                this.activity.showSnackbar(this.activity.resources.getString(R.string.darryl_action_photo_proof_captured) + " " + this.pageNumber);
                this.activity.updateProofButton();
                this.activity.modified = true;
                if (this.activity.shouldPromptNextPhoto(this.pageNumber, this.activity.photoPaths.length)) {
                    // Source "g" marks this as a gallery pick for the next-photo prompt.
                    this.activity.promptNextPhoto("g", this.pageNumber);
                }
            } else {
                File file = new File(this.activity.photoPaths[this.pageNumber - 1]);
                if (!file.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                }
            }
        } catch (Exception exception) {
            if (new File(this.activity.photoPaths[this.pageNumber - 1]).exists()) {
                File file = new File(this.activity.photoPaths[this.pageNumber - 1]);
                if (!file.delete()) {
                    FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }
        // This runs after both the success path and the failure path.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
