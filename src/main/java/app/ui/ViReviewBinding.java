/*
 * Concrete binding for the review screen. The constructor looks up 28 views by id plus the root,
 * hands all 29 to AbstractViReviewBinding, clears the root layout's tag, stores itself on the root
 * under R.id.dataBinding and marks itself dirty. A single reviewDirtyFlags value, read and written
 * under the object's lock, tracks whether a rebind is pending: invalidateAll sets it and
 * executeBindings clears it.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

@SuppressWarnings("all")
public class ViReviewBinding extends AbstractViReviewBinding {
  public static final android.util.SparseIntArray reviewViewIndexes =
      new android.util.SparseIntArray();
  static {
    reviewViewIndexes.put(R.id.toolbarVIReview, 1);
    reviewViewIndexes.put(R.id.guidelineToolbarH1, 2);
    reviewViewIndexes.put(R.id.tvBackFromVIReview, 3);
    reviewViewIndexes.put(R.id.tvReviewChecklistName, 4);
    reviewViewIndexes.put(R.id.tvReviewOrganizationName, 5);
    reviewViewIndexes.put(R.id.tvDummyBack, 6);
    reviewViewIndexes.put(R.id.clVIReviewDetails, 7);
    reviewViewIndexes.put(R.id.guidelineDetailsV1, 8);
    reviewViewIndexes.put(R.id.tvVIDateTitle, 9);
    reviewViewIndexes.put(R.id.tvVIDateContents, 10);
    reviewViewIndexes.put(R.id.tvVITimeTitle, 11);
    reviewViewIndexes.put(R.id.tvVITimeContents, 12);
    reviewViewIndexes.put(R.id.tvVISollavikIdTitle, 13);
    reviewViewIndexes.put(R.id.tvVISollavikIdContents, 14);
    reviewViewIndexes.put(R.id.tvVIChecklistItemCountTitle, 15);
    reviewViewIndexes.put(R.id.tvVIChecklistItemCountContent, 16);
    reviewViewIndexes.put(R.id.viewSummarySeparator, 17);
    reviewViewIndexes.put(R.id.nsvReview, 18);
    reviewViewIndexes.put(R.id.tvVIOdometerTitle, 19);
    reviewViewIndexes.put(R.id.tvVIOdometerContents, 20);
    reviewViewIndexes.put(R.id.rvReviewItems, 21);
    reviewViewIndexes.put(R.id.clInspectionSignature, 22);
    reviewViewIndexes.put(R.id.tvInspectionSignature, 23);
    reviewViewIndexes.put(R.id.canvasInspectionSignature, 24);
    reviewViewIndexes.put(R.id.viewSignatureBackdrop, 25);
    reviewViewIndexes.put(R.id.ivCapturedSignature, 26);
    reviewViewIndexes.put(R.id.tvSignatureName, 27);
    reviewViewIndexes.put(R.id.buttonSubmitReviewedVI, 28);
  }

  /**
   * Starts with all bits set, so hasPendingBindings is true from construction until
   * executeBindings runs.
   */
  public long reviewDirtyFlags = -1L;

  public ViReviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 29 slots: slot 0 is the root ConstraintLayout and slots 1 to 28 are filled per
    // reviewViewIndexes; adding an id needs a new index and a larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, null, reviewViewIndexes));
  }

  // Takes the views found under the root, indexed as in reviewViewIndexes
  private ViReviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts run in the superclass's parameter order, not slot order: slot 28 (the submit button)
    // comes first, slot 24 (canvasInspectionSignature) is cast to TextView, and slot 0 is the
    // clVIReview argument that becomes rootLayout. A wrong slot here fails with ClassCastException
    // at runtime or silently swaps same-typed views.
    super(bindingComponent, root, 0, (Button)bindings[28], (TextView)bindings[24], (ConstraintLayout)bindings[22], (ConstraintLayout)bindings[0], (ConstraintLayout)bindings[7], (Guideline)bindings[8], (Guideline)bindings[2], (ImageView)bindings[26], (NestedScrollView)bindings[18], (RecyclerView)bindings[21], (Toolbar)bindings[1], (TextView)bindings[3], (TextView)bindings[6], (TextView)bindings[23], (TextView)bindings[4], (TextView)bindings[5], (TextView)bindings[27], (TextView)bindings[16], (TextView)bindings[15], (TextView)bindings[10], (TextView)bindings[9], (TextView)bindings[14], (TextView)bindings[13], (TextView)bindings[20], (TextView)bindings[19], (TextView)bindings[12], (TextView)bindings[11], (View)bindings[25], (View)bindings[17]);
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      reviewDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        reviewDirtyFlags = 0x1L;
    }
    // Called outside the synchronized block, so the lock is not held while the rebind is
    // requested.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (reviewDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
