/*
 * Binds a history row layout that has no expressions, so its binding only tracks whether a rebind
 * is pending. The constructor maps the root and five id views into the superclass fields.
 * invalidateAll, hasPendingBindings and executeBindings just set, test and clear a single dirty
 * flag.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class HistoryItemRowBinding extends SummaryBaseBinding {

	/**
	 * Maps each view id to its slot in the six-entry array built by mapBindings. Slot 0 is the
	 * root.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.tvVIHistoryOrgName, 1);
		viewIdMap.put(R.id.tvVIHistoryItemName, 2);
		viewIdMap.put(R.id.clHistoryItemRow, 3);
		viewIdMap.put(R.id.tvHistoryTimestamp, 4);
		viewIdMap.put(R.id.tvHistoryItemCount, 5);
	}

	public HistoryItemRowBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 6, null, viewIdMap));
	}

	private HistoryItemRowBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 0, (ConstraintLayout) bindings[3], (LinearLayout) bindings[0], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
		summaryLayout.setTag(null);
		_root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			// There is nothing to apply, so a pass only clears the flag that hasPendingBindings
			// reports.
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
