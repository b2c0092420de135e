/*
 * Handles the result of a face-detection task run on a newly taken proof photo. If detection
 * succeeded and found at least one face, a non-cancelable dialog offers to continue through
 * PodPhotoRescaleListener or to retake through PickerDialogClickListener. Otherwise, including
 * when detection itself failed, the image behind the intent's URI is decoded, scaled to the first
 * selected order's photoSize and rotated. It is then written to photoPath as JPEG, reloaded at
 * that size and written again. Any exception rolls the activity's photoTaken entry back and
 * removes the file.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.Order;
import app.events.SollavikUtil;
import app.listeners.TransportContextQuery;
import logging.FileLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PhotoProofCompleteListener implements OnCompleteListener {

    public final MassPodActivity activity;

    /**
     * Result intent whose getData URI points at the captured image; it must be non-null on the
     * save path.
     */
    public final Intent data;

    /**
     * Rotation applied with applyExifOrientation, or passed on unchanged when the user keeps a
     * photo in which a face was found.
     */
    public final int rotation;

    /**
     * Destination file; each save replaces its contents rather than appending.
     */
    public final String photoPath;

    public PhotoProofCompleteListener(MassPodActivity massPodActivity, Intent intent, int rotation, String photoPath) {
        this.activity = massPodActivity;
        this.data = intent;
        this.rotation = rotation;
        this.photoPath = photoPath;
    }

    @Override // tasks.Callback
    public final void onComplete(Task callbackResult) {
        MassPodActivity massPodActivity = this.activity;
        Intent intent = this.data;
        int rotation = this.rotation;
        String str = this.photoPath;
        Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        Intrinsics.checkNotNullParameter(str, "$photoPath");
        Intrinsics.checkNotNullParameter(callbackResult, "task");
        // A face was detected in the photo: ask whether to keep it or retake
        if (callbackResult.isSuccessful() && ((List) callbackResult.getResult()).size() > 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(massPodActivity).create();
            Window window = alertDialog.getWindow();
            Intrinsics.checkNotNull(window);
            window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_face_detected);
            String string = massPodActivity.getResources().getString(R.string.alertdialog_message_face_detected);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…og_message_face_detected)");
            String message = FileLog.format(new Object[0], 0, string, "format(format, *args)");
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            // The positive button continues with the same intent, rotation and path; the negative
            // button retakes.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, massPodActivity.getResources().getString(R.string.button_continue), new PodPhotoRescaleListener(massPodActivity, intent, rotation, str));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, massPodActivity.getResources().getString(R.string.button_retake), new PickerDialogClickListener(massPodActivity, 0));
            alertDialog.show();
            return;
        }
        try {
            // Marked true before any I/O, so the catch block below has an entry to roll back to
            // FALSE if decoding or writing fails.
            massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.TRUE);
            ContentResolver contentResolver = massPodActivity.getContentResolver();
            Uri data = intent.getData();
            Intrinsics.checkNotNull(data);
            // Decodes straight from the content URI; a null URI fails checkNotNull inside the try
            // and is handled as a failed save.
            Bitmap decodeStream = BitmapFactory.decodeStream(contentResolver.openInputStream(data));
            ArrayList<Order> arrayList = massPodActivity.selectedJobs;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // Only the first selected order's config sets the size, so the list needs at least one
            // order; an empty list throws IndexOutOfBoundsException, which the catch handles.
            int orientation = arrayList.get(0).config.photoSize;
            ArrayList<Order> arrayList2 = massPodActivity.selectedJobs;
            if (arrayList2 != null) {
                // The same photoSize value is supplied for both size arguments of scaleBitmap.
                Bitmap scaleBitmap = SollavikUtil.scaleBitmap(decodeStream, orientation, arrayList2.get(0).config.photoSize);
                Bitmap applyExifOrientation = SollavikUtil.applyExifOrientation(scaleBitmap, rotation);
                FileOutputStream fileOutputStream = new FileOutputStream(str);
                Intrinsics.checkNotNull(applyExifOrientation);
                // First write: the scaled, rotated bitmap as JPEG at quality 90, replacing any
                // earlier file at the path.
                applyExifOrientation.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
                ArrayList<Order> arrayList3 = massPodActivity.selectedJobs;
                if (arrayList3 != null) {
                    // Second pass rereads the file just written at the configured size and
                    // overwrites it again at quality 90; if the reload returns null the file is
                    // deleted instead.
                    Bitmap loadScaledBitmap = SollavikUtil.loadScaledBitmap(str, arrayList3.get(0).config.photoSize);
                    if (loadScaledBitmap != null) {
                        FileOutputStream fileOutputStream2 = new FileOutputStream(str);
                        loadScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream2);
                        fileOutputStream2.close();
                        // The capture time is recorded only after the second write succeeds.
                        massPodActivity.photoTimes.put(massPodActivity.photoIndex, System.currentTimeMillis());
                        // The next-photo prompt appears only when canAddPhoto returns true for the
                        // current photoIndex and photoCount.
                        if (massPodActivity.canAddPhoto(massPodActivity.photoIndex, massPodActivity.photoCount)) {
                            massPodActivity.promptNextPhoto("g", massPodActivity.photoIndex);
                        }
                    } else {
                        File file = new File(str);
                        if (!file.delete()) {
                            Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                        }
                    }
                    // Reached on both branches, so the snackbar and updatePodImages also run when
                    // the reload returned null and the file was deleted.
                    String string2 = massPodActivity.getApplicationContext().getString(R.string.text_photo_proof_taken);
                    Intrinsics.checkNotNullExpressionValue(string2, "applicationContext.getSt…g.text_photo_proof_taken)");
                    massPodActivity.showSnackbar(string2);
                    massPodActivity.updatePodImages();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
            throw null;
        } catch (Exception unused) {
            Log.e("com.sollavik.app", "Unable to save photo proof", unused);
            massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.FALSE);
            if (TransportContextQuery.fileExists(str)) {
                File file2 = new File(str);
                if (!file2.delete()) {
                    FileLog.log(file2, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }
    }
}
