/*
 * Concrete binding for the job card layout. The constructor maps nine ids and the root
 * LinearLayout into a ten-slot array, casts the slots into JobCardBaseBinding's parameters, clears
 * the root's tag, attaches itself to root under R.id.dataBinding and invalidates. No variables are
 * bound, so mDirtyFlags only tracks whether a rebind is pending: 1 after invalidateAll, 0 after
 * executeBindings.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class JobCardBinding extends JobCardBaseBinding {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // For example, tvJobStatus maps to 9, and bindings[9] becomes the jobStatus field. Slot 0
        // is the root LinearLayout, which has no field of its own.
        sViewsWithIds.put(R.id.clJobTopCard, 1);
        sViewsWithIds.put(R.id.tvDeliveryCollectionTitle, 2);
        sViewsWithIds.put(R.id.tvRef, 3);
        sViewsWithIds.put(R.id.clJobBottomCard, 4);
        sViewsWithIds.put(R.id.ivAddress, 5);
        sViewsWithIds.put(R.id.tvAddressContent, 6);
        sViewsWithIds.put(R.id.tvTimeFrame, 7);
        sViewsWithIds.put(R.id.tvJobHtmlIcons, 8);
        sViewsWithIds.put(R.id.tvJobStatus, 9);
    }

    public long mDirtyFlags = -1L;

    public JobCardBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: nine ids plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private JobCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the base constructor's order, so bindings[4] (clJobBottomCard) comes before
        // bindings[1] (clJobTopCard) even though its slot number is higher.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[1], (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[2], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[3], (TextView) bindings[7]);
        ((LinearLayout) bindings[0]).setTag(null);
        // Tags root with this binding under R.id.dataBinding, so the binding can be fetched from
        // the view when it is reused.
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
            // Setting 1 marks the binding as pending; executeBindings clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
