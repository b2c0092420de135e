/*
 * Opens the item editor for a tapped checklist item when the session reports an organisation
 * connection, and otherwise warns the user and returns to the main screen. The handler is a
 * one-argument function object. The activity passes it a ChecklistItem, and the handler reads the
 * activity's session and its organisation and checklist fields to build the intent.
 */
package app.activity.listeners;

import android.content.Intent;
import android.widget.Toast;

import api.ChecklistItem;
import app.listeners.AppPrefs;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ChecklistItemClickHandler extends Lambda implements Function1 {
    /**
     * The activity that owns the list. It supplies the session, the identifiers put into the
     * intent, and the context used to start the editor.
     */
    public final VIChecklistActivity activity;

    @Override
    public Object invoke(Object item) {
        ChecklistItem checklistItem = (ChecklistItem) item;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(checklistItem, "viChecklistItem");
        VIChecklistActivity activity = this.activity;
        AppPrefs session = activity.session;
        // The session must be set on the activity before any tap, because a null session throws
        // here instead of falling through to the offline branch.
        if (session == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("session");
            throw null;
        }
        Boolean isOrgs = session.getOrgs();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isOrgs, "session.getisOrgs()");
        boolean connected = isOrgs;
        Intent intent;
        if (connected) {
            intent = new Intent(activity, VIChecklistItemActivity.class);
            intent.putExtra("organisation_id", activity.organisationId);
            intent.putExtra("organisation_name", activity.organisationName);
            intent.putExtra("vi_checklist_id", activity.checklistId);
            intent.putExtra("vi_checklist_name", activity.checklistName);
            intent.putExtra("vi_checklist_item_id", checklistItem.checklistItemId);
            intent.putExtra("vi_checklist_item", checklistItem);
            // Request code 13 is the value the activity receives back in onActivityResult when
            // this editor finishes.
            activity.startActivityForResult(intent, 13);
        } else {
            Toast.makeText(activity, R.string.device_is_not_connected_to_dashboard, 0).show();

            activity.navigateToMain();
        }

        // Callers only get Unit back, so the outcome shows only as the started screen or the
        // toast.
        return Unit.INSTANCE;
    }

    public ChecklistItemClickHandler(VIChecklistActivity activity) {
        super(1);
        this.activity = activity;
    }

}
