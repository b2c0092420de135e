/*
 * Moves the POD tutorial on to its capture-proof step. It builds a modal tooltip anchored to the
 * activity's select button and wires up its next and close controls. It then closes the current
 * tooltip, restyles the proof button, shows the new tooltip and highlights the select button.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageButton;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;

import java.util.Objects;

import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class TooltipShowClickListener implements View.OnClickListener {
    public final SollavikPodActivity activity;
    /**
     * Not changed here. It is passed to the next step's TooltipClickListener so that step can work
     * with it.
     */
    public final ImageButton nextButton;
    public final Tooltip tooltip;
    public final ImageButton proofButton;

    public TooltipShowClickListener(SollavikPodActivity sollavikPodActivity, ImageButton imageButton, Tooltip tooltip, ImageButton imageButton2) {
        this.activity = sollavikPodActivity;
        this.nextButton = imageButton;
        this.tooltip = tooltip;
        this.proofButton = imageButton2;
    }

    @Override
    public final void onClick(View view) {
        SollavikPodActivity sollavikPodActivity = this.activity;
        ImageButton imageButton = this.nextButton;
        Tooltip tooltip = this.tooltip;
        ImageButton imageButton2 = this.proofButton;
        Objects.requireNonNull(sollavikPodActivity);
        Tooltip.Builder builder = new Tooltip.Builder(sollavikPodActivity);

        builder.anchorView = sollavikPodActivity.selectButton;
        builder.gravity = 48;
        builder.arrowDirection = 2;
        builder.contentView(R.layout.tooltip_capture_proof_of_delivery);
        // Touches inside or outside do not close this modal tooltip, so the next and close
        // controls wired below are how the step ends.
        builder.dismissOnInsideTouch = false;
        builder.dismissOnOutsideTouch = false;
        // The margin is given in dp and converted to pixels for the current display through
        // SollavikUtil.
        builder.margin = SollavikUtil.dpToPx(sollavikPodActivity.getApplicationContext(), 12.0f);
        builder.arrowWidth = 0.0f;
        builder.overlayColor = ContextCompat.getColor(sollavikPodActivity, R.color.clement_tooltip_overlay);
        builder.modal = true;
        builder.backgroundColor = ContextCompat.getColor(sollavikPodActivity.getApplicationContext(), R.color.clement_tooltip_background);
        builder.showArrow = false;

        Tooltip podTooltip = builder.build();
        // Both listeners are attached after build() because each needs the built tooltip to
        // dismiss it.
        podTooltip.findViewById(R.id.tvTooltipProofOfDeliveryNext).setOnClickListener(new TooltipClickListener(sollavikPodActivity, imageButton, podTooltip));
        podTooltip.findViewById(R.id.ivCloseTooltipCapturePOD).setOnClickListener(new CardBackgroundResetListener(sollavikPodActivity, podTooltip, 1));

        // The previous tooltip is closed before the new one is shown further down, so the two do
        // not appear together.
        tooltip.dismiss();
        imageButton2.setBackground(ContextCompat.getDrawable(sollavikPodActivity.getApplicationContext(), R.drawable.button_purple));

        podTooltip.show();
        sollavikPodActivity.selectButton.setBackground(ContextCompat.getDrawable(sollavikPodActivity.getApplicationContext(), R.drawable.button_black_demo_selected));
    }
}
