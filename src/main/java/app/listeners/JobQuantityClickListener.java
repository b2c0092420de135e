/*
 * Validates typed quantities on the job screen, with two modes set by which constructor is used.
 * Mode 0 passes non-blank input on to the activity's feedback check. Mode 1 handles OK on a line
 * item's quantity prompt: it parses the number, stores it in the activity's lastIndex, and checks
 * it against the item's rejected count and scanned serial numbers. An accepted quantity updates
 * the matching job item and redraws the list. A rejected one shows a warning dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;
import com.sollavik.app.NoopClickListener;
import com.sollavik.app.R;
import com.sollavik.app.SilentClickListener;

import api.LineItem;

import java.util.Objects;

/**
 * Validation-flow listeners.
 * Mode 0: calls SollavikJobActivity#showCheckFeedback when the entered text is not blank.
 * Mode 1: JobItemDialog quantity-prompt OK (validates counted qty).
 */
public final class JobQuantityClickListener implements View.OnClickListener {
    /**
     * Fixed by the constructor: 0 for the feedback check, 1 for the quantity prompt.
     */
    public final int mode;
    public final Object owner;
    /**
     * In mode 0 this holds the ETA TextView, and in mode 1 the prompt AlertDialog.
     */
    public final Object label;
    public final EditText input;
    /**
     * In mode 0 this holds the done-button TextView, and in mode 1 the LineItem being counted.
     */
    public final Object counter;

    public JobQuantityClickListener(SollavikJobActivity owner, EditText input,
                                    TextView etaText, TextView doneButton) {
        this.mode = 0;
        this.owner = owner;
        this.input = input;
        this.label = etaText;
        this.counter = doneButton;
    }

    public JobQuantityClickListener(JobItemDialog owner, AlertDialog promptDialog,
                                    EditText input, LineItem item) {
        this.mode = 1;
        this.owner = owner;
        this.label = promptDialog;
        this.input = input;
        this.counter = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                SollavikJobActivity activity = (SollavikJobActivity) owner;
                EditText input = this.input;
                TextView etaText = (TextView) label;
                TextView doneButton = (TextView) counter;
                Objects.requireNonNull(activity);
                // Input that is empty or only whitespace is ignored without any feedback.
                if (!input.getText().toString().trim().isEmpty()) {
                    activity.showCheckFeedback(input, etaText, doneButton);
                    return;
                }
                return;
            }
            default: {
                JobItemDialog itemDialog = (JobItemDialog) owner;
                AlertDialog promptDialog = (AlertDialog) label;
                EditText input = this.input;
                LineItem item = (LineItem) counter;

                Objects.requireNonNull(itemDialog);

                // The prompt closes before parsing, so invalid input leaves no dialog open.
                promptDialog.dismiss();
                String string = input.getText().toString();
                try {
                    SollavikJobActivity activity = itemDialog.parent.activity;
                    // Empty or non-numeric text throws NumberFormatException here. The catch below
                    // only logs it, and the quantity stays unchanged.
                    activity.lastIndex = Integer.parseInt(string);
                    // A count below the rejected quantity is refused. For example, with 3
                    // rejected, entering 2 shows the warning and changes nothing.
                    if (activity.lastIndex < item.rejected) {
                        AlertDialog alert = new AlertDialog.Builder(activity).create();
                        Window window = alert.getWindow();
                        window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alert.setTitle(R.string.alertdialog_title_actual_qty_less_than_reject);
                        String message = String.format(itemDialog.parent.activity.resources.getString(R.string.alertdialog_message_actual_qty_less_than_reject), new Object[]{itemDialog.parent.activity.lastIndex, Integer.valueOf(item.rejected)});
                        alert.setMessage(message);
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, itemDialog.parent.activity.resources.getString(R.string.button_text_ok), new NoopClickListener(itemDialog));
                        alert.show();
                    } else {
                        SollavikJobActivity jobActivity = activity;
                        int size = item.serialNumbers.size();
                        // A count must cover every scanned serial number. With 5 serials, 5 or
                        // more is accepted, while 4 falls through to the barcode warning below.
                        if (jobActivity.lastIndex >= size) {
                            SollavikJobActivity sollavikJobActivity = jobActivity;
                            // dataChanged is set before the search, so it stays true even if no
                            // job item matches.
                            sollavikJobActivity.dataChanged = true;
                            for (int i = 0; i < sollavikJobActivity.jobItems.size(); i++) {
                                // Only the first job item with the same itemId is updated.
                                if (itemDialog.parent.activity.jobItems.get(i).itemId.equals(item.itemId)) {
                                    itemDialog.parent.activity.jobItems.get(i).setActualQty(itemDialog.parent.activity.lastIndex);
                                    String searchText = itemDialog.parent.activity.searchField.getText().toString();
                                    // With an active search, the adapter filter is re-run so the
                                    // visible list keeps the user's search while showing the new
                                    // quantity.
                                    if (searchText.isEmpty()) {
                                        itemDialog.parent.activity.refreshList();
                                    } else {
                                        itemDialog.parent.activity.jobItemAdapter.getFilter().filter(searchText);
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        // Reached only when the count is below the number of serials. The message
                        // shows the entered count and the serial count.
                        AlertDialog alert2 = new AlertDialog.Builder(jobActivity).create();
                        Window window2 = alert2.getWindow();
                        window2.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alert2.setTitle(R.string.alertdialog_title_actual_qty_less_than_barcodes);
                        String message2 = String.format(jobActivity.resources.getString(R.string.alertdialog_message_actual_qty_less_than_barcodes), new Object[]{Integer.valueOf(jobActivity.lastIndex), Integer.valueOf(size)});
                        alert2.setMessage(message2);
                        SollavikJobActivity sollavikJobActivity2 = jobActivity;
                        alert2.setButton(DialogInterface.BUTTON_POSITIVE, sollavikJobActivity2.resources.getString(R.string.button_text_ok), new SilentClickListener(itemDialog));
                        alert2.show();
                    }
                } catch (NumberFormatException e) {
                    Log.v("", e.getMessage());
                }
                return;
            }
        }
    }
}
