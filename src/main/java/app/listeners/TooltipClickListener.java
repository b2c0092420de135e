/*
 * Runs one step of a guided tooltip tour. Each constructor fixes the variant that decides how the
 * untyped fields are cast back: 0 for the main activity with an ImageView anchor, and 1 for the
 * pod activity with an ImageButton. Each click builds a modal, arrowless tooltip that ignores
 * touches inside and outside it. It wires the new tooltip's next and close buttons to the
 * listeners of the following step, dismisses the previous tooltip, shows the new one and recolours
 * views to highlight the current target.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;
import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class TooltipClickListener implements View.OnClickListener {
    /**
     * Holds a SollavikMainActivity or a SollavikPodActivity. The variant set by the constructor
     * tells onClick which one it is.
     */
    public final Object activity;
    public final Tooltip tooltip;
    public final Object anchor;
    public final int variant;

    public TooltipClickListener(SollavikMainActivity activity, Tooltip tooltip, ImageView anchor) {
        variant = 0;
        this.activity = activity;
        this.tooltip = tooltip;
        this.anchor = anchor;
    }

    public TooltipClickListener(SollavikPodActivity activity, ImageButton anchor, Tooltip tooltip) {
        variant = 1;
        this.activity = activity;
        this.anchor = anchor;
        this.tooltip = tooltip;
    }

    @Override
    public final void onClick(View v) {
        // Only variant 1 takes the pod branch, and any other value is handled as the main-activity
        // step.
        switch (variant) {
            case 1: {
            SollavikPodActivity activity = (SollavikPodActivity) this.activity;
            final ImageButton anchor   = (ImageButton) this.anchor;
            Tooltip previous = (Tooltip) this.tooltip;

            // Build next tooltip
            Tooltip.Builder builder = new Tooltip.Builder(activity);
            builder.anchorView = anchor;

            builder.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.clement_tooltip_background);
            builder.gravity = 48;
            builder.arrowDirection = 2;
            builder.modal = true;
            builder.contentView(R.layout.tooltip_submit_pod);
            // Touches do not close the tooltip, so the tour moves on only through the next and
            // close buttons wired below.
            builder.dismissOnOutsideTouch = false;
            builder.dismissOnInsideTouch = false;
            // A 12 dp margin is converted to pixels for the current screen density.
            builder.margin = SollavikUtil.dpToPx(activity.getApplicationContext(), 12f);

            builder.arrowHeight = 0f;

            builder.overlayColor = ContextCompat.getColor(activity, R.color.clement_tooltip_overlay);
            builder.showArrow = false;

            Tooltip next = builder.build();

            // Buttons of the next tooltip
            next.findViewById(R.id.tvTooltipSubmitPodNext).setOnClickListener(new TooltipStepClickListener(activity, next, anchor));

            next.findViewById(R.id.ivCloseTooltipSubmitPOD).setOnClickListener(new PaidAmountClickListener(activity, next, anchor, 0));

            // Hide previous tooltip
            previous.dismiss();

            // The select button is set back to black, and after the new tooltip is shown the
            // anchor gets the green highlight.
            activity.selectButton.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.button_black));

            // Display next tooltip
            next.show();
            anchor.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.button_green_demo_selected));
            break;
            }

            default: {
            SollavikMainActivity activity = (SollavikMainActivity) this.activity;
            final Tooltip previous = (Tooltip) this.tooltip;
            ImageView anchor = (ImageView) this.anchor;

            // Build next tooltip
            Tooltip.Builder builder = new Tooltip.Builder(activity);
            // The tooltip is anchored to the first child row of the job list, so this step needs
            // at least one row on screen.
            builder.anchorView = activity.jobListView.getChildAt(0).findViewById(R.id.clFullCard);
            builder.gravity = 80;
            builder.arrowDirection = 2;
            builder.margin = SollavikUtil.dpToPx(activity.getApplicationContext(), 5f);
            builder.modal = true;
            builder.contentView(R.layout.tooltip_view_job_detail);
            builder.arrowHeight = 0f;
            builder.dismissOnInsideTouch = false;
            builder.dismissOnOutsideTouch = false;
            builder.overlayColor = ContextCompat.getColor(activity, R.color.clement_tooltip_overlay);
            builder.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.clement_tooltip_background);
            builder.showArrow = false;

            final Tooltip next = builder.build();

            // Next and close buttons on this tooltip continue to ActionClickListener2 and
            // CardBackgroundResetListener, each given index 0.
            next.findViewById(R.id.tvTooltipJobDetailNext).setOnClickListener(new ActionClickListener2(activity, next, 0));

            next.findViewById(R.id.ivCloseTooltipJobDetail).setOnClickListener(new CardBackgroundResetListener(activity, next, 0));

            // Hide previous tooltip
            previous.dismiss();
            // The previous step's image anchor is hidden. TooltipStepClickListener had made it
            // visible.
            anchor.setVisibility(View.INVISIBLE);

            // Display next tooltip
            next.show();
            // The top and bottom parts of that first card get the selected-card backgrounds, so
            // the card shows as highlighted.
            activity.jobListView.getChildAt(0).
                    findViewById(R.id.clJobTopCard)
                    .setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.card_delivery_top_demo_selected));
            activity.jobListView.getChildAt(0).
                    findViewById(R.id.clJobBottomCard)
                    .setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.card_delivery_bottom_demo_selected));
        }}
    }
}
