/*
 * Dispatches clicks from several main-screen controls by the mode fixed at construction; each mode
 * reads and changes public fields on the main activity. Mode 0 copies the user's ID and, the first
 * time, shows an explanatory dialog. Mode 2 is that dialog's follow-up: it starts an organisation
 * status check and closes the dialog. Other modes clear the search field, swap the checklist
 * dialog for the vehicle inspection, or build the scan bottom sheet.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.view.PreviewView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.events.SollavikUtil;
import app.jobs.CheckOrganizationStatusTask;

public final class MainMenuClickListener
  implements View.OnClickListener
{
  /**
   * Set at construction; any value other than 0 to 3 falls through to the scan-sheet branch.
   */
  public final int mode;
  public final SollavikMainActivity activity;

  @Override
  public final void onClick(View view)
  {

    switch (mode) {
      case 0:
        // With no Sollavik ID, nothing is copied and no dialog is shown.
        if (activity.sessionPrefs.getSollavikId() != null) {
          SollavikUtil.copyToClipboard(activity.getApplicationContext(), activity.sessionPrefs.getSollavikId());
          activity.showSnackbar(activity.getString(R.string.sollavik_id_copied));
          // dashboardLinkedFlag stops repeated copies from stacking dialogs: it is set here and is
          // reset only in mode 2 when the dialog closes.
          if (!activity.dashboardLinkedFlag) {
            activity.dashboardLinkedFlag = true;
            view = activity.getLayoutInflater().inflate(R.layout.custom_layout_sollavik_id_copied_driver, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            // The dialog is kept in emptyStateDialog because mode 2 dismisses it through that
            // field, so mode 2 expects this branch to have run first.
            activity.emptyStateDialog = builder.show();
            activity.emptyStateDialog.getWindow().getDecorView().setBackgroundColor(0);
              ((Button) activity.emptyStateDialog.findViewById(R.id.buttonOkayGotIt)).setOnClickListener(new MainActivityClickListener(activity,2));

            }
        }
        break;
      case 1:
        activity.searchEditText.setText("");
        SollavikUtil.hideKeyboard(activity.getApplicationContext(), activity.searchEditText);
        break;

      case 2:
        // refreshPending stops a second CheckOrganizationStatusTask from being created while the
        // flag is set; the dialog is closed either way.
        if (!activity.refreshPending)
        {
          activity.refreshPending = true;
          new CheckOrganizationStatusTask(activity);
        }
        else
        {
          Log.d("SollavikMainActivity", "setDashboardConnectedStatus: banner not clickable now as downloadingJobs = true");
        }

        activity.dashboardLinkedFlag = false;
        activity.emptyStateDialog.dismiss();
        break;
      case 3:
        activity.mandatoryChecklistDialog.dismiss();
        activity.openVehicleInspection();
        break;
      default:
        activity.torchEnabled = false;
        activity.jobSelectionDialog = new BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme);
        activity.jobSelectionDialog.setContentView(R.layout.custom_scan_to_check);
        activity.jobSelectionDialog.getBehavior().setState(3);
        TextView title = activity.jobSelectionDialog.findViewById(R.id.tv_title_scan_to_select);
        EditText scanEditText = activity.jobSelectionDialog.findViewById(R.id.edittext_scan);
        activity.previewView = activity.jobSelectionDialog.findViewById(R.id.pv_scan_code);
        ImageButton switchButton = activity.jobSelectionDialog.findViewById(R.id.btn_switch);
        ImageButton closeButton = activity.jobSelectionDialog.findViewById(R.id.btn_close);
        ImageButton lightButton = activity.jobSelectionDialog.findViewById(R.id.btn_light);
        // With the external scanner type, input arrives through the visible text field, which
        // takes focus, and the camera preview stays invisible. Any other scan type runs the camera
        // preview and hides the text field.
        if (activity.getMassPodScanType().equals("external_type"))
        {
          title.setText(R.string.alertdialog_item_external_scanner);
          scanEditText.setVisibility(View.VISIBLE);
          scanEditText.requestFocus();
          activity.cameraEnabled = false;
          activity.previewView.setVisibility(View.INVISIBLE);
          lightButton.setVisibility(View.GONE);
        }
        else
        {
          title.setText(R.string.text_title_scan_to_select);
          scanEditText.setVisibility(View.GONE);
          activity.previewView.setVisibility(View.VISIBLE);
          activity.cameraEnabled = true;
          activity.startCamera(activity.previewView,lightButton);
        }
        // These listeners are attached in both branches, so ScanSwitchClickListener can later
        // switch the scan type using the same title, text field and light button.
        lightButton.setOnClickListener(new MainToggleClickListener(activity,4));
        closeButton.setOnClickListener(new MainScreenClickListener(activity,5));
        switchButton.setOnClickListener(new ScanSwitchClickListener(activity,title,scanEditText,lightButton));
        scanEditText.setOnKeyListener(new ScanKeyListener2(activity,scanEditText));
        // The sheet cannot be cancelled, so it is closed through the close button. That button's
        // MainScreenClickListener falls to its default branch, which stops the camera and
        // dismisses the sheet.
        activity.jobSelectionDialog.setCancelable(false);
        activity.jobSelectionDialog.show();
        break;

    }
  }

  public MainMenuClickListener(SollavikMainActivity activity, int mode) {
   this.mode = mode;

   this.activity = activity;
  }
}
