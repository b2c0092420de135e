/*
 * Concrete card item binding. The public constructor maps the layout's views into a three-slot
 * array, the private one casts those slots into the base-class fields, and the dirty-flag methods
 * track whether a rebind is still pending; executeBindings updates no views of its own.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class CardItemBinding extends CardItemBaseBinding {
  /**
   * Maps each layout view id to its slot in the bindings array; slots 1 and 2, plus the root at
   * slot 0, give the array size of 3 passed to mapBindings.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_title, 1);
    sViewsWithIds.put(R.id.ll_sub_item, 2);
  }
  /**
   * Has every bit set until the constructor's invalidateAll sets it to 1; executeBindings clears
   * it to 0.
   */
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[2], (TextView) bindings[1]);
    ((CardView) bindings[0]).setTag(null);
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
