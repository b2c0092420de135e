/*
 * Concrete binding for the checklist screen: it finds each view by id in one pass over an already
 * inflated hierarchy, hands the views to ChecklistBaseBinding2, and tags the root so the binding
 * can be found from the view. Construction runs in a fixed order: map the views into an array,
 * cast the array slots into the base constructor, clear the root layout's tag, tag root with this
 * binding, then invalidate. The layout binds no variables, so mDirtyFlags is the only state and
 * executeBindings only resets it.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public class ChecklistBinding2 extends ChecklistBaseBinding2 {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each number is an index into the array that mapBindings fills, and slot 0 is reserved
        // for the root layout. For example, tvChecklistName maps to 5, bindings[5] is passed as
        // the tvChecklistName argument, and the base class stores it as checklistNameText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guidelineV1, 1);
        sViewsWithIds.put(R.id.toolbarVIChecklist, 2);
        sViewsWithIds.put(R.id.guidelineToolbarH1, 3);
        sViewsWithIds.put(R.id.tvBackFromVIChecklist, 4);
        sViewsWithIds.put(R.id.tvChecklistName, 5);
        sViewsWithIds.put(R.id.tvOrganizationName, 6);
        sViewsWithIds.put(R.id.tvDummyBack, 7);
        sViewsWithIds.put(R.id.tvChecklistProgress, 8);
        sViewsWithIds.put(R.id.viewProgressBackground, 9);
        sViewsWithIds.put(R.id.linearProgressIndicator, 10);
        sViewsWithIds.put(R.id.clOdometerReading, 11);
        sViewsWithIds.put(R.id.tvOdometerReading, 12);
        sViewsWithIds.put(R.id.etOdometerReading, 13);
        sViewsWithIds.put(R.id.rvChecklistItems, 14);
        sViewsWithIds.put(R.id.clInspectionSignature, 15);
        sViewsWithIds.put(R.id.tvInspectionSignature, 16);
        sViewsWithIds.put(R.id.canvasInspectionSignature, 17);
        sViewsWithIds.put(R.id.viewSignatureBackdrop, 18);
        sViewsWithIds.put(R.id.ivCapturedSignature, 19);
        sViewsWithIds.put(R.id.tvSignatureName, 20);
        sViewsWithIds.put(R.id.tvPleaseCompleteAllRequiredChecklistItems, 21);
        sViewsWithIds.put(R.id.buttonSubmitChecklistVI, 22);
    }

    /**
     * Starts with all 64 bits set, so hasPendingBindings is already true before invalidateAll in
     * the constructor narrows the value to 0x1.
     */
    public long mDirtyFlags = -1L;

    public ChecklistBinding2(DataBindingComponent bindingComponent, View root) {
        // Allocates 23 slots because the 22 ids above fill slots 1 to 22 and slot 0 holds the
        // root; adding an id means raising this count as well.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, null, sViewsWithIds));
    }

    private ChecklistBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must follow the base constructor's parameter order exactly. A
        // misplaced index either fails its cast or puts the wrong view in a field; for example,
        // bindings[22] must be the Button.
        super(bindingComponent, root, 0, (Button) bindings[22], (TextView) bindings[17], (ConstraintLayout) bindings[15], (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[0], (EditText) bindings[13], (Guideline) bindings[3], (Guideline) bindings[1], (ImageView) bindings[19], (LinearProgressIndicator) bindings[10], (RecyclerView) bindings[14], (Toolbar) bindings[2], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[16], (TextView) bindings[12], (TextView) bindings[6], (TextView) bindings[21], (TextView) bindings[20], (View) bindings[9], (View) bindings[18]);
        // Clears the tag on the root layout once the mapping step has read it.
        rootLayout.setTag(null);
        // Stores this binding under the R.id.dataBinding tag, so code that holds only the root
        // view can get the binding back.
        root.setTag(R.id.dataBinding, this);
        // Comes last so that every field is assigned before a rebind is requested.
        invalidateAll();
    }

    // Clears the dirty flags; this layout has no variables to bind.
    @Override
    public void executeBindings() {
        // Locking on this keeps the reset from interleaving with invalidateAll on another thread.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true from construction until executeBindings runs: both -1 and 1 are nonzero,
        // and only the reset to 0 turns this false.
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // Marks all bindings dirty.
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the request does not run while the monitor is
        // held.
        requestRebind();
    }

}
