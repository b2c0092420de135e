/*
 * Binds a link-device layout that has no binding expressions. mapBindings fills twenty slots, the
 * root at 0 and nineteen id views at 1 to 19. The constructor casts them in the order the
 * nineteen-view LayoutBinding constructor expects. After construction only a dirty flag changes:
 * invalidateAll sets it and asks for a rebind, hasPendingBindings reports it, and executeBindings
 * clears it.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class LinkDeviceBinding extends LayoutBinding {

	/**
	 * Slot numbers here must match the indexes cast in the private constructor. For example,
	 * buttonScanAsDriver goes to 16 and is passed first.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.guidelineH1, 1);
		viewIdMap.put(R.id.guidelineH2, 2);
		viewIdMap.put(R.id.tvLinkDeviceInstructions, 3);
		viewIdMap.put(R.id.buttonScanEmptyState, 4);
		viewIdMap.put(R.id.tv_or, 5);
		viewIdMap.put(R.id.llCopySollavikIdOwner, 6);
		viewIdMap.put(R.id.tv_copy_sollavik_id, 7);
		viewIdMap.put(R.id.clSignUpHere, 8);
		viewIdMap.put(R.id.tvNotYetOnTheWebDashboard, 9);
		viewIdMap.put(R.id.buttonSignUpEmptyState, 10);
		viewIdMap.put(R.id.tvSollavikIdFirstTimeScreen, 11);
		viewIdMap.put(R.id.clFirstTimeLayoutDriverView, 12);
		viewIdMap.put(R.id.guidelineDriverViewH1, 13);
		viewIdMap.put(R.id.guidelineDriverViewV1, 14);
		viewIdMap.put(R.id.guidelineDriverViewV2, 15);
		viewIdMap.put(R.id.buttonScanAsDriver, 16);
		viewIdMap.put(R.id.tvDriverOr, 17);
		viewIdMap.put(R.id.llCopySollavikIdDriver, 18);
		viewIdMap.put(R.id.tvCopySollavikIdDriver, 19);
	}

	public LinkDeviceBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		// The count of 20 is one more than the highest slot in viewIdMap, which leaves room for
		// the root at 0.
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 20, null, viewIdMap));
	}

	private LinkDeviceBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 0, (Button) bindings[16], (Button) bindings[4], (Button) bindings[10], (ConstraintLayout) bindings[12], (ConstraintLayout) bindings[8], (Guideline) bindings[13], (Guideline) bindings[14], (Guideline) bindings[15], (Guideline) bindings[1], (Guideline) bindings[2], (LinearLayout) bindings[18], (LinearLayout) bindings[6], (TextView) bindings[7], (TextView) bindings[19], (TextView) bindings[11], (TextView) bindings[17], (TextView) bindings[3], (TextView) bindings[9], (TextView) bindings[5]);
		((ConstraintLayout) bindings[0]).setTag(null);
		// Storing the binding on the root under R.id.dataBinding lets it be looked up from the
		// view later.
		_root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			dirtyFlags = 0L;
			return;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) {
				return true;
			}
			return false;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 1L;
		}
		requestRebind();
	}
}
