/*
 * Handles a pick from a list of notes shown by MassPodActivity. The chosen note is passed to the
 * activity's confirmSubmit together with its type, unless the first selected job's config lists it
 * among vCodeNotes. In that case an error dialog with an OK button is shown and nothing is
 * submitted.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import api.Order;
import app.listeners.NeutralClickListener;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.collections.CollectionsKt;

public final class NoteSelectionListener implements DialogInterface.OnClickListener {
    public final MassPodActivity activity;
    public final String[] notes;

    public NoteSelectionListener(String[] notes, MassPodActivity activity) {
        this.notes = notes;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String[] strArr = this.notes;
        final MassPodActivity massPodActivity = this.activity;
        Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
        // Indices at or past the end of notes are ignored, so neither a dialog nor a submit
        // happens.
        if (i < strArr.length) {
            ArrayList<Order> arrayList = massPodActivity.selectedJobs;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // Only the first selected job's config is consulted; CollectionsKt.first throws on an
            // empty list.
            String[] vCodeNotes = CollectionsKt.first(arrayList).config.vCodeNotes;
            // Notes listed in vCodeNote need a PIN and cannot be picked for mass POD.
            if (vCodeNotes.length == 0 || !Arrays.asList(Arrays.copyOf(vCodeNotes, vCodeNotes.length)).contains(strArr[i])) {
                // Reached when the config lists no vCodeNotes or the chosen note is not among
                // them. The match is exact string equality, so differences in case or whitespace
                // count as different notes.
                String str = strArr[i];
                Intrinsics.checkNotNullExpressionValue(str, "notes[i]");
                String str2 = massPodActivity.type;
                if (str2 != null) {
                    massPodActivity.confirmSubmit(str, str2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("type");
                    throw null;
                }
            } else {
                // A rejected note gets a plain dialog built in code, not inflated, with a custom
                // background drawable. Its OK button uses the shared NeutralClickListener
                // instance.
                AlertDialog alertDialog = new AlertDialog.Builder(massPodActivity).create();
                Window alertDialogWindow = alertDialog.getWindow();
                Intrinsics.checkNotNull(alertDialogWindow);
                alertDialogWindow.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

                String alertDialogTitle = massPodActivity.getResources().getString(R.string.alertdialog_title_mass_pod_selection_error);
                Intrinsics.checkNotNullExpressionValue(alertDialogTitle, "resources.getString(R.st…mass_pod_selection_error)");
                // Formatting with an empty argument array changes the title only if it contains
                // format specifiers; for example, %% becomes %.
                String val2 = String.format(alertDialogTitle, Arrays.copyOf(new Object[0], 0));
                Intrinsics.checkNotNullExpressionValue(val2, "format(format, *args)");
                alertDialog.setTitle(val2);
                alertDialog.setMessage(massPodActivity.getResources().getString(R.string.alertdialog_message_4_pin_required_for_note));

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, massPodActivity.getResources().getString(R.string.button_text_ok), NeutralClickListener.INSTANCE);
                alertDialog.show();
            }
        }
    }
}
