/*
 * Handles a dialog button press for one of several screens; the id fixes both which screen the
 * stored owner is and what the press does. The owner is held as Object and cast inside each
 * branch, so the id and the activity passed to the constructor must match or a ClassCastException
 * follows. The branches cancel a loading dialog, open registration, clear a captured signature,
 * close the signature screen, or finish the history screen with its result.
 */
package app.listeners;

import android.view.View;
import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import app.jobs.HistoryResultHandler;
import app.ui.ChecklistBaseBinding2;
import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikWebViewActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIHistoryActivity;
import com.sollavik.app.activity.VISignatureActivity;
import base.ActivityBase;

import java.io.File;

public final class ConfirmActionClickListener implements DialogInterface.OnClickListener {

    public final int id;
    /**
     * Declared as Object so one class can serve several screens; each case casts it to the type
     * that case expects.
     */
    public final Object owner;

    public ConfirmActionClickListener(ActivityBase activity, int i) {
        this.id = i;
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (id) {
            // Id 0 expects the web view screen and cancels its loading dialog.
            case 0: {
                ((SollavikWebViewActivity) owner).loadingDialog.cancel();
                break;
            }
            case 1: {
                MassPodActivity owner = (MassPodActivity) this.owner;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.openRegister();
                break;
            }
            case 2: {
                VIChecklistActivity activity = (VIChecklistActivity) this.owner;
                String logTag = VIChecklistActivity.logTag;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Removing the signature runs in this order: delete the file, clear the name and
                // time, blank the image, hide the views, then show a message and update progress.
                // A failed delete is only logged, so the stored state and views are cleared
                // anyway.
                File signatureFile = new File(activity.signaturePath);
                if (!signatureFile.delete()) {
                    String logTag2 = VIChecklistActivity.logTag;
                    Log.e(logTag2, "Unable to delete file: " + signatureFile.getAbsolutePath());
                }

                activity.signatureName = "";
                activity.signedAt = 0L;
                ChecklistBaseBinding2 binding = activity.binding;

                // The binding field may still be unset. Each read is checked and throws an
                // uninitialized-property exception naming binding, and the check repeats after
                // every reread of the field.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                binding.capturedSignatureImage.setImageBitmap(null);
                binding = activity.binding;

                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // GONE, so the button takes no layout space.
                binding.inspectionSignatureLayout.setVisibility(View.GONE);
                binding = activity.binding;

                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                binding.signatureNameText.setVisibility(View.GONE);
                String message = activity.getResources().getString(R.string.darryl_action_signature_removed);
                Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…action_signature_removed)");
                activity.showSnackbar(message);
                // updateProgress runs last, after every field and view tied to the signature has
                // been reset.
                activity.updateProgress();
                break;
            }
            case 3: {
                Activity owner = (VISignatureActivity) this.owner;
                String tag = VISignatureActivity.TAG;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.finish();
                break;
            }
            // Any id other than 0 to 3 expects the history screen and finishes it through
            // finishWithResult.
            default: {
                VIHistoryActivity activity = (VIHistoryActivity) this.owner;
                int statusNone = HistoryResultHandler.STATUS_NONE;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                activity.finishWithResult();
                break;
            }
        }
    }
}
