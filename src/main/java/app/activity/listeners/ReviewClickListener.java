/*
 * A click listener whose action depends on kind. With kind 0 the POD review is confirmed. If the
 * checkbox is ticked, the activity returns OK with the current time, the last stored coordinates
 * and the acknowledgement. If not, a dialog asks the user to confirm first. Kind 1 opens the
 * checklist exit dialog. Every other kind closes the review activity with OK and an empty intent.
 * target must be the activity matching kind.
 */
package app.activity.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.PodReviewActivity;
import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIReviewActivity;

import app.listeners.AppPrefs;
import app.listeners.DialogActionClickListener;
import app.ui.PodPreviewBaseBinding;

import org.json.JSONObject;

public final class ReviewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ReviewClickListener(base.ActivityBase activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PodReviewActivity podReviewActivity = (PodReviewActivity) this.target;
                Intrinsics.checkNotNullParameter(podReviewActivity, "this$0");
                PodPreviewBaseBinding podPreviewBaseBinding = podReviewActivity.binding;
                if (podPreviewBaseBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Only a ticked box lets the review finish; an unticked one leads to the confirm
                // dialog below.
                if (podPreviewBaseBinding.checkboxConfirm.isChecked()) {
                    AppPrefs appPrefs = podReviewActivity.session;
                    if (appPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("session");
                        throw null;
                    }
                    // The stored location is parsed as JSON with lat, lng and time keys.
                    String previousLocation = appPrefs.getPreviousLocation();
                    Intrinsics.checkNotNullExpressionValue(previousLocation, "session.previousLocation");
                    Double lat = null;
                    Double lng;
                    try {
                        JSONObject jSONObject = new JSONObject(previousLocation);
                        // All three keys must be present and non-null. For example,
                        // {"lat":1.5,"lng":2.5,"time":1} gives 1.5 and 2.5. If time is missing,
                        // both stay null even when lat and lng exist.
                        if (!jSONObject.isNull("lat") && !jSONObject.isNull("lng") && !jSONObject.isNull("time")) {
                            lat = jSONObject.getDouble("lat");
                            lng = jSONObject.getDouble("lng");
                        } else {
                            lat = null;
                            lng = null;
                        }
                    } catch (Exception e) {
                        Log.v("", e.getMessage(), e.getCause());
                        lng = null;
                    }
                    Long valueOf = Long.valueOf(System.currentTimeMillis());
                    // The launching intent is reused as the result, so any extras it arrived with
                    // are returned too.
                    Intent intent = podReviewActivity.getIntent();
                    intent.putExtra("time", valueOf.longValue());
                    // Boxed Doubles are passed, so the coordinates can be returned as null.
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    PodPreviewBaseBinding podPreviewBaseBinding2 = podReviewActivity.binding;
                    if (podPreviewBaseBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Inside this branch the box is ticked, so ack is true here.
                    intent.putExtra("ack", podPreviewBaseBinding2.checkboxConfirm.isChecked());
                    podReviewActivity.setResult(Activity.RESULT_OK, intent);
                    podReviewActivity.finish();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(podReviewActivity);
                builder.setTitle(podReviewActivity.getString(R.string.pod_preview_confirm_dialog_title));
                builder.setMessage(podReviewActivity.getString(R.string.pod_preview_confirm_dialog_message));
                // DialogActionClickListener with kind 2 handles the OK button.
                DialogActionClickListener dialogActionClickListener = new DialogActionClickListener(podReviewActivity, 2);
                builder.setPositiveButton(R.string.button_text_ok, dialogActionClickListener);
                AlertDialog createdDialog = builder.create();
                // The dialog is kept on the activity and shown through that field below.
                podReviewActivity.toolbar = createdDialog;
                Window window = createdDialog.getWindow();
                // Styling is skipped when the dialog has no window.
                if (window != null) {
                    window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                }
                Dialog dialog = podReviewActivity.toolbar;
                if (dialog != null) {
                    dialog.show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
                    throw null;
                }
            case 1:
                VIChecklistActivity vIChecklistActivity = (VIChecklistActivity) this.target;
                String checklistTag = VIChecklistActivity.logTag;
                Intrinsics.checkNotNullParameter(vIChecklistActivity, "this$0");
                // Only opens the exit dialog; leaving the screen is up to that dialog.
                vIChecklistActivity.showExitDialog();
                return;
            default:
                Activity vIReviewActivity = (VIReviewActivity) this.target;
                String reviewTag = VIReviewActivity.logTag;
                Intrinsics.checkNotNullParameter(vIReviewActivity, "this$0");
                Intent intent2 = new Intent();
                // An empty intent is returned, so the caller gets OK with no extras.
                vIReviewActivity.setResult(Activity.RESULT_OK, intent2);
                vIReviewActivity.finish();
                return;
        }
    }
}
