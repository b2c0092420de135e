/*
 * Base binding for the signature entry layout, keeping the save button, back label, clear control,
 * name field, gesture signature pad and root layout. ViSignatureBinding collects every view of the
 * layout and passes them here in the constructor's parameter order; only those six are stored.
 */
package app.ui;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractViSignatureBinding extends BindingBase {
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView backLabel;

  @NonNull
  public final ConstraintLayout clearButton;

  @NonNull
  public final EditText signatureNameEdit;

  @NonNull
  public final GestureOverlayView signaturePad;

  @NonNull
  public final ConstraintLayout rootLayout;

  public AbstractViSignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonVISaveSignature, ConstraintLayout clVISignature, ConstraintLayout clResetSignatureVI,
      EditText etVISignatureName, Guideline guidelineH1, ImageView ivResetSignatureVI,
      GestureOverlayView signaturePadVI, Toolbar toolbarVISignature, TextView tvAddVISignature,
      TextView tvBackFromVISignature, TextView tvDummyBack, TextView tvResetSignatureVI,
      TextView tvVIHistoryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.saveButton = buttonVISaveSignature;
    this.backLabel = tvBackFromVISignature;
    // clearButton is the ConstraintLayout clResetSignatureVI, not a Button; its icon and label
    // views are taken but not kept.
    this.clearButton = clResetSignatureVI;
    this.signatureNameEdit = etVISignatureName;
    this.signaturePad = signaturePadVI;
    // rootLayout is the outer clVISignature, whose tag the subclass clears after this constructor
    // returns.
    this.rootLayout = clVISignature;
  }
}
