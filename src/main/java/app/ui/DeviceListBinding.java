/*
 * Binds a device-list screen that embeds a toolbar layout and shows a title that can be set.
 * mapBindings fills slots from the static tables, and the constructor casts those slots into the
 * base fields. setTitle sets a dirty bit that executeBindings reads to write the text and to hide
 * the view when the title is null. The toolbar binding is invalidated, checked and run together
 * with this one.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class DeviceListBinding extends DeviceListBaseBinding {

	public static final IncludedLayouts sIncludes;
	public static final SparseIntArray sViewsWithIds;

	static {
		// Six slots: 0 is the root, 1 the title text found by its tag, 2 the included toolbar, and
		// 3 to 5 the views with ids.
		sIncludes = new IncludedLayouts(6);
		sIncludes.setIncludes(0, new String[]{"tool_bar"}, new int[]{2}, new int[]{R.layout.tool_bar});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.spinner, 3);
		sViewsWithIds.put(R.id.recycle_view, 4);
		sViewsWithIds.put(R.id.back_button, 5);
	}

	/**
	 * Bit 0x2 marks a title change and 0x4 a full invalidate. The constructor's invalidateAll
	 * replaces the initial -1 with 4.
	 */
	public long dirtyFlags = -1L;

	public DeviceListBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 6, sIncludes, sViewsWithIds));
	}

	private DeviceListBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 1, (Button) bindings[5], (RecyclerView) bindings[4], (Spinner) bindings[3], (TextView) bindings[1], (ToolbarBaseBinding) bindings[2]);
		((RelativeLayout) bindings[0]).setTag(null);
		titleText.setTag(null);
		ViewDataBinding binding = toolBar;
		if (binding != null) {
			setContainedBinding(binding);
		}
		_root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void setTitle(String Title) {
		this.title = Title;
		synchronized (this) {
			dirtyFlags |= 0x2L;
		}
		synchronized (this) {}
		requestRebind();
	}

	@Override
	public void executeBindings() {
		long pendingFlags;
		synchronized (this) {
			pendingFlags = dirtyFlags;
			dirtyFlags = 0L;
		}
		String currentTitle = title;
		int titleVisibility = 0;
		// Mask 6 covers both bits. For example, setTitle(null) leaves 2, so titleIsNull is 1 and
		// visibility becomes 8 (View.GONE), while a non-null title keeps 0 (View.VISIBLE).
		long titleChanged = pendingFlags & 6L;
		if (titleChanged != 0L) {
			int titleIsNull;
			if (currentTitle == null) {
				titleIsNull = 1;
			} else {
				titleIsNull = 0;
			}
			if (titleChanged != 0L) {
				pendingFlags |= titleIsNull != 0 ? 16L : 8L;
			}
			// hide the title when it is not set
			if (titleIsNull != 0) {
				titleVisibility = 8;
			}
		}
		if ((pendingFlags & 6L) != 0L) {
			TextViewBindingAdapter.setText(titleText, currentTitle);
			titleText.setVisibility(titleVisibility);
		}
		executeBindingsOn(toolBar);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) {
				return true;
			}
		}
		if (toolBar.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 4L;
		}
		toolBar.invalidateAll();
		requestRebind();
	}
}
