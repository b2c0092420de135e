/*
 * Toggles mass POD scanning between camera input and an external scanner typing into a text field,
 * and saves the choice under mass_pod_scan_type in the session preferences. The activity's current
 * scan type decides the direction. Each branch updates the status text, the input field, the
 * camera preview and the activity's camera flags together.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;

public final class ScanSwitchClickListener implements View.OnClickListener {
    public final SollavikMainActivity activity;
    public final TextView statusTextView;
    public final EditText externalTextInput;
    public final ImageButton cameraStartStopButton;

    public ScanSwitchClickListener(SollavikMainActivity sollavikMainActivity, TextView statusTextView, EditText externalTextInput, ImageButton cameraStartStopButton) {
        this.activity = sollavikMainActivity;
        this.statusTextView = statusTextView;
        this.externalTextInput = externalTextInput;
        this.cameraStartStopButton = cameraStartStopButton;
    }
    @Override
    public final void onClick(View it) {
        SollavikMainActivity activity = this.activity;
        TextView statusTextView = this.statusTextView;
        EditText externalTextInput = this.externalTextInput;
        ImageButton cameraStartStopButton = this.cameraStartStopButton;
        // Only "external_type" switches to the camera. Any other value, including an unknown one,
        // switches to external input.
        if (activity.getMassPodScanType().equals("external_type")) {
            // set the scan type flag
            AppPrefs prefs = activity.sessionPrefs;
            prefs.editor.putString("mass_pod_scan_type", "camera_type");
            prefs.editor.apply();
            statusTextView.setText(R.string.text_title_scan_to_select);
            // disable text field
            externalTextInput.setVisibility(View.GONE);

            // show preview
            activity.previewView.setVisibility(View.VISIBLE);
            // enable camera i.e. start
            activity.cameraEnabled = true;
            // cameraEnabled is already true when startCamera runs. The start/stop button is handed
            // to startCamera rather than shown here.
            activity.startCamera(activity.previewView, cameraStartStopButton);
        } else {
            // set the scan type flag
            AppPrefs prefs = activity.sessionPrefs;
            // This branch reverses the camera branch. The preview is hidden with INVISIBLE, which
            // keeps its layout space, while the text field is shown and focused so scanner input
            // lands there.
            prefs.editor.putString("mass_pod_scan_type", "external_type");
            prefs.editor.apply();
            // set status
            statusTextView.setText(R.string.alertdialog_item_external_scanner);
            // enable text field
            externalTextInput.setVisibility(View.VISIBLE);

            // focus text field
            externalTextInput.requestFocus();
            // hide preview
            activity.previewView.setVisibility(View.INVISIBLE);
            // mark camera as disabled
            activity.cameraEnabled = false;
            // hide the camera button
            cameraStartStopButton.setVisibility(View.GONE);
            // disable the torch
            activity.disableTorch();
            // The torch is switched off and its flag cleared before stopCamera, so a later camera
            // start begins with torchEnabled false.
            activity.torchEnabled = false;
            // stop the camera
            activity.stopCamera();
        }
    }

}
