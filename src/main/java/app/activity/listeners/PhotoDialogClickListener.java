/*
 * A dialog button listener with two roles, fixed by the constructor used. The mass POD constructor
 * sets kind 0: the listener rescales and reorients the photo at photoPath and rewrites it as a
 * JPEG. It also marks the activity's current slot as taken and stamps its time, and it may prompt
 * for the next photo. The checklist-item constructor sets kind 1: the listener removes photoPath
 * from the item copy, updates the image adapter and hides the list once it is empty. target holds
 * the matching activity in each case.
 */
package app.activity.listeners;

import android.view.View;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;

import api.ChecklistItem;
import api.Order;
import app.events.SollavikUtil;
import app.ui.ChecklistItemBaseBinding2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public final class PhotoDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors: 0 for the mass POD one, 1 for the checklist-item one.
     */
    public final int kind;

    public final Object target;
    public final String photoPath;
    /**
     * For kind 0 it is passed to applyExifOrientation. For kind 1 it is the adapter position of
     * the removed photo.
     */
    public final int index;

    public PhotoDialogClickListener(MassPodActivity massPodActivity, String photoPath, int index) {
        this.kind = 0;
        this.target = massPodActivity;
        this.photoPath = photoPath;
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                MassPodActivity massPodActivity = (MassPodActivity) this.target;
                String photoFilePath = this.photoPath;
                Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
                Intrinsics.checkNotNullParameter(photoFilePath, "$photoPath");
                try {
                    // The slot is marked taken before processing. If processing later fails, the
                    // mark is cleared and no photoTimes entry is written.
                    massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.TRUE);
                    ArrayList<Order> arrayList = massPodActivity.selectedJobs;
                    if (arrayList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    // The scaling size comes from the config of the first selected job. An empty
                    // job list throws here, and the catch below then clears the slot.
                    Bitmap applyExifOrientation = SollavikUtil.applyExifOrientation(SollavikUtil.loadScaledBitmap(photoFilePath, arrayList.get(0).config.photoSize), this.index);
                    // The source file is overwritten in place with the JPEG at quality 90.
                    FileOutputStream fileOutputStream = new FileOutputStream(photoFilePath);
                    applyExifOrientation.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                    fileOutputStream.close();
                    // The time is stamped only after the file is rewritten and closed, so each
                    // slot with a time has a processed file.
                    massPodActivity.photoTimes.put(massPodActivity.photoIndex, System.currentTimeMillis());
                    // The next-photo prompt appears only while canAddPhoto allows it for the
                    // current slot and count.
                    if (massPodActivity.canAddPhoto(massPodActivity.photoIndex, massPodActivity.photoCount)) {
                        massPodActivity.promptNextPhoto("c", massPodActivity.photoIndex);
                    }
                } catch (Exception e) {
                    // Any failure also removes the photo file. A file that cannot be deleted is
                    // only logged, and the slot stays marked not taken.
                    massPodActivity.photoTaken.put(massPodActivity.photoIndex, Boolean.FALSE);
                    File file = new File(photoFilePath);
                    if (file.exists() && !new File(photoFilePath).delete()) {
                        Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                    }
                }
                // The dialog is dismissed after both success and failure.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            default:
                VIChecklistItemActivity vIChecklistItemActivity = (VIChecklistItemActivity) this.target;
                int index = this.index;
                String path = this.photoPath;
                String tag = VIChecklistItemActivity.TAG;
                Intrinsics.checkNotNullParameter(vIChecklistItemActivity, "this$0");
                Intrinsics.checkNotNullParameter(path, "$imagePath");
                // The snackbar shows a 1-based number: index 0 reads as photo 1.
                vIChecklistItemActivity.showSnackbar(vIChecklistItemActivity.getResources().getString(R.string.darryl_action_photo_proof_removed) + " " + (index + 1));
                ChecklistItem checklistItem = vIChecklistItemActivity.viChecklistItemCopy;
                if (checklistItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                    throw null;
                }
                // Removal is by path value, so only the first entry equal to path is dropped,
                // wherever it sits in the list.
                checklistItem.viPhotoPaths.remove(path);
                String logTag = VIChecklistItemActivity.TAG;
                StringBuilder message = new StringBuilder().append("onPhotoDelete: \nviChecklistItemCopy.viPhotoPaths.size = ");
                ChecklistItem checklistItem2 = vIChecklistItemActivity.viChecklistItemCopy;
                if (checklistItem2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                    throw null;
                }
                message.append(checklistItem2.viPhotoPaths.size());
                message.append("\noriginalPhotoPaths.size = ");
                // Logs both sizes so the edited list can be compared with the original paths.
                message.append(vIChecklistItemActivity.originalValues.size());
                Log.d(logTag, message.toString());
                RecyclerView.Adapter imagesAdapter = vIChecklistItemActivity.viImagesAdapter;
                if (imagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viImagesAdapter");
                    throw null;
                }
                // Announces one removed item at index, so index must match the path's position or
                // the adapter and list fall out of step.
                imagesAdapter.notifyItemRangeRemoved(index, 1);
                ChecklistItem checklistItem3 = vIChecklistItemActivity.viChecklistItemCopy;
                if (checklistItem3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                    throw null;
                } else if (checklistItem3.viPhotoPaths.size() == 0) {
                    ChecklistItemBaseBinding2 checklistItemBaseBinding2 = vIChecklistItemActivity.binding;
                    if (checklistItemBaseBinding2 != null) {
                        checklistItemBaseBinding2.rvViImagesView.setVisibility(View.GONE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Sets kind 1; the parameter order here is index then path, the reverse of the mass POD
     * constructor.
     */
    public PhotoDialogClickListener(VIChecklistItemActivity vIChecklistItemActivity, int index, String photoPath) {
        this.kind = 1;
        this.target = vIChecklistItemActivity;
        this.index = index;
        this.photoPath = photoPath;
    }
}
