/*
 * Handles a button click for one of seven screens, chosen by the mode number given at
 * construction. The same listener class closes a note screen, submits a not-delivered result,
 * resets a signature pad, goes back, finishes an inspection, fails a checklist item, or saves a
 * signature. Each mode casts the stored target to the activity type that mode expects. A
 * mismatched target and mode fails with ClassCastException when the click fires. The last mode
 * does the most work: it trims the typed name, requires a signature, writes the signature image to
 * disk and returns the result to the caller.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VISignatureActivity;
import com.google.android.material.snackbar.Snackbar;

import api.ChecklistItem;

import app.events.SollavikUtil;
import app.ui.AbstractViSignatureBinding;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Multi-target action listener.
 * Targets: SollavikNoteActivity (0), SollavikPodActivity (1),
 *          SollavikSignatureActivity (2), MassPodActivity (3),
 *          VIActivity (4), VIChecklistItemActivity (5),
 *          VISignatureActivity (6).
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Modes 0 to 5 each have a case, and any other value falls to
     * the signature-saving branch.
     */
    public final int mode;
    /**
     * Holds the activity as Object, so each branch must cast it to its own type.
     */
    public final Object target;

    /**
     * The target must be the activity class that matches the mode.
     */
    public ActionClickListener(androidx.appcompat.app.AppCompatActivity dialog, int mode) {
        this.mode = mode;
        this.target = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns straight after its work, so only one branch runs per click.
        switch (mode) {
            case 0: {
                SollavikNoteActivity dialog = (SollavikNoteActivity) target;
                dialog.hideKeyboardAndFinish();
                return;
            }
            case 1: {
                SollavikPodActivity dialog = (SollavikPodActivity) target;
                // The daily mandatory vehicle checklist gates the not-delivered action. If it is
                // incomplete, the checklist is shown and nothing is submitted.
                if (!SollavikUtil.isMandatoryVclsCompletedToday(dialog, dialog.demoMode, dialog.readOnly)) {
                    dialog.showMandatoryVehicleChecklist();
                    return;
                }
                Log.d("SollavikPodActivity", "buttonNotDelivered mandatory checks passed, proceeding...");
                // Location is verified only when the job is geofenced, location is not already
                // confirmed, permission is held and GPS is on. In every other combination the
                // result is validated and submitted directly.
                if (!dialog.geofenced || dialog.locationEnabled || !dialog.hasLocationPermission() || !dialog.isGpsEnabled()) {
                    dialog.validateAndSubmit();
                } else {
                    dialog.verifyLocation("failed_selected");
                }
                return;
            }
            case 2: {
                SollavikSignatureActivity dialog = (SollavikSignatureActivity) target;
                // Clears the signed state before wiping the pad, so the screen no longer counts as
                // signed once the reset controls are hidden.
                dialog.signatureRequired = false;
                dialog.signedTime = 0;
                dialog.signaturePad.cancelClearAnimation();
                dialog.signaturePad.clear(true);
                dialog.resetText.setVisibility(View.GONE);
                dialog.resetIcon.setVisibility(View.GONE);
                Snackbar.make(dialog.parentLayout, dialog.resources.getString(R.string.alertdialog_title_job_reset), Snackbar.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                MassPodActivity dialog = (MassPodActivity) target;
                // Throws if the target is null, before the back action runs.
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.onBackPressed();
                return;
            }
            case 4: {
                VIActivity dialog = (VIActivity) target;
                VIActivity nullInstance = VIActivity.NULL_INSTANCE;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.finishWithResult();
                return;
            }
            case 5: {
                VIChecklistItemActivity dialog = (VIChecklistItemActivity) target;
                String str = VIChecklistItemActivity.TAG;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Reading a null copy throws UninitializedPropertyAccessException, so the throw
                // null after it is never reached.
                ChecklistItem checklistItem = dialog.viChecklistItemCopy;
                if (checklistItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                    throw null;
                }
                // Marks the item with status 2 and value "false", then refreshes the buttons so
                // they reflect the new state.
                checklistItem.status = 2;
                checklistItem.setValue("false");
                dialog.updateButtonStates();
                return;
            }
            default: {
                VISignatureActivity dialog = (VISignatureActivity) target;
                String str2 = VISignatureActivity.TAG;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                AbstractViSignatureBinding viSignatureBinding = dialog.binding;
                if (viSignatureBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Trims ASCII control characters and spaces, meaning any char at or below 32, from
                // both ends with a two-pointer scan. For "  Ann ": i3 moves from 0 to 2, length
                // moves from 5 to 4, and subSequence(2, 5) gives "Ann".
                String obj = viSignatureBinding.signatureNameEdit.getText().toString();
                int length = obj.length() - 1;
                int i3 = 0;
                boolean z2 = false;
                // The front pointer runs until it finds a non-space, and the back pointer then
                // moves until it does too. An empty string starts with length -1, skips the loop
                // and yields "".
                while (i3 <= length) {
                    boolean z3 = Intrinsics.compare(obj.charAt(!z2 ? i3 : length), 32) <= 0;
                    if (!z2) {
                        if (!z3) {
                            z2 = true;
                        } else {
                            i3++;
                        }
                    } else if (!z3) {
                        break;
                    } else {
                        length--;
                    }
                }
                // The trimmed name is stored before the signed check, so it is kept even when the
                // missing-signature dialog stops the save.
                dialog.signatureName = obj.subSequence(i3, length + 1).toString();
                // A signedTime of 0 means nothing was signed. The dialog's OK only closes it, and
                // the screen stays open.
                if (dialog.signedTime == 0) {
                    AlertDialog show = new AlertDialog.Builder(dialog).create();
                    show.setTitle(R.string.alertdialog_title_signature_required);
                    show.setMessage(dialog.getResources().getString(R.string.alertdialog_message_signature_required));
                    show.setButton(DialogInterface.BUTTON_POSITIVE, dialog.getResources().getString(R.string.button_text_ok), MiscDialogClickListener.defaultAction);
                    show.show();
                    return;
                }
                try {
                    // Only a positive signedTime writes an image. A negative value takes the
                    // delete branch instead.
                    if (dialog.signedTime > 0) {
                        AbstractViSignatureBinding viSignatureBinding2 = dialog.binding;
                        if (viSignatureBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The drawing cache must be enabled before getDrawingCache can return the
                        // pad's pixels.
                        viSignatureBinding2.signaturePad.setDrawingCacheEnabled(true);
                        AbstractViSignatureBinding viSignatureBinding3 = dialog.binding;
                        if (viSignatureBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Gives the pad an opaque white background before capture, because JPEG
                        // stores no transparency.
                        viSignatureBinding3.signaturePad.setBackgroundColor(ContextCompat.getColor(dialog.getApplicationContext(), R.color.white));
                        AbstractViSignatureBinding viSignatureBinding4 = dialog.binding;
                        if (viSignatureBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Copies the cached bitmap so the saved image does not depend on the
                        // view's cache.
                        Bitmap bmp = Bitmap.createBitmap(viSignatureBinding4.signaturePad.getDrawingCache());
                        // Rotates the capture to match the screen orientation recorded in the
                        // activity.
                        Bitmap signatureBmp = SollavikUtil.applyExifOrientation(bmp, dialog.orientation);
                        // Overwrites any existing file at signaturePath with the JPEG at quality
                        // 90.
                        FileOutputStream fos = new FileOutputStream(new File(dialog.signaturePath));
                        signatureBmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                    } else {
                        File f = new File(dialog.signaturePath);
                        boolean deleted = f.delete();
                        if (!deleted) {
                            Log.v("com.sollavik.app", "Unable to delete file: " + f.getAbsolutePath());
                        }
                    }
                    // Reuses the launching intent as the result, so its original extras go back to
                    // the caller alongside the signature data.
                    Intent ret = dialog.getIntent();
                    ret.putExtra("vi_checklist_item_signed", dialog.signedTime);
                    ret.putExtra("vi_checklist_item_signature_name", dialog.signatureName);
                    // The signed time and trimmed name travel in the returned intent.
                    dialog.setResult(Activity.RESULT_OK, ret);
                    Log.d("DevTest", "viSignaturePath: " + dialog.signaturePath + ", viSignatureName: " + dialog.signatureName + ", viSigned: " + dialog.signedTime);
                    dialog.finish();
                    return;
                } catch (Exception e) {
                    Log.e(VISignatureActivity.TAG, e.toString());
                    return;
                }
            }
        }
    }

}
