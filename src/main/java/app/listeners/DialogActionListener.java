/*
 * Sends one button click to one of four actions, chosen by a type fixed at construction. Type 0
 * closes a dialog and logs an analytics event in the main activity. Type 1 closes a dialog and
 * opens the pod activity's attention string with a VIEW intent, with an error dialog as the
 * fallback. Type 2 returns a completed result from a VIReviewActivity and finishes it. Any other
 * type passes an OrgChecklist's fields to the adapter's callback. The second constructor fixes
 * type at 2 for the review screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import api.OrgChecklist;

import app.adapter.ViChecklistAdapter;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIReviewActivity;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class DialogActionListener implements View.OnClickListener {
    public final int type;
    public final Object payload;
    public final Object owner;

    public DialogActionListener(Object owner, Object payload, int type) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // errorMessage is assigned only on the two catch paths of type 1 and is logged after them.
        String errorMessage;
        switch (this.type) {
            case 0: {
                SollavikMainActivity activity = (SollavikMainActivity)this.owner;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)this.payload;
                Objects.requireNonNull(activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                activity.analytics.logEvent("demo_click_dismiss_not_registered", null);
                Log.d("SollavikMainActivity", "logFCMClickDismissNotRegistered: ");
                return;
            }
            case 1: {
                SollavikPodActivity activity = (SollavikPodActivity)this.owner;
                AlertDialog dialog = (androidx.appcompat.app.AlertDialog)this.payload;
                Objects.requireNonNull(activity);
                dialog.dismiss();
                try {
                    // attention is parsed as a URI and handed to whichever activity handles
                    // ACTION_VIEW; on success the method returns at once and skips the error log.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.attention)));
                    return;
                } catch (ActivityNotFoundException e2) {
                    androidx.appcompat.app.AlertDialog errorDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
                    errorDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    errorDialog.setTitle(R.string.alertdialog_title_attachment_error);
                    errorDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_attachment_error));
                    errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_ok), new PodNoOpDialogListener(activity));
                    errorDialog.show();
                    errorMessage = e2.toString();
                } catch (Exception e3) {
                    errorMessage = e3.toString();
                }
                Log.e("SollavikPodActivity", errorMessage);
                return;
            }
            case 2: {
                AlertDialog dialog = (androidx.appcompat.app.AlertDialog)this.payload;
                VIReviewActivity activity = (VIReviewActivity)this.owner;
                String LOG_TAG = VIReviewActivity.logTag;
                // checkNotNullParameter throws a NullPointerException naming this$0 when the owner
                // is null. The dialog is then dismissed before the result is set.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("is_vi_completed", true);
                resultIntent.putExtra("vi_checklist_name", activity.checklistName);
                // The caller gets is_vi_completed true and the checklist name.
                activity.setResult(Activity.RESULT_OK, resultIntent);
                // finish returns control to the activity that started the review, along with the
                // result set just before.
                activity.finish();
                return;
            }
        }
        // Only types other than 0, 1 and 2 reach this point, because each of those cases returns.
        ViChecklistAdapter adapter = (ViChecklistAdapter)this.owner;
        OrgChecklist checklist = (OrgChecklist)this.payload;
        int n = ViChecklistAdapter.ViChecklistViewHolder.VIEW_TYPE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(checklist, "$viChecklist");
        // The callback receives these six checklist values in this order, so the order has to
        // match the callback's parameter list.
        adapter.callback.invoke(checklist.orgId, checklist.orgName, checklist.checklistId, checklist.checklistName, checklist.enabled, checklist.locked);
    }

    /**
     * Used by the review screen: the payload is its dialog and type is fixed at 2, so onClick
     * always takes case 2.
     */
    public DialogActionListener(androidx.appcompat.app.AlertDialog payload, VIReviewActivity owner) {
        this.type = 2;
        this.payload = payload;
        this.owner = owner;
    }
}
