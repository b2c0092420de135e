/*
 * Handles a choice in the scan-method list. After closing the list dialog, it compares the chosen
 * option's description with localized strings and either starts the camera scanner or opens a
 * bottom sheet for typed or external-scanner input. The sheet's Enter key and its submit button
 * both pass the same text field and result views to the job activity, and closing the sheet hands
 * off to ShowKeyboardOnDismissListener.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.appcompat.app.AlertDialog;

import api.MenuOption;

import app.events.GestureClickListener;

import java.util.ArrayList;

public class ScanOptionListener implements GestureClickListener.OnItemClickListener {
    public final AlertDialog dialog;
    /**
     * A raw list whose elements are read as MenuOption by position.
     */
    public final ArrayList items;
    public final SollavikJobActivity activity;

    public ScanOptionListener(SollavikJobActivity jobActivity, AlertDialog alertDialog, ArrayList arrayList) {
        this.activity = jobActivity;
        this.dialog = alertDialog;
        this.items = arrayList;
    }

    @Override
    public void onItemClick(View view, int n2) {
        // The list dialog closes before the choice is resolved, even when the description matches
        // neither option.
        this.dialog.dismiss();
        String description = ((MenuOption)this.items.get(n2)).description;
        // Matching is by displayed text, so items must use exactly these resource strings; any
        // other description is ignored.
        if (description.equals(this.activity.resources.getString(R.string.alertdialog_item_phone_camera))) {
            SollavikJobActivity.startCheckScanner(this.activity);
        } else if (description.equals(this.activity.resources.getString(R.string.alertdialog_item_external_scanner))) {
            this.showScanAlertSheet();
        }
    }

    /* Initiates the modal {@code BottomSheetDialog} for the purpose of collecting textual
        input from an external scanner (as opposed to using this device's own camera). */
    private void showScanAlertSheet() {
        SollavikJobActivity jobActivity = this.activity;
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(jobActivity, R.style.DialogStyle);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_item_scan);
        // The sheet opens fully expanded rather than at its peek height.
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        final EditText editText = (EditText) bottomSheetDialog.findViewById(R.id.edit_text_scan);
        final TextView resultTitle = (TextView) bottomSheetDialog.findViewById(R.id.tv_scan_result_title);
        final TextView resultMessage = (TextView) bottomSheetDialog.findViewById(R.id.tv_scan_result_message);

        final Button submitBtn = (Button) bottomSheetDialog.findViewById(R.id.button_submit);
        editText.setOnKeyListener(new ScanKeyListener(jobActivity, editText, resultTitle, resultMessage));
        submitBtn.setOnClickListener(new JobQuantityClickListener(jobActivity, editText, resultTitle, resultMessage));
        bottomSheetDialog.setOnDismissListener(new ShowKeyboardOnDismissListener(jobActivity));
        bottomSheetDialog.show();
        // Focus is requested after show so that the field is ready for input as soon as the sheet
        // appears.
        editText.requestFocus();
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int n2) {
    }
}
