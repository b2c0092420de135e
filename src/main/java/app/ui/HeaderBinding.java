/*
 * Concrete binding for the header toolbar layout. The constructor maps seven ids and the root into
 * an eight-slot array, passes the cast slots to ToolbarBaseBinding, clears the toolbar's tag,
 * attaches itself to root under R.id.dataBinding and invalidates. The layout binds no variables:
 * mDirtyFlags is set to 1 by invalidateAll, cleared by executeBindings, and read by
 * hasPendingBindings.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class HeaderBinding extends ToolbarBaseBinding {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the Toolbar itself, so the ids here start at 1; for example, imageButtonMenu
        // maps to 7 and becomes menuButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivSollavikLogoNew, 1);
        sViewsWithIds.put(R.id.tvIdHeader, 2);
        sViewsWithIds.put(R.id.tvSollavikId, 3);
        sViewsWithIds.put(R.id.linearLayout, 4);
        sViewsWithIds.put(R.id.imageViewClientLogo, 5);
        sViewsWithIds.put(R.id.ivSearch, 6);
        sViewsWithIds.put(R.id.imageButtonMenu, 7);
    }

    public long mDirtyFlags = -1L;

    public HeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: seven ids plus slot 0 for the root Toolbar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private HeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows ToolbarBaseBinding's parameters, not slot order; for example,
        // bindings[7] goes first because imageButtonMenu is the first view parameter.
        super(bindingComponent, root, 0, (ImageButton) bindings[7], (ImageView) bindings[5], (ImageView) bindings[1], (ImageView) bindings[6], (LinearLayout) bindings[4], (Toolbar) bindings[0], (TextView) bindings[3], (TextView) bindings[2]);
        // toolbar is bindings[0], the root of the layout, so this clears the root view's tag after
        // mapping.
        toolbar.setTag(null);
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
            // Any nonzero value makes hasPendingBindings true until executeBindings resets it to
            // 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
