package app.listeners;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.sollavik.app.R;
import com.sollavik.app.SollavikMainActivity;

import tooltip.Tooltip;

/**
 * Close icon of the demo-mode tooltip on the main screen: the tooltip goes, the mode title loses
 * its highlight and the tutorial ends.
 */
public final class TooltipCloseClickListener implements View.OnClickListener {

    public final SollavikMainActivity activity;
    public final Tooltip tooltip;
    public final int type;

    public TooltipCloseClickListener(SollavikMainActivity activity, Tooltip tooltip, int type) {
        this.activity = activity;
        this.tooltip = tooltip;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        tooltip.dismiss();
        activity.modeTitleText.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.review_mode_background));
        activity.tooltipMode = false;
    }
}
