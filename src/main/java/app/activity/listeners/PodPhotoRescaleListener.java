/*
 * Dialog click handler that stores an image for the current photo slot of a MassPodActivity. It
 * decodes the image behind the intent's data URI, scales it with the first selected job's
 * photoSize, applies the given rotation and writes it to photoPath as a JPEG. It then reloads that
 * file scaled and writes it over the same path. Success records a time for the slot and may prompt
 * for the next photo; any exception marks the slot as not taken and removes the file.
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

public final class PodPhotoRescaleListener implements DialogInterface.OnClickListener {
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
            // An intent without data throws here, which lands in the catch and marks the slot as
            // not taken.
            Intrinsics.checkNotNull(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(uri));
            ArrayList<Order> selectedJobs = massPodActivity.selectedJobs;
            if (selectedJobs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // Only the first selected job's config is read; an empty list throws
            // IndexOutOfBoundsException, which the catch handles.
            int configRotation = selectedJobs.get(0).config.photoSize;
            ArrayList<Order> jobs = massPodActivity.selectedJobs;
            if (jobs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // The same photoSize is passed twice, so with a photoSize of 1024 scaleBitmap receives
            // 1024 and 1024, and the scaled bitmap is then oriented by rotation.
            Bitmap result = SollavikUtil.applyExifOrientation(SollavikUtil.scaleBitmap(bitmap, configRotation, jobs.get(0).config.photoSize), rotation);
            // Opening the stream creates or truncates the file first, so if the next line throws
            // on a null result, a file is left behind and the catch then deletes it.
            FileOutputStream stream = new FileOutputStream(photoPath);
            Intrinsics.checkNotNull(result);
            result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            ArrayList<Order> currentJobs = massPodActivity.selectedJobs;
            if (currentJobs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // Second pass: the written JPEG is reloaded at photoSize and, when that works, written
            // over the same path again at quality 90.
            Bitmap scaled = SollavikUtil.loadScaledBitmap(photoPath, currentJobs.get(0).config.photoSize);
            if (scaled != null) {
                FileOutputStream scaledStream = new FileOutputStream(photoPath);
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, scaledStream);
                scaledStream.close();
                massPodActivity.photoTimes.put(massPodActivity.photoIndex, System.currentTimeMillis());
                // The next-photo prompt appears only when canAddPhoto accepts the current index
                // and count.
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
            if (TransportContextQuery.fileExists(photoPath)) {
                File file = new File(photoPath);
                if (!file.delete()) {
                    FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                }
            }
        }
        // This runs after both the success path and the catch, so the dialog closes even when
        // saving failed.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    public PodPhotoRescaleListener(MassPodActivity massPodActivity, Intent intent, int rotation, String photoPath) {
        this.activity = massPodActivity;
        this.intent = intent;
        this.rotation = rotation;
        this.photoPath = photoPath;
    }
}
