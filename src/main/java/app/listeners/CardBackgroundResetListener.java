/*
 * Ends a tooltip or demo step when clicked, and type decides what owner and callback hold. Type 0
 * dismisses a Tooltip and restores the delivery-card backgrounds of the first row in the main
 * activity's job list. Type 1 dismisses a Tooltip and restores the pod activity's select button to
 * its black background. Any other type treats owner as a DemoPodSubmittedDialogListener and
 * callback as a dialog, then logs a sign-up and opens the register page. Both tooltip cases switch
 * tooltipMode off.
 */
package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import tooltip.Tooltip;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import java.util.Objects;

public final class CardBackgroundResetListener implements View.OnClickListener {
    public final int type;
    public final Object callback;
    public final Object owner;

    public CardBackgroundResetListener(Object owner, Object callback, int type) {
        this.type = type;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                SollavikMainActivity activity = (SollavikMainActivity)this.owner;
                Tooltip callback = (Tooltip)this.callback;
                Objects.requireNonNull(activity);
                callback.dismiss();
                // Index 0 is the first child view attached to the list, so only that row's top and
                // bottom cards are reset.
                View cardView = activity.jobListView.getChildAt(0).findViewById(R.id.clJobTopCard);
                cardView.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.card_delivery_top));
                cardView = activity.jobListView.getChildAt(0).findViewById(R.id.clJobBottomCard);
                cardView.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.card_delivery_bottom));
                activity.tooltipMode = false;
                return;
            }
            case 1: {
                SollavikPodActivity activity = (SollavikPodActivity)this.owner;
                Tooltip callback = (Tooltip)this.callback;
                Objects.requireNonNull(activity);
                callback.dismiss();
                activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.button_black));
                activity.tooltipMode = false;
                return;
            }
        }
        // Only types other than 0 and 1 reach this point, because both of those cases return.
        DemoPodSubmittedDialogListener listener = (DemoPodSubmittedDialogListener)this.owner;
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog)this.callback;
        Objects.requireNonNull(listener);
        // isShowing guards the dismiss, so a dialog that has already closed is not dismissed
        // again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        SollavikPodActivity.logSignUpAfterDemoSubmitted(listener.activity);
        SollavikPodActivity.openRegisterPage(listener.activity);
    }
}
