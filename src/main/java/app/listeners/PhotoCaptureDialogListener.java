/*
 * On confirmation, reads the image referenced by the intent, scales and rotates it, and writes it
 * as a JPEG to the activity's photo slot for the given index. It then reloads that file scaled and
 * writes it again. A successful reload records the capture time, refreshes the proof button, marks
 * the activity modified and may prompt for the next photo. A null reload or any exception deletes
 * the slot's file, and the dialog is dismissed afterwards.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoCaptureDialogListener implements DialogInterface.OnClickListener {
    public final SollavikPodActivity activity;
    public final Intent intent;
    public final int rotation;
    /**
     * One-based slot number: index n uses photoPaths[n - 1] and photoTakenTimes[n - 1], so index 1
     * writes the first path.
     */
    public final int index;

    public PhotoCaptureDialogListener(
            final SollavikPodActivity activity,
            final Intent intent,
            final int rotation,
            final int index
    ) {
        this.activity = activity;
        this.intent = intent;
        this.rotation = rotation;
        this.index = index;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            final ContentResolver cr = this.activity.getContentResolver();
            Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(this.intent.getData()));
            // The bitmap is scaled to config.photoSize in both dimensions before the orientation
            // step applies the rotation captured at construction.
            bitmap = SollavikUtil.scaleBitmap(bitmap, this.activity.config.photoSize, this.activity.config.photoSize);
            bitmap = SollavikUtil.applyExifOrientation(bitmap, this.rotation);
            FileOutputStream fos = new FileOutputStream(this.activity.photoPaths[this.index - 1]);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            // The written file is read back through loadScaledBitmap. A null result sends control
            // to the delete branch, so the slot keeps no file for which that call returned null.
            bitmap = SollavikUtil.loadScaledBitmap(this.activity.photoPaths[this.index - 1], this.activity.config.photoSize);
            if (bitmap != null) {
                fos = new FileOutputStream(this.activity.photoPaths[this.index - 1]);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                this.activity.photoTakenTimes[this.index - 1] = System.currentTimeMillis();
                this.activity.showSnackbar(this.activity.resources.getString(R.string.darryl_action_photo_proof_captured) + " " + this.index);
                this.activity.updateProofButton();
                this.activity.modified = true;
                // The activity decides whether to ask for the next photo, given this index and the
                // number of slots.
                if (this.activity.shouldPromptNextPhoto(this.index, this.activity.photoPaths.length)) {
                    this.activity.promptNextPhoto("g", this.index);
                }
            } else {
                File pic = new File(this.activity.photoPaths[this.index - 1]);
                if (!pic.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + pic.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // A failure while reading, scaling or writing removes whatever was already written to
            // the slot.
            if (new File(this.activity.photoPaths[this.index - 1]).exists()) {
                File pic = new File(this.activity.photoPaths[this.index - 1]);
                if (!pic.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + pic.getAbsolutePath());
                }
            }
        }

        // Dismiss the dialog if it's not null
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
