/*
 * Concrete binding for the scan layout. mapBindings collects the root and eleven id-bearing views
 * into a twelve-slot array, the private constructor passes them to the second ScanBaseBinding
 * overload, and a single dirty flag records whether executeBindings still has to run.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

public class ScanBinding extends ScanBaseBinding {
  public static final SparseIntArray sViewsWithIds;
  static {
    // Each id maps to its slot; ids 1 to 11, plus the root at slot 0, make the 12 slots requested.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_scan_code, 1);
    sViewsWithIds.put(R.id.pv_scan_code, 2);
    sViewsWithIds.put(R.id.ll_editText, 3);
    sViewsWithIds.put(R.id.edit_title, 4);
    sViewsWithIds.put(R.id.edit_message, 5);
    sViewsWithIds.put(R.id.editTextScan, 6);
    sViewsWithIds.put(R.id.ll_status, 7);
    sViewsWithIds.put(R.id.ll_status_title, 8);
    sViewsWithIds.put(R.id.img_scan_result, 9);
    sViewsWithIds.put(R.id.tv_status_title, 10);
    sViewsWithIds.put(R.id.tv_status, 11);
  }
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public ScanBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  /**
   * Slots are passed out of order to match the overload's parameters. For example, slot 5
   * (edit_message) comes first, and slot 1 (rl_scan_code) becomes scanCodeLayout.
   */
  private ScanBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[5], (EditText) bindings[6], (TextView)
        bindings[4], (ImageView) bindings[9], (RelativeLayout) bindings[3], (LinearLayout)
        bindings[7], (LinearLayout) bindings[8], (PreviewView) bindings[2], (RelativeLayout)
        bindings[1], (TextView) bindings[11], (TextView) bindings[10]);
    ((LinearLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Leaves mDirtyFlags at 1 and requests a rebind, so the binding reports pending work until
    // executeBindings clears the flag.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    requestRebind();
  }
}
