/*
 * Binds a pod-preview layout whose toolbar comes from an included layout with its own binding. The
 * static tables place the toolbar at slot 1 and five id views at slots 2 to 6. The constructor
 * registers the toolbar as a contained binding. invalidateAll, hasPendingBindings and
 * executeBindings each also act on the toolbar.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class PodPreviewBinding extends PodPreviewBaseBinding {

	public static final IncludedLayouts sIncludes;
	public static final SparseIntArray sViewsWithIds;

	static {
		sIncludes = new IncludedLayouts(7);
		// Root slot 0 includes tool_bar, whose binding lands in slot 1.
		sIncludes.setIncludes(0, new String[]{"tool_bar"}, new int[]{1}, new int[]{R.layout.tool_bar});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tvPreviewText, 2);
		sViewsWithIds.put(R.id.rv_pod_preview, 3);
		sViewsWithIds.put(R.id.bottom_layout, 4);
		sViewsWithIds.put(R.id.checkbox_confirm, 5);
		sViewsWithIds.put(R.id.btn_confirm, 6);
	}

	public long dirtyFlags = -1L;

	public PodPreviewBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 7, sIncludes, sViewsWithIds));
	}

	private PodPreviewBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 1, (ConstraintLayout) bindings[4], (Button) bindings[6], (CheckBox) bindings[5], (RecyclerView) bindings[3], (ToolbarBaseBinding) bindings[1], (TextView) bindings[2]);
		((ConstraintLayout) bindings[0]).setTag(null);
		ViewDataBinding binding = toolBar;
		if (binding != null) {
			setContainedBinding(binding);
		}
		_root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			dirtyFlags = 0L;
		}
		// The toolbar's bindings run after this binding's flags are cleared, so a pass here also
		// refreshes the included toolbar.
		executeBindingsOn(toolBar);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) {
				return true;
			}
		}
		// Pending work in the toolbar counts as pending here even when this binding's own flag is
		// zero.
		if (toolBar.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 2L;
		}
		toolBar.invalidateAll();
		requestRebind();
	}
}
