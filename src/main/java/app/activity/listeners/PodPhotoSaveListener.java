/*
 * Dialog click handler that saves an image for the current photo slot of a MassPodActivity in one
 * pass. It decodes the image behind the intent's data URI, scales it using the first selected
 * job's photoSize, applies the given rotation and writes the result to photoPath as a JPEG at
 * quality 90. A written photo gets a timestamp in photoTimes and may trigger a prompt for the next
 * one. An exception resets the slot's photoTaken flag and removes any file at the path.
 */
package app.activity.listeners;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.MassPodActivity;

import app.listeners.TransportContextQuery;
import app.events.SollavikUtil;
import logging.FileLog;
import api.Order;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class PodPhotoSaveListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ MassPodActivity activity;
    public final /* synthetic */ Intent intent;
    public final /* synthetic */ int rotation;
    public final /* synthetic */ String photoPath;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MassPodActivity massPodActivity = this.activity;
        Intent intent = this.intent;
        int rotation = this.rotation;
        String photoPath = this.photoPath;
        Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        Intrinsics.checkNotNullParameter(photoPath, "$photoPath");
        try {
            // Set before any decoding; the catch below clears it when it deletes the file.
            massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.TRUE);
            ContentResolver contentResolver = massPodActivity.getContentResolver();
            Uri uri = intent.getData();
            Intrinsics.checkNotNull(uri);
            // openInputStream throws when the URI cannot be opened, and that exception sends
            // control to the catch.
            Bitmap bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri));
            ArrayList<Order> selectedJobs = massPodActivity.selectedJobs;
            if (selectedJobs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // Only the first job's config counts; an empty selectedJobs list throws, and the catch
            // handles it like any other failure.
            int configRotation = selectedJobs.get(0).config.photoSize;
            ArrayList<Order> jobs = massPodActivity.selectedJobs;
            if (jobs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            Bitmap result = SollavikUtil.applyExifOrientation(SollavikUtil.scaleBitmap(bitmap, configRotation, jobs.get(0).config.photoSize), rotation);
            // A null bitmap from scaling or orientation skips writing entirely and deletes
            // whatever is at photoPath instead, logging at verbose level if the delete fails.
            if (result != null) {
                FileOutputStream stream = new FileOutputStream(photoPath);
                result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                // The slot's time is recorded only after the stream has closed without error.
                massPodActivity.photoTimes.put(massPodActivity.photoIndex, System.currentTimeMillis());
                if (massPodActivity.canAddPhoto(massPodActivity.photoIndex, massPodActivity.photoCount)) {
                    massPodActivity.promptNextPhoto("g", massPodActivity.photoIndex);
                }
            } else {
                File file = new File(photoPath);
                if (!file.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                }
            }
        }
        catch (Exception exception) {
            massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.FALSE);
            // Only an existing file is deleted; a failed delete is logged through FileLog rather
            // than thrown.
            if (TransportContextQuery.fileExists(photoPath)) {
                File file = new File(photoPath);
                if (!file.delete()) {
                    FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }
        // Every path through the try reaches this line, so the dialog never stays open after a
        // click.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    public PodPhotoSaveListener(MassPodActivity massPodActivity, Intent intent, int rotation, String photoPath) {
        this.activity = massPodActivity;
        this.intent = intent;
        this.rotation = rotation;
        this.photoPath = photoPath;
    }
}
