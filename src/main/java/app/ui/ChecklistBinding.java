/*
 * Concrete checklist row binding. It maps the layout's seven id-bearing views plus the root into
 * an eight-slot array and hands them to ChecklistBaseBinding by type and position. It keeps a
 * dirty flag that invalidateAll sets and executeBindings clears, and executeBindings updates no
 * views of its own.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class ChecklistBinding extends ChecklistBaseBinding {
  /**
   * Ids 1 to 7 give each view its slot; slot 0 is the root, so mapBindings is asked for 8 slots.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivChecklistCar, 1);
    sViewsWithIds.put(R.id.tvOrgName, 2);
    sViewsWithIds.put(R.id.tvChecklistName, 3);
    sViewsWithIds.put(R.id.clPrePostCheck, 4);
    sViewsWithIds.put(R.id.tvMandatoryStart, 5);
    sViewsWithIds.put(R.id.tvMandatoryEnd, 6);
    sViewsWithIds.put(R.id.buttonBeginCheck, 7);
  }
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public ChecklistBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  /**
   * Slot order does not follow parameter order: the button is slot 7, and the name, end and start
   * texts are slots 3, 6 and 5.
   */
  private ChecklistBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[7], (ConstraintLayout) bindings[4],
        (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[6], (TextView)
        bindings[5], (TextView) bindings[2]);
    ((ConstraintLayout) bindings[0]).setTag(null);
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
