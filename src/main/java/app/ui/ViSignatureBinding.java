/*
 * Concrete binding for the signature entry layout. It maps 12 views by id plus the root, passes
 * them to AbstractViSignatureBinding, clears the root layout's tag and registers itself on the
 * root under R.id.dataBinding before marking itself dirty. signatureDirtyFlags records a pending
 * rebind: invalidateAll sets 0x1, executeBindings resets it to 0 without writing to any view, and
 * hasPendingBindings reports any nonzero value.
 */
package app.ui;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.sollavik.app.R;

@SuppressWarnings("all")
public class ViSignatureBinding extends AbstractViSignatureBinding {
  public static final android.util.SparseIntArray signatureViewIndexes =
      new android.util.SparseIntArray();
  static {
    signatureViewIndexes.put(R.id.guidelineH1, 1);
    signatureViewIndexes.put(R.id.toolbarVISignature, 2);
    signatureViewIndexes.put(R.id.tvBackFromVISignature, 3);
    signatureViewIndexes.put(R.id.tvVIHistoryTitle, 4);
    signatureViewIndexes.put(R.id.tvDummyBack, 5);
    signatureViewIndexes.put(R.id.tvAddVISignature, 6);
    signatureViewIndexes.put(R.id.etVISignatureName, 7);
    signatureViewIndexes.put(R.id.signaturePadVI, 8);
    signatureViewIndexes.put(R.id.clResetSignatureVI, 9);
    signatureViewIndexes.put(R.id.ivResetSignatureVI, 10);
    signatureViewIndexes.put(R.id.tvResetSignatureVI, 11);
    signatureViewIndexes.put(R.id.buttonVISaveSignature, 12);
  }

  public long signatureDirtyFlags = -1L;

  public ViSignatureBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 13 slots: slot 0 is the root ConstraintLayout, slots 1 to 12 come from signatureViewIndexes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, signatureViewIndexes));
  }

  // Takes the views found under the root, indexed as in signatureViewIndexes
  private ViSignatureBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the superclass parameters: slot 12 (buttonVISaveSignature) comes first and
    // slot 8 is cast to GestureOverlayView for the signature pad.
    super(bindingComponent, root, 0, (Button)bindings[12], (ConstraintLayout)bindings[0], (ConstraintLayout)bindings[9], (EditText)bindings[7], (Guideline)bindings[1], (ImageView)bindings[10], (GestureOverlayView)bindings[8], (Toolbar)bindings[2], (TextView)bindings[6], (TextView)bindings[3], (TextView)bindings[5], (TextView)bindings[11], (TextView)bindings[4]);
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      signatureDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit this binding uses; the constructor's call sets it so
        // hasPendingBindings is true until the first executeBindings.
        signatureDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (signatureDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
