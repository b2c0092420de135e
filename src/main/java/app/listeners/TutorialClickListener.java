/*
 * A click listener for tutorial tooltips, with three behaviours picked by action. Action 0, set by
 * the main-activity constructor, marks the demo status text as In Progress, closes the tooltip and
 * logs a got-it event. It then opens a completion dialog that cannot be cancelled, with a layout
 * that depends on whether the device is linked and whether the user is an owner. Action 1 closes a
 * main-activity tooltip and hides its icon. Any other action closes a POD-activity tooltip and
 * restyles a button.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import app.events.SollavikUtil;

import java.util.Objects;

import base.ActivityBase;
import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class TutorialClickListener implements View.OnClickListener {
    /**
     * The four-argument constructor can also pass 0. In that case target must be a
     * SollavikMainActivity and view a TextView, or the casts in onClick fail.
     */
    public final int action;
    public final Object target;
    public final Object view;
    public final Tooltip tooltip;

    public TutorialClickListener(ActivityBase activityBase, Tooltip tooltip, ImageView imageView, int action) {
        this.action = action;
        this.target = activityBase;
        this.view = imageView;
        this.tooltip = tooltip;
    }

    public TutorialClickListener(SollavikMainActivity mainActivity, TextView textView, Tooltip tooltip) {
        this.action = 0;
        this.target = mainActivity;
        this.view = textView;
        this.tooltip = tooltip;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                SollavikMainActivity sollavikMainActivity = (SollavikMainActivity) target;
                TextView textView = (TextView) this.view;
                Tooltip tooltip = this.tooltip;
                SollavikUtil.applyJobStatus(sollavikMainActivity.getApplicationContext(), textView, "In Progress", false);
                tooltip.dismiss();

                // Null event parameters mean only the event name is sent to analytics. The debug
                // log line below does not depend on that call succeeding.
                sollavikMainActivity.analytics.logEvent("demo_click_got_it", null);
                Log.d("SollavikMainActivity", "logFCMClickGotIt: ");

                AlertDialog alertDialog;
                // There are three layouts. An unlinked owner gets close, link-device and signup
                // buttons. An unlinked non-owner gets dismiss and link-device buttons. A linked
                // device gets a single dismiss button.
                if (!sollavikMainActivity.sessionPrefs.isDeviceLinked()) {
                    if (sollavikMainActivity.sessionPrefs.isOwner()) {
                        View inflate = sollavikMainActivity.getLayoutInflater().inflate(R.layout.custom_tutorial_completed_dialog_with_signup_owner, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(sollavikMainActivity);
                        builder.setView(inflate);
                        alertDialog = builder.create();
                        // The transparent window lets the layout draw its own background. Turning
                        // off cancelable means back presses and outside taps leave the dialog
                        // open, so its buttons are the exits.
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.setCancelable(false);

                        ((ImageView) inflate.findViewById(R.id.ivCloseSignupPopup)).setOnClickListener(new DialogActionListener(sollavikMainActivity, alertDialog, 0));
                        ((Button) inflate.findViewById(R.id.buttonDismissTutorialCompletedWithLinkDevice)).setOnClickListener(new ActionClickListener3(sollavikMainActivity, alertDialog, 0));
                        ((Button) inflate.findViewById(R.id.buttonDismissTutorialCompletedWithSignup)).setOnClickListener(new MainClickListener(sollavikMainActivity, alertDialog, 1));
                    } else {
                        // In this layout, link-device uses CancelArrivedClickListener's
                        // main-activity mode. That closes the dialog and starts a check-in scan,
                        // the same as the owner layout's link-device button through
                        // ActionClickListener3 case 0.
                        View inflate2 = sollavikMainActivity.getLayoutInflater().inflate(R.layout.custom_tutorial_completed_dialog_driver, null);
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(sollavikMainActivity);
                        builder2.setView(inflate2);
                        alertDialog = builder2.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.setCancelable(false);

                        ((Button) inflate2.findViewById(R.id.buttonDismissTutorialCompletedDriver)).setOnClickListener(new ActionClickListener4(sollavikMainActivity, alertDialog, 0));
                        ((Button) inflate2.findViewById(R.id.buttonLinkDeviceDriver)).setOnClickListener(new CancelArrivedClickListener(sollavikMainActivity, alertDialog));
                    }
                } else {
                    View inflate3 = sollavikMainActivity.getLayoutInflater().inflate(R.layout.custom_completed_dialog, null);
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(sollavikMainActivity);
                    builder3.setView(inflate3);
                    alertDialog = builder3.create();
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.setCancelable(false);
                    ((Button) inflate3.findViewById(R.id.buttonDismissCompleted)).setOnClickListener(new DialogDismissListener(alertDialog, 1));
                }
                // One show call covers all three layouts, because every path assigns alertDialog
                // before this point.
                alertDialog.show();
                break;
            }
            case 1: {
                SollavikMainActivity sollavikMainActivity = (SollavikMainActivity) target;
                Tooltip tooltip = this.tooltip;
                ImageView imageView = (ImageView) this.view;
                Objects.requireNonNull(sollavikMainActivity);
                tooltip.dismiss();
                // INVISIBLE keeps the icon's space in the layout.
                imageView.setVisibility(View.INVISIBLE);
                // Clearing tooltipMode after hiding the icon tells the main activity that this
                // tooltip is finished.
                sollavikMainActivity.tooltipMode = false;
                break;
            }
            default: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) target;
                Tooltip tooltip = this.tooltip;
                ImageButton imageButton = (ImageButton) this.view;
                Objects.requireNonNull(sollavikPodActivity);
                tooltip.dismiss();
                // Sets the same purple background that TooltipShowClickListener gives the proof
                // button when it moves the POD tutorial on.
                imageButton.setBackground(ContextCompat.getDrawable(sollavikPodActivity.getApplicationContext(), R.drawable.button_purple));
                sollavikPodActivity.tooltipMode = false;
            }
        }
    }
}
