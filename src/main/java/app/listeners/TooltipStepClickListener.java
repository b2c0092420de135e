/*
 * Runs another step of the same tooltip tour, with variant 0 for the main activity and 1 for the
 * pod activity, set by the constructor. In the main activity it builds a modal job-list tooltip on
 * the given image anchor. Its next button leads on to TooltipClickListener and its close button to
 * TutorialClickListener. It then dismisses the previous tooltip, restyles the mode title and shows
 * the anchor. In the pod activity it ends the tour: it dismisses the tooltip, restores the
 * anchor's plain green background and asks the activity to confirm exit.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class TooltipStepClickListener implements View.OnClickListener {
    public final Object activity;
    public final Tooltip tooltip;
    /**
     * An ImageView in variant 0 or an ImageButton in variant 1, cast back in onClick.
     */
    public final Object anchor;
    public final int variant;
    public TooltipStepClickListener(SollavikPodActivity activity, Tooltip tooltip, ImageButton anchor) {
        this.variant = 1;
        this.activity = activity;
        this.tooltip = tooltip;
        this.anchor = anchor;
    }
    public TooltipStepClickListener(SollavikMainActivity activity, ImageView anchor, Tooltip tooltip) {
        this.variant = 0;
        this.activity = activity;
        this.anchor = anchor;
        this.tooltip = tooltip;
    }


    @Override
    public final void onClick(View v) {
        // Only variant 0 takes the main-activity branch, and any other value goes to the pod
        // branch.
        switch (variant) {
            case 0: {
                SollavikMainActivity activity = (SollavikMainActivity) this.activity;
                ImageView anchor = (ImageView) this.anchor;
                final Tooltip previous = (Tooltip) this.tooltip;

                // Build next tooltip
                Tooltip.Builder builder = new Tooltip.Builder(activity);
                builder.anchorView = anchor;

                builder.gravity = 80;
                builder.arrowDirection = 1;
                builder.modal = true;
                builder.contentView(R.layout.tooltip_job_list);
                builder.dismissOnInsideTouch = false;
                builder.dismissOnOutsideTouch = false;
                builder.arrowHeight = 0f;
                builder.overlayColor = ContextCompat.getColor(activity, R.color.clement_tooltip_overlay);
                builder.backgroundColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.clement_tooltip_background);
                builder.showArrow = false;

                Tooltip next = builder.build();

                // Next uses the main-activity constructor of TooltipClickListener. That step hides
                // this anchor and moves the tour to the first job card.
                next.findViewById(R.id.tvTooltipJobListNext).setOnClickListener(new TooltipClickListener(activity, next, anchor));

                // Close hands the activity, this tooltip and the anchor to TutorialClickListener
                // with the value 1.
                next.findViewById(R.id.ivCloseTooltipJobList).setOnClickListener(new TutorialClickListener(activity, next, anchor, 1));

                // Hide previous tooltip
                previous.dismiss();
                activity.modeTitleText.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.review_mode_background));

                // Display next tooltip
                next.show();
                // The anchor is made visible only after the new tooltip is shown.
                anchor.setVisibility(View.VISIBLE);
                break;
            }

            default: {
                SollavikPodActivity activity = (SollavikPodActivity) this.activity;
                final Tooltip previous = (Tooltip) this.tooltip;
                ImageButton anchor = (ImageButton) this.anchor;

                // Hide previous tooltip
                previous.dismiss();
                // Replaces the green selected background that TooltipClickListener put on this
                // button, then hands control to confirmExit.
                anchor.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.button_green));
                activity.confirmExit();
            }
        }
    }
}
