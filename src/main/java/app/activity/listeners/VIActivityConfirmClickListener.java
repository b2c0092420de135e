/*
 * A button listener that holds a dialog, the activity, the organisation and checklist ids and
 * names, and two flags. On click it dismisses the dialog and then asks the activity to open that
 * checklist, passing the captured values in the same order. Every captured object must be
 * non-null, or the click fails before anything is dismissed.
 */
package app.activity.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.activity.VIActivity;

public final class VIActivityConfirmClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final VIActivity activity;

    public final String orgId;
    public final String orgName;
    public final String checklistId;
    public final String checklistName;
    /**
     * Passed through unchanged to openChecklist; its effect is decided there.
     */
    public final boolean resetOnConfirm;
    public final boolean showProgress;

    public VIActivityConfirmClickListener(AlertDialog alertDialog, VIActivity vIActivity, String orgId, String orgName, String checklistId, String checklistName, boolean resetOnConfirm, boolean showProgress) {
        this.dialog = alertDialog;
        this.activity = vIActivity;
        this.orgId = orgId;
        this.orgName = orgName;
        this.checklistId = checklistId;
        this.checklistName = checklistName;
        this.resetOnConfirm = resetOnConfirm;
        this.showProgress = showProgress;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AlertDialog baseDialog = this.dialog;
        VIActivity vIActivity = this.activity;
        String orgId = this.orgId;
        String orgName = this.orgName;
        String checklistId = this.checklistId;
        String checklistName = this.checklistName;
        boolean resetOnConfirm = this.resetOnConfirm;
        boolean showProgress = this.showProgress;
        VIActivity nullInstance = VIActivity.NULL_INSTANCE;
        // These checks throw before dismiss, so a null value leaves the dialog open and no
        // checklist is opened.
        Intrinsics.checkNotNullParameter(baseDialog, "$alertDialog");
        Intrinsics.checkNotNullParameter(vIActivity, "this$0");
        Intrinsics.checkNotNullParameter(orgId, "$orgId");
        Intrinsics.checkNotNullParameter(orgName, "$orgName");
        Intrinsics.checkNotNullParameter(checklistId, "$checklistId");
        Intrinsics.checkNotNullParameter(checklistName, "$checklistName");
        // The dialog is closed before the checklist opens, so it does not stay over the new
        // content.
        baseDialog.dismiss();
        vIActivity.openChecklist(orgId, orgName, checklistId, checklistName, resetOnConfirm, showProgress);
    }
}
