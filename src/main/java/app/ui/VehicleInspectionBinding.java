/*
 * Concrete binding for the vehicle inspection screen, with a back label, state text, history
 * entry, organisation spinner, inspection list and empty-state views. The constructor maps
 * fourteen ids and the root into a fifteen-slot array, casts the slots into HomeBaseBinding's
 * parameters, clears the tag of footerLayout, tags root with itself and invalidates. No variables
 * are bound, so mDirtyFlags is the only state.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class VehicleInspectionBinding extends HomeBaseBinding {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 14 index the array filled by mapBindings, and slot 0 is the root
        // ConstraintLayout. For example, spinnerSelectOrganization maps to 9, and bindings[9] is
        // passed as the AppCompatSpinner argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarVI, 1);
        sViewsWithIds.put(R.id.tvBackFromVIActivity, 2);
        sViewsWithIds.put(R.id.tvVehicleInspectionState, 3);
        sViewsWithIds.put(R.id.clVehicleInspectionHistory, 4);
        sViewsWithIds.put(R.id.ivVehicleInspectionHistory, 5);
        sViewsWithIds.put(R.id.tvVehicleInspectionHistory, 6);
        sViewsWithIds.put(R.id.tvSelectOrganization, 7);
        sViewsWithIds.put(R.id.llSelectOrganization, 8);
        sViewsWithIds.put(R.id.spinnerSelectOrganization, 9);
        sViewsWithIds.put(R.id.rvVehicleInspection, 10);
        sViewsWithIds.put(R.id.clEmptyChecklistsLayout, 11);
        sViewsWithIds.put(R.id.guidelineEH1, 12);
        sViewsWithIds.put(R.id.guidelineEH2, 13);
        sViewsWithIds.put(R.id.tvEmptyChecklistsText, 14);
    }

    public long mDirtyFlags = -1L;

    public VehicleInspectionBinding(DataBindingComponent bindingComponent, View root) {
        // Fifteen slots: fourteen ids plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private VehicleInspectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow HomeBaseBinding's parameter order, so bindings[11]
        // (clEmptyChecklistsLayout) comes before bindings[0] (the root).
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[4], (Guideline) bindings[12], (Guideline) bindings[13], (ImageView) bindings[5], (LinearLayout) bindings[8], (RecyclerView) bindings[10], (AppCompatSpinner) bindings[9], (Toolbar) bindings[1], (TextView) bindings[2], (TextView) bindings[14], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[3]);
        // footerLayout is a view held by HomeBaseBinding; its tag is cleared after mapping.
        footerLayout.setTag(null);
        // Stores this binding under R.id.dataBinding so it can be retrieved from the root view.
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
            // Sets 1 so the binding reports pending work until executeBindings resets it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
