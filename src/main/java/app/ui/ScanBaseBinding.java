/*
 * Abstract base for the scan screen binding. It offers two constructors with different view
 * parameter lists, and each passes only the binding component, the root and the local field count
 * up to BindingBase.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

public abstract class ScanBaseBinding extends BindingBase {
  /**
   * This overload takes buttons, guidelines and warning views instead of the scan views.
   */
  public ScanBaseBinding(Object bindingComponent, View root, int
      localFieldCount, Button completeCheckButton, Button successButton, ConstraintLayout
      mainLayout, Guideline mainLayoutGuideTop, Guideline mainLayoutGuideBottom, Guideline
      mainLayoutGuideLeft, Guideline mainLayoutGuideRight, ImageView ivPreWarning, ImageView
      ivPostWarning, TextView postWarning, TextView preWarning) {
    super(bindingComponent, root, localFieldCount);
  }
  /**
   * ScanBinding uses this overload, supplying the edit, status and camera preview views in this
   * parameter order.
   */
  public ScanBaseBinding(Object bindingComponent, View root, int
      localFieldCount, TextView editMessage, EditText editTextScan, TextView editTitle, ImageView
      imgScanResult, RelativeLayout llEditText, LinearLayout llStatus, LinearLayout statusTitleLayout,
      PreviewView previewViewScanCode, RelativeLayout scanCodeLayout, TextView statusTitle, TextView
      statusTitleText) {
    super(bindingComponent, root, localFieldCount);
  }
}
