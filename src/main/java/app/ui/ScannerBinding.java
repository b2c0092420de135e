/*
 * Binds a scanner layout with a surface view, an entry field and status views, none of which take
 * data. mapBindings fills eleven slots, the root LinearLayout at 0 and ten id views. The
 * constructor casts these into the ten-view LayoutBinding constructor, and afterwards only a dirty
 * flag changes.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class ScannerBinding extends LayoutBinding {

	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.surface_scanner, 1);
		viewIdMap.put(R.id.ll_editText, 2);
		viewIdMap.put(R.id.edit_title, 3);
		viewIdMap.put(R.id.edit_message, 4);
		viewIdMap.put(R.id.editTextScan, 5);
		viewIdMap.put(R.id.ll_status, 6);
		viewIdMap.put(R.id.ll_status_title, 7);
		viewIdMap.put(R.id.img_scan_result, 8);
		viewIdMap.put(R.id.tv_status_title, 9);
		viewIdMap.put(R.id.tv_status, 10);
	}

	public ScannerBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 11, null, viewIdMap));
	}

	private ScannerBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		// Casting order differs from slot order: slot 4, edit_message, is the first argument, and
		// slot 9, tv_status_title, is the last.
		super(_bindingComponent, _root, 0, (TextView) bindings[4], (EditText) bindings[5], (TextView) bindings[3], (ImageView) bindings[8], (RelativeLayout) bindings[2], (LinearLayout) bindings[6], (LinearLayout) bindings[7], (SurfaceView) bindings[1], (TextView) bindings[10], (TextView) bindings[9]);
		((LinearLayout) bindings[0]).setTag(null);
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
			// Setting 1 and requesting a rebind means hasPendingBindings is true until
			// executeBindings clears the flag.
			dirtyFlags = 1L;
		}
		requestRebind();
	}
}
