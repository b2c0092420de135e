/*
 * Dialog listener that starts a barcode check based on the chosen action. CALL_FROM_CAMERA
 * launches the camera scanner through SollavikJobActivity.startCheckScanner. CALL_FROM_EXTERNAL
 * opens a dialog on the activity's scanDialog field whose text field receives keys from an
 * external scanner, read by JobBarcodeKeyListener. Any other action does nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sollavik.app.SollavikJobActivity;
import com.sollavik.app.R;

public class JobDialogClickListener implements DialogInterface.OnClickListener {
    private final SollavikJobActivity activity;
    private final String action;

    public JobDialogClickListener(SollavikJobActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action.equals("CALL_FROM_CAMERA")) {

            SollavikJobActivity.startCheckScanner(activity);

        } else if (action.equals("CALL_FROM_EXTERNAL")) {

            String title;

//            creating alert dialog
            activity.scanDialog = new AlertDialog.Builder(activity).create();

//            setting alert dialog title
            title = activity.getResources().getString(R.string.alertdialog_item_scan_to_check) + " - " + activity.getResources().getString(R.string.alertdialog_item_external_scanner);

            activity.scanDialog.setTitle(title);

//            set up the scanning input
            EditText barcodeScanView = new EditText(activity.getApplicationContext());

            // TYPE_NULL gives the field no text input type; keystrokes are handled by the key
            // listener set below.
            barcodeScanView.setInputType(InputType.TYPE_NULL);
            barcodeScanView.setSingleLine();
            barcodeScanView.requestFocus();
            barcodeScanView.setTextIsSelectable(true);

            // attach the scanning input as the dialog's view
            activity.scanDialog.setView(barcodeScanView);

            // Cancel goes to ClearInputDismissListener, which is given the scanning field.
            activity.scanDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new ClearInputDismissListener(activity, barcodeScanView));

            // Not cancelable, so back presses and outside taps do not close the dialog and Cancel
            // is the only button.
            activity.scanDialog.setCancelable(false);

//            setting up method for detecting key strokes
            barcodeScanView.setOnKeyListener(new JobBarcodeKeyListener(activity, barcodeScanView));

//            displaying the dialog
            activity.scanDialog.show();

//            force the focus to one button
            activity.scanDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setFocusable(false);
            // getButton returns the button only after show(), so these calls must come last; they
            // keep focus off Cancel.
            activity.scanDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setFocusableInTouchMode(false);
            activity.scanDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .clearFocus();


        }
    }
}
