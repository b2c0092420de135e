/*
 * Concrete checklist item binding. It maps twelve id-bearing views plus the root into a
 * thirteen-slot array and passes them to ChecklistItemBaseBinding in that class's parameter order.
 * It then tags the root with itself and marks everything dirty, so that a first rebind is
 * requested.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class ChecklistItemBinding extends ChecklistItemBaseBinding {
  /**
   * Slot numbers follow the layout's views; the highest slot, 12, sets the array size of 13 passed
   * to mapBindings.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.clChecklistItemAndStatus, 1);
    sViewsWithIds.put(R.id.tvChecklistItemName, 2);
    sViewsWithIds.put(R.id.clItemStatus, 3);
    sViewsWithIds.put(R.id.ivBeginCheck, 4);
    sViewsWithIds.put(R.id.tvBeginCheck, 5);
    sViewsWithIds.put(R.id.ivPhotoMini, 6);
    sViewsWithIds.put(R.id.tvItemPhotos, 7);
    sViewsWithIds.put(R.id.tvPhotoCount, 8);
    sViewsWithIds.put(R.id.ivNoteMini, 9);
    sViewsWithIds.put(R.id.tvItemNote, 10);
    sViewsWithIds.put(R.id.tvNoteCount, 11);
    sViewsWithIds.put(R.id.tvChecklistItemValue, 12);
  }
  /**
   * Stays at -1, with every bit set, only until invalidateAll runs in the constructor.
   */
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public ChecklistItemBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
  }

  /**
   * Slot 0 is the root LinearLayout and becomes rootLayout. Slot 1 goes to the first
   * ConstraintLayout parameter, and slot 3 (clItemStatus) goes to itemStatusLayout.
   */
  private ChecklistItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[3],
        (ImageView) bindings[4], (ImageView) bindings[9], (ImageView) bindings[6], (LinearLayout)
        bindings[0], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[12],
        (TextView) bindings[10], (TextView) bindings[7], (TextView) bindings[11], (TextView) bindings[8]);
    // Clears the root's tag through the base field, which the base constructor has already
    // assigned.
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }
}
