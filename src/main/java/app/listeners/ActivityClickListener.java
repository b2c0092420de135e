/*
 * Routes a click to one of six behaviours by action code, casting the stored target to the
 * activity that behaviour needs. Code 0 allows delivery submission only after today's mandatory
 * vehicle checklist is done and, for geofenced jobs, after location checks. Code 1 shows or hides
 * the review screen's search bar, code 2 opens the note editor, code 3 closes the summary and code
 * 4 marks a checklist item as done. Any other code asks for confirmation before cancelling a
 * signature. A code paired with the wrong activity throws ClassCastException only when clicked.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.events.SollavikUtil;
import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikReviewActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.SummaryGroupActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VISignatureActivity;
import com.google.android.material.snackbar.Snackbar;
import api.ChecklistItem;
import base.ActivityBase;
import androidx.core.content.ContextCompat;

/**
 * Generic <code>View.OnClickListener</code> for {@link ActivityBase} instance.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ActivityClickListener(ActivityBase target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                SollavikPodActivity podActivity = (SollavikPodActivity) target;
                // An incomplete checklist stops the flow here, so no location or requirement
                // checks run until it is done.
                if (!(SollavikUtil.isMandatoryVclsCompletedToday(podActivity, podActivity.demoMode, podActivity.readOnly))) {
                    podActivity.showMandatoryVehicleChecklist();
                    return;
                }
                Log.d("SollavikPodActivity", "buttonDelivered mandatory checks passed, proceeding...");
                // Location is verified only when the job is geofenced, not yet confirmed,
                // permission is granted and GPS is on; if permission or GPS is missing, validation
                // goes ahead without the location step.
                if (podActivity.geofenced && !podActivity.locationEnabled && podActivity.hasLocationPermission() && podActivity.isGpsEnabled()) {
                    podActivity.verifyLocation("submit_selected");
                    return;
                } else {
                    podActivity.validateRequirements();
                    return;
                }
            case 1:
                SollavikReviewActivity activity = (SollavikReviewActivity) target;
                String message;
                // The search layout's visibility is the toggle state: hiding also clears the query
                // and closes the keyboard, and showing needs at least one job.
                if (activity.textSearchLayout.getVisibility() == View.VISIBLE) {
                    activity.textSearchLayout.setVisibility(View.GONE);
                    activity.scanButton.setVisibility(View.GONE);
                    activity.searchIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.toolbar_search_icon));
                    activity.editTextSearchJobs.setText("");
                    message = "toggleSearchLayout: GONE";
                    SollavikUtil.hideKeyboard(activity.getApplicationContext(), activity.editTextSearchJobs);
                } else {
                    // With zero jobs the bar stays hidden and a snackbar explains why, so an empty
                    // list never shows a search field.
                    if (activity.jobs.size() > 0) {
                        activity.textSearchLayout.setVisibility(View.VISIBLE);
                        activity.scanButton.setVisibility(View.VISIBLE);
                        activity.searchIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.toolbar_cancel_search));
                        message = "toggleSearchLayout: VISIBLE";
                    } else {
                        String message2 = activity.resources.getString(R.string.no_jobs_found);
                        Snackbar.make(activity.jobsListView, message2, Snackbar.LENGTH_SHORT).show();
                        Log.d("SollavikReviewActivity", "showSnackbar: " + message2);
                        message = "toggleSearchLayout not called because size = 0";
                    }
                }
                // Each branch sets message, so this one log records which path ran.
                Log.d("SollavikReviewActivity", message);
                return;
            case 2:
                MassPodActivity massPodActivity = (MassPodActivity) target;
                try {
                    Intent intent = new Intent(massPodActivity, SollavikNoteActivity.class);
                    intent.putExtra("note", massPodActivity.note);
                    // The current note is passed under "note"; the edited result comes back to
                    // MassPodActivity with request code 8.
                    massPodActivity.startActivityForResult(intent, 8);
                    return;
                } catch (Exception e) {
                    // Any failure to start the editor is logged at verbose level with an empty tag
                    // and then ignored.
                    Log.v("", e.getMessage(), e.getCause());
                    return;
                }
            case 3:
                SummaryGroupActivity sga = (SummaryGroupActivity) target;
                // Throws NullPointerException if the cast target is null.
                Intrinsics.checkNotNullParameter(sga, "this$0");
                sga.finish();
                return;
            case 4:
                VIChecklistItemActivity viChecklistItemActivity = (VIChecklistItemActivity) target;
                String tag = VIChecklistItemActivity.TAG;
                Intrinsics.checkNotNullParameter(viChecklistItemActivity, "this$0");
                ChecklistItem checklistItem = viChecklistItemActivity.viChecklistItemCopy;
                // A null copy throws UninitializedPropertyAccessException; the following throw is
                // never reached.
                if (checklistItem == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                    throw null;
                }
                // Sets the status to 1 and the value to "true", then refreshes the buttons so they
                // show the new state.
                checklistItem.status = 1;
                checklistItem.setValue("true");
                viChecklistItemActivity.updateButtonStates();
                return;
            default:
                VISignatureActivity signatureActivity = (VISignatureActivity) target;
                String signatureTag = VISignatureActivity.TAG;
                Intrinsics.checkNotNullParameter(signatureActivity, "this$0");
                // The dialog is created empty from the builder and set up through AlertDialog
                // setters before it is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(signatureActivity);
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                // Throws if the dialog has no window, before any background is applied.
                Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                dialog.setTitle(R.string.alertdialog_title_cancel_signature);
                dialog.setMessage(signatureActivity.getResources().getString(R.string.alertdialog_message_cancel_signature));
                // Only the positive (Yes) button runs the confirm action.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, signatureActivity.getResources().getString(R.string.button_text_yes), new ConfirmActionClickListener(signatureActivity, 3));
                // Either button also closes the dialog, because AlertDialog buttons dismiss it
                // after their listener runs.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, signatureActivity.getResources().getString(R.string.button_text_no), NeutralClickListener.INSTANCE);
                dialog.show();
                return;
        }
    }
}
