/*
 * Concrete binding for the no-job layout with an image, a title and a message. The constructor
 * maps three ids and the root ConstraintLayout into a four-slot array and passes three cast views
 * to NoJobBaseBinding. It then clears the root's tag, tags root with itself and invalidates. No
 * variables are bound, so mDirtyFlags alone tracks whether a rebind is pending.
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

public class NoJobBinding extends NoJobBaseBinding {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root ConstraintLayout; the image, title and message take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.img_no_job, 1);
        sViewsWithIds.put(R.id.tv_no_job_title, 2);
        sViewsWithIds.put(R.id.tv_no_job_message, 3);
    }

    /**
     * The int literal -1 widens to -1L with all 64 bits set, so the binding counts as pending from
     * the start.
     */
    public long mDirtyFlags = -1;

    public NoJobBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: three ids plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private NoJobBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the views in the order image, message, title: slot 3 comes before slot 2 to match
        // NoJobBaseBinding's parameter order.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tags root with this binding under R.id.dataBinding.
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
            // Sets 1 so hasPendingBindings stays true until executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
