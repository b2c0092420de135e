/*
 * Concrete binding for the preview layout: it maps the root ConstraintLayout and the imv_preview
 * image, tags the root with itself, and tracks a single dirty flag that invalidateAll sets,
 * executeBindings clears and hasPendingBindings reports.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollavik.app.R;

@SuppressWarnings("all")
public class PreviewBinding extends AbstractPreviewBinding {
  public static final android.util.SparseIntArray previewViewIndexes =
      new android.util.SparseIntArray();
  static {
    previewViewIndexes.put(R.id.imv_preview, 1);
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1.
   */
  public long previewDirtyFlags = -1L;

  public PreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Two slots: slot 0 holds the root ConstraintLayout and slot 1 the view with id imv_preview.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, previewViewIndexes));
  }

  // Takes the views found under the root, indexed as in previewViewIndexes
  private PreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView)bindings[1]);
    ((ConstraintLayout)bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      previewDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        previewDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (previewDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
