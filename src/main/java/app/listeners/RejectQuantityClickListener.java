/*
 * Handles confirming a reject-quantity dialog for one line item. It dismisses the dialog and
 * parses the typed value into the activity's shared resetCount. A value from 0 to actualQty is
 * accepted. Zero clears the rejection on matching job items and refreshes the list. A positive
 * count opens a reason picker whose choice goes to JobItemSelectListener. An out-of-range value
 * shows an OK-only alert instead, and text that is not a number is logged and ignored.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import api.LineItem;
import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.IgnoreClickListener;
import com.sollavik.app.SollavikJobActivity.JobItemHandler.JobItemDialog;
import com.sollavik.app.JobItemSelectListener;
import com.sollavik.app.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the item dialog that opened the prompt, the quantity dialog, its input field and the line
 * item being rejected.
 */
public final class RejectQuantityClickListener implements View.OnClickListener {
    public final JobItemDialog parentItem;
    public final AlertDialog dialog;
    public final EditText quantityInput;
    public final LineItem item;
    public RejectQuantityClickListener(JobItemDialog parentItem, AlertDialog setQuantityDialog, EditText setQuantityInput, LineItem item) {
        this.parentItem = parentItem;
        this.dialog = setQuantityDialog;
        this.quantityInput = setQuantityInput;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // This is the same activity as parentItem.parent.activity. Here it only serves to build
        // the out-of-range alert.
        SollavikJobActivity activity = this.parentItem.parent.activity;
        final JobItemDialog parentItem = this.parentItem;
        final AlertDialog setQuantityDialog = this.dialog;
        final EditText setQuantityInput = this.quantityInput;
        LineItem item = this.item;

        // The dialog is dismissed before parsing, so invalid input closes it with only a log entry
        // as feedback.
        setQuantityDialog.dismiss();
        // Reject specific quantity, display reasons
        String newQuantity = setQuantityInput.getText().toString();
        try {
            // The parsed count is stored on the activity, and every branch below reads it from
            // there. Empty text also throws NumberFormatException and returns early.
            parentItem.parent.activity.resetCount = Integer.parseInt(newQuantity);
        } catch (NumberFormatException e) {
            Log.e("SollavikJobActivity", "Reject item failed with number format exception: ", e);
            return;
        }

        // Both bounds are inclusive. With actualQty 5, values 0 to 5 pass, while -1 or 6 fall to
        // the alert branch.
        if (parentItem.parent.activity.resetCount >= 0 && parentItem.parent.activity.resetCount <= item.actualQty) {
            // Reset selected item
            if (parentItem.parent.activity.resetCount == 0) {
                // A count of zero undoes the rejection: the count and reason are cleared and the
                // data is flagged as changed.
                parentItem.parent.activity.dataChanged = true;
                int                          resetSize = parentItem.parent.activity.jobItems.size();
                for (int j = 0; j < resetSize; j++) {
                    // Every job item sharing the itemId is reset, and the list is refreshed once
                    // per match. Two matches therefore refresh twice.
                    if (parentItem.parent.activity.jobItems.get(j).itemId.equals(item.itemId)) {
                        parentItem.parent.activity.jobItems.get(j).rejected = parentItem.parent.activity.resetCount;
                        parentItem.parent.activity.jobItems.get(j).reason = "";
                        String query = parentItem.parent.activity.searchField.getText().toString();
                        // With an empty search box the whole list is reloaded. Otherwise the
                        // current query is run through the adapter's filter again, so the filtered
                        // view stays.
                        if (query.isEmpty()) {
                            parentItem.parent.activity.refreshList();
                        } else {
                            parentItem.parent.activity.jobItemAdapter.getFilter().filter(query);
                        }
                    }
                }
            } else {
                // Display reason for rejection selection
                ArrayList<CharSequence> items = new ArrayList<>();
                String[] reasons = parentItem.parent.activity.jobConfig.itemReasons;
                // Without configured reasons, built-in ones are used. Job type "d" ends its
                // specific reasons with did_not_order, and other types end with goods_not_ready.
                // Both lists then get the others entry.
                if (reasons.length == 0) {
                    // insert default reasons
                    if (parentItem.parent.activity.jobType.equals("d")) {
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_type));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_size));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_color));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_quantity));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_item));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_goods_damaged));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_did_not_order));
                    } else {
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_type));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_size));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_color));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_quantity));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_wrong_item));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_goods_damaged));
                        items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_goods_not_ready));
                    }
                    items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_others));
                } else {
                    // Insert reasons from config
                    items.addAll(Arrays.asList(reasons));
                }
                // Cancel is always appended last. Three configured reasons give four entries, with
                // cancel at index 3.
                items.add(parentItem.parent.activity.resources.getString(R.string.alertdialog_item_cancel));
                final CharSequence[] reasonList = items.toArray(new CharSequence[items.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(parentItem.parent.activity);
                builder.setTitle(R.string.alertdialog_title_select_reason);
                // The listener receives the same array that is shown, so a tapped index can be
                // mapped back to its text.
                builder.setItems(reasonList, new JobItemSelectListener(parentItem, reasonList, item));
                builder.show();
            }

        } else {
            // Display modal, can't reject more than actual qty
            AlertDialog confirmDialog = new AlertDialog.Builder(activity).create();
            confirmDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            confirmDialog.setTitle(R.string.alertdialog_title_reject_qty_more_than_actual_qty);
            // The more-than-actual title and message are set first, formatted with resetCount and
            // actualQty.
            confirmDialog.setMessage(String.format(parentItem.parent.activity.resources.getString(R.string.alertdialog_message_reject_qty_more_than_actual_qty), parentItem.parent.activity.resetCount, item.actualQty));
            // A negative count replaces both title and message. A non-negative count reaching this
            // branch must be above actualQty.
            if(parentItem.parent.activity.resetCount < 0) {
                confirmDialog.setTitle(R.string.alertdialog_title_reject_qty_less_than_zero);
                confirmDialog.setMessage(String.format(parentItem.parent.activity.resources.getString(R.string.alertdialog_message_reject_qty_less_than_zero), parentItem.parent.activity.resetCount));
            }
            confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, parentItem.parent.activity.resources.getString(R.string.button_text_ok), new IgnoreClickListener(parentItem));
            confirmDialog.show();
        }
    }
}
