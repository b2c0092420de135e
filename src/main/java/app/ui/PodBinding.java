/*
 * Concrete binding for the Pod layout. The public constructor runs mapBindings over 23 slots and
 * uses sIncludes so that the included tool_bar layout is bound into slot 1. The private
 * constructor casts each slot to the type of its base-class parameter. Invalidating, checking for
 * pending work and executing all cover the nested toolbar binding as well as this one.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class PodBinding extends PodBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    // The root, slot 0, includes one layout, tool_bar, whose binding goes to slot 1; the named
    // views take slots 2 to 22, so 23 slots are needed.
    sIncludes = new ViewDataBinding.IncludedLayouts(23);
    sIncludes.setIncludes(0, new String[] {"tool_bar"}, new int[] {1}, new int[] {R.layout.tool_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rlParent, 2);
    sViewsWithIds.put(R.id.progressBar, 3);
    sViewsWithIds.put(R.id.textViewReviewMode, 4);
    sViewsWithIds.put(R.id.rv_mass_pod, 5);
    sViewsWithIds.put(R.id.ll_note_button, 6);
    sViewsWithIds.put(R.id.buttonNote, 7);
    sViewsWithIds.put(R.id.ivNoteDot, 8);
    sViewsWithIds.put(R.id.clPodActions, 9);
    sViewsWithIds.put(R.id.guidelineH1, 10);
    sViewsWithIds.put(R.id.guidelineH2, 11);
    sViewsWithIds.put(R.id.guidelineV1, 12);
    sViewsWithIds.put(R.id.guidelineV2, 13);
    sViewsWithIds.put(R.id.buttonSelect, 14);
    sViewsWithIds.put(R.id.ivCameraIcon, 15);
    sViewsWithIds.put(R.id.tvProofButton, 16);
    sViewsWithIds.put(R.id.ivPodIconPicture, 17);
    sViewsWithIds.put(R.id.buttonDelivered, 18);
    sViewsWithIds.put(R.id.tvAcceptButtonText, 19);
    sViewsWithIds.put(R.id.buttonNotDelivered, 20);
    sViewsWithIds.put(R.id.tvRejectButtonText, 21);
    sViewsWithIds.put(R.id.buttonBack, 22);
  }
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public PodBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  /**
   * Passes 1 rather than 0 as localFieldCount, unlike the single-layout bindings in this package.
   * Each cast must match the view type in its slot, or construction fails with a
   * ClassCastException.
   */
  private PodBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (ImageButton) bindings[22], (ImageButton) bindings[18],
        (ImageButton) bindings[20], (Button) bindings[7], (ImageButton) bindings[14], (ConstraintLayout)
        bindings[9], (Guideline) bindings[10], (Guideline) bindings[11], (Guideline) bindings[12],
        (Guideline) bindings[13], (ImageView) bindings[15], (ImageView) bindings[8], (ImageView)
        bindings[17], (ConstraintLayout) bindings[6], (ProgressBar) bindings[3], (RelativeLayout)
        bindings[2], (RecyclerView) bindings[5], (TextView) bindings[4], (ToolbarBaseBinding)
        bindings[1], (TextView) bindings[19], (TextView) bindings[16], (TextView) bindings[21]);
    ((LinearLayout) bindings[0]).setTag(null);
    // Registers the toolbar binding as contained in this one, after checking that it is not null.
    ViewDataBinding binding = this.toolBar;
    if (binding != null) {
        setContainedBinding(binding);
    }
    root.setTag(R.id.dataBinding, this);
    // Sets this binding's flag and also invalidates the toolbar, so both report pending work until
    // the first executeBindings.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Clears this binding's flag first, then executes the toolbar's pending bindings.
    executeBindingsOn(toolBar);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Work pending only in the toolbar still counts, so a clean parent with a dirty toolbar
    // returns true.
    if (toolBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Uses 2 where the single-layout bindings use 1; any nonzero value marks work as pending.
        mDirtyFlags = 2;
    }
    toolBar.invalidateAll();
    requestRebind();
  }
}
