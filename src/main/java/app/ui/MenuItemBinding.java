/*
 * Concrete binding for a menu item row. The constructor maps three ids and the root into a
 * four-slot array, casts them into MenuItemBaseBinding's parameters, clears the root layout's tag,
 * tags root with itself and invalidates. The layout binds no variables, so mDirtyFlags only
 * records whether a rebind is pending.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class MenuItemBinding extends MenuItemBaseBinding {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout, so the ids start at 1; for example, tvMenuItemTitle
        // maps to 3 and becomes menuItemTitle.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivLine, 1);
        sViewsWithIds.put(R.id.ivMenuItemIcon, 2);
        sViewsWithIds.put(R.id.tvMenuItemTitle, 3);
    }

    public long mDirtyFlags = -1L;

    public MenuItemBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: three ids plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private MenuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] becomes rootLayout, and bindings[1] (ivLine) is passed in but dropped by the
        // base class.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3]);
        rootLayout.setTag(null);
        // Stores this binding under R.id.dataBinding so it can be found from the row's root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    // Clears the dirty flags; this layout has no variables to bind.
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // Marks all bindings dirty.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is 1 until executeBindings sets it back to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
