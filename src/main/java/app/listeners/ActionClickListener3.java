/*
 * A single click listener that runs one of five actions, chosen by caseIndex at construction. It
 * casts the untyped target and extra to whatever that action expects. Cases 0 and 3 close an
 * AlertDialog and then start a check-in scan or leave demo mode. Case 1 closes a tooltip and
 * restores the mode title. Case 2 shows a short snackbar. Any other index hands a checklist item
 * to its adapter's onItemClick callback. If an index is paired with the wrong objects, the cast
 * fails with ClassCastException when the view is clicked, not when the listener is built.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.adapter.ViChecklistItemAdapter;
import api.ChecklistItem;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. Every value outside 0 to 3 falls through to the
     * checklist-item branch, so target and extra must then be an adapter and a ChecklistItem.
     */
    public final int caseIndex;
    public final Object target;
    public final Object extra;

    public ActionClickListener3(Object mainActivity, Object alertDialog, int index) {
        this.caseIndex = index;
        this.target = mainActivity;
        this.extra = alertDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (caseIndex) {
            case 0: {
                SollavikMainActivity mainActivity = (SollavikMainActivity) target;
                AlertDialog alertDialog = (AlertDialog) extra;
                Objects.requireNonNull(mainActivity);
                // Checking isShowing means dismiss is called only on a visible dialog. scanCheckIn
                // still runs either way.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                mainActivity.scanCheckIn();
                return;
            }
            case 1: {
                SollavikMainActivity sollavikMainActivity = (SollavikMainActivity) target;
                Tooltip tooltip = (Tooltip) extra;
                Objects.requireNonNull(sollavikMainActivity);
                tooltip.dismiss();
                TextView textView = sollavikMainActivity.modeTitleText;
                // Puts the review-mode background back on the title once the tooltip is gone.
                // Clearing tooltipMode then tells the main activity that its tooltip step is over.
                textView.setBackground(ContextCompat.getDrawable(sollavikMainActivity.getApplicationContext(), R.drawable.review_mode_background));
                sollavikMainActivity.tooltipMode = false;
                return;
            }
            case 2: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) target;
                TextView textView = (TextView) extra;
                // The snackbar text comes from the activity's attention field. The same text view
                // is the parent used to find a host layout and also the anchor set below.
                Snackbar snackbar = Snackbar.make(textView, sollavikPodActivity.attention, Snackbar.LENGTH_SHORT);
                // Anchor the snackbar above the text view
                snackbar.setAnchorView(textView);
                snackbar.setAnimationMode(1);
                snackbar.show();
                return;
            }
            case 3: {
                DemoPodSubmittedDialogListener demoPodSubmittedDialogListener = (DemoPodSubmittedDialogListener) target;
                AlertDialog alertDialog = (AlertDialog) extra;
                Objects.requireNonNull(demoPodSubmittedDialogListener);
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // The static call gets the activity held inside the dialog listener, not this
                // listener's own target.
                SollavikPodActivity.leaveDemoAndStartSollavik(demoPodSubmittedDialogListener.activity);
                return;
            }
            default: {
                ViChecklistItemAdapter adapter = (ViChecklistItemAdapter) target;
                ChecklistItem viChecklistItem = (ChecklistItem) extra;
                int viewType = ViChecklistItemAdapter.ViChecklistItemViewHolder.VIEW_TYPE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viChecklistItem, "$viChecklistItem");
                // Passes the clicked item to the adapter's callback. The two checks above throw,
                // naming the Kotlin parameters, if the adapter or the item is null.
                adapter.onItemClick.invoke(viChecklistItem);
                return;
            }
        }
    }
}
