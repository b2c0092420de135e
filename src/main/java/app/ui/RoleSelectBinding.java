/*
 * Binds a role-selection layout with driver and business-owner buttons, a logo and prompt texts,
 * but no binding expressions. It passes its views to ScanBaseBinding rather than LayoutBinding.
 * Like the other expression-free bindings, it keeps only a dirty flag that invalidateAll sets,
 * hasPendingBindings reports and executeBindings clears.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class RoleSelectBinding extends ScanBaseBinding {

	/**
	 * Twelve slots in all: the root at 0 and eleven id views at 1 to 11.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.guidelineH1, 1);
		viewIdMap.put(R.id.guidelineH2, 2);
		viewIdMap.put(R.id.guidelineV1, 3);
		viewIdMap.put(R.id.guidelineV2, 4);
		viewIdMap.put(R.id.ivSollavikLogo, 5);
		viewIdMap.put(R.id.clTellUsMoreAboutYou, 6);
		viewIdMap.put(R.id.ivTellUsMoreAboutYou, 7);
		viewIdMap.put(R.id.tvTellUsMoreAboutYou, 8);
		viewIdMap.put(R.id.tvThisHelpsUsPersonalize, 9);
		viewIdMap.put(R.id.btnIAmADriver, 10);
		viewIdMap.put(R.id.btnIAmABusinessOwner, 11);
	}

	public RoleSelectBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 12, null, viewIdMap));
	}

	private RoleSelectBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		// Slot 11 (btnIAmABusinessOwner) is passed before slot 10 (btnIAmADriver), so the
		// superclass's first two parameters receive them in that order.
		super(_bindingComponent, _root, 0, (Button) bindings[11], (Button) bindings[10], (ConstraintLayout) bindings[6], (Guideline) bindings[1], (Guideline) bindings[2], (Guideline) bindings[3], (Guideline) bindings[4], (ImageView) bindings[5], (ImageView) bindings[7], (TextView) bindings[8], (TextView) bindings[9]);
		((ConstraintLayout) bindings[0]).setTag(null);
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
