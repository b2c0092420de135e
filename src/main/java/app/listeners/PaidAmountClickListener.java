/*
 * A click listener with two actions. Action 0 ends the proof-of-delivery tooltip step on the POD
 * activity. Any other action reads a paid amount from an EditText and stores it on the POD
 * activity reached through the menu listener. It then marks the POD as modified, confirms with a
 * snackbar, and opens a warning dialog when the amount differs from the expected payment.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;

import java.util.Objects;

import androidx.core.content.ContextCompat;
import tooltip.Tooltip;

public final class PaidAmountClickListener implements View.OnClickListener {
    /**
     * 0 selects the tooltip branch, and any other value selects the paid-amount branch. target,
     * dialog and view must have the types the chosen branch casts them to.
     */
    public final int action;
    public final Object target;
    public final View view;
    public final Object dialog;

    public PaidAmountClickListener(Object target, Object dialog, View view, int action) {
        this.action = action;
        this.target = target;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) target;
                Tooltip tooltip = (Tooltip) dialog;
                ImageButton imageButton = (ImageButton) view;
                Objects.requireNonNull(sollavikPodActivity);
                tooltip.dismiss();
                imageButton.setBackground(ContextCompat.getDrawable(sollavikPodActivity.getApplicationContext(), R.drawable.button_green));
                // Clearing tooltipMode, after the tooltip is dismissed and the button restyled,
                // marks the tooltip step as done on the POD activity.
                sollavikPodActivity.tooltipMode = false;
                break;
            }
            default: {
                PodMenuItemClickListener podMenuItemClickListener = (PodMenuItemClickListener) target;
                AlertDialog inputDialog = (AlertDialog) dialog;
                EditText editText = (EditText) view;
                Objects.requireNonNull(podMenuItemClickListener);
                // The input dialog closes before parsing, so an unreadable entry still closes it
                // with no message to the user.
                inputDialog.dismiss();
                String amount = editText.getText().toString();
                try {
                    // Double.parseDouble trims surrounding spaces, so " 7 " reads as 7.0. An empty
                    // or non-numeric entry throws NumberFormatException, which leaves paidAmount,
                    // modified and the snackbar unchanged.
                    podMenuItemClickListener.activity.paidAmount = Double.parseDouble(amount);
                    podMenuItemClickListener.activity.modified = true;
                    podMenuItemClickListener.activity.showSnackbar(podMenuItemClickListener.activity.resources.getString(R.string.darryl_action_paid_amount) + " " + amount);
                    // This compares the values exactly. For example, 10.0 entered against an
                    // expected 10.0 shows no dialog, but 10.01 does. paymentAmount must not be
                    // null, because unboxing it here would throw NullPointerException, which is
                    // not caught below.
                    if (podMenuItemClickListener.activity.paidAmount.doubleValue() != podMenuItemClickListener.activity.paymentAmount.doubleValue()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(podMenuItemClickListener.activity).create();
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertDialog.setTitle(R.string.alertdialog_title_incorrect_paid_amount);
                        String message;
                        // For example, paying 8.0 against 10.0 picks the "less" message, and 12.0
                        // against 10.0 picks the "more" one. Both format strings receive the paid
                        // amount first and the expected amount second.
                        if (podMenuItemClickListener.activity.paidAmount < podMenuItemClickListener.activity.paymentAmount) {
                            message = String.format(podMenuItemClickListener.activity.resources.getString(R.string.alertdialog_message_less_paid_amount), new Object[]{podMenuItemClickListener.activity.paidAmount, podMenuItemClickListener.activity.paymentAmount});
                        } else {
                            message = String.format(podMenuItemClickListener.activity.resources.getString(R.string.alertdialog_message_more_paid_amount), new Object[]{podMenuItemClickListener.activity.paidAmount, podMenuItemClickListener.activity.paymentAmount});
                        }

                        alertDialog.setMessage(message);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, podMenuItemClickListener.activity.resources.getString(R.string.button_text_ok), new NoOpDialogClickListener(podMenuItemClickListener));
                        alertDialog.show();
                    }
                } catch (NumberFormatException e) {
                    // The parse error is recorded only in a verbose log with an empty tag.
                    Log.v("", e.getMessage());
                }
            }
        }
    }
}
