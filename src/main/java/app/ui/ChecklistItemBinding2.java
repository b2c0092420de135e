/*
 * Concrete binding for the checklist item screen. Its constructor maps every view id to a slot in
 * one pass, casts each slot into the matching ChecklistItemBaseBinding2 parameter, clears the root
 * layout's tag, attaches itself to root under R.id.dataBinding and then invalidates. The layout
 * binds no variables, so mDirtyFlags is the only state: invalidateAll sets it to 1 and requests a
 * rebind, executeBindings resets it to 0, and hasPendingBindings reports whether it is nonzero.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class ChecklistItemBinding2 extends ChecklistItemBaseBinding2 {

    // View ids mapped to their slots in the bindings array.
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 27 index the array that mapBindings fills, and slot 0 holds the root layout.
        // For example, clFail maps to 14, bindings[14] is passed as the clFail argument, and the
        // base class keeps it as llUrgentAttention.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarVIChecklistItem, 1);
        sViewsWithIds.put(R.id.guidelineToolbarH1, 2);
        sViewsWithIds.put(R.id.tvBackFromVIChecklistItem, 3);
        sViewsWithIds.put(R.id.tvVIChecklistItemToolbarTitle, 4);
        sViewsWithIds.put(R.id.tvOrganizationName, 5);
        sViewsWithIds.put(R.id.tvDummyBack, 6);
        sViewsWithIds.put(R.id.guidelineV1, 7);
        sViewsWithIds.put(R.id.tvChecklistItemName, 8);
        sViewsWithIds.put(R.id.tvChecklistItemDescription, 9);
        sViewsWithIds.put(R.id.tvItemFieldType, 10);
        sViewsWithIds.put(R.id.clPass, 11);
        sViewsWithIds.put(R.id.ivPass, 12);
        sViewsWithIds.put(R.id.tvPass, 13);
        sViewsWithIds.put(R.id.clFail, 14);
        sViewsWithIds.put(R.id.ivFail, 15);
        sViewsWithIds.put(R.id.tvFail, 16);
        sViewsWithIds.put(R.id.etValue, 17);
        sViewsWithIds.put(R.id.rgOptions, 18);
        sViewsWithIds.put(R.id.tvItemPhoto, 19);
        sViewsWithIds.put(R.id.clTakePhoto, 20);
        sViewsWithIds.put(R.id.ivTakePhoto, 21);
        sViewsWithIds.put(R.id.clUploadPhoto, 22);
        sViewsWithIds.put(R.id.ivUploadPhoto, 23);
        sViewsWithIds.put(R.id.rvViPhotos, 24);
        sViewsWithIds.put(R.id.tvNotesTitle, 25);
        sViewsWithIds.put(R.id.etChecklistItemNotes, 26);
        sViewsWithIds.put(R.id.buttonVISaveItem, 27);
    }

    /**
     * Starts with all bits set, so a pending binding is reported even before the constructor calls
     * invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public ChecklistItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Uses 28 slots: the 27 ids in the table plus slot 0 for the root. Raise this count
        // whenever an id is added to the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private ChecklistItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the base constructor's parameter order. For example, bindings[27],
        // the buttonVISaveItem view, goes first and ends up in btnTakePhoto, and bindings[0] is
        // the root layout stored as rootLayout.
        super(bindingComponent, root, 0, (Button) bindings[27], (ConstraintLayout) bindings[14], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[11], (ConstraintLayout) bindings[20], (ConstraintLayout) bindings[22], (EditText) bindings[26], (EditText) bindings[17], (Guideline) bindings[2], (Guideline) bindings[7], (ImageView) bindings[15], (ImageView) bindings[12], (ImageView) bindings[21], (ImageView) bindings[23], (RadioGroup) bindings[18], (RecyclerView) bindings[24], (Toolbar) bindings[1], (TextView) bindings[3], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[6], (TextView) bindings[16], (TextView) bindings[10], (TextView) bindings[19], (TextView) bindings[25], (TextView) bindings[5], (TextView) bindings[13], (TextView) bindings[4]);
        rootLayout.setTag(null);
        // Tags root with this binding under R.id.dataBinding, so the binding can be recovered from
        // the view alone.
        root.setTag(R.id.dataBinding, this);
        // Runs after every field is assigned, so the rebind it requests sees a fully built
        // binding.
        invalidateAll();
    }

    // Clears the dirty flags; this layout has no variables to bind.
    @Override
    public void executeBindings() {
        // The lock stops this reset from racing a concurrent invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, because -1 and 1 are both
        // nonzero.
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
        // Called after the lock is released, so the monitor is not held while the rebind is
        // requested.
        requestRebind();
    }

}
