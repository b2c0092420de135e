/*
 * Concrete binding for the spinner list layout. Unlike the other bindings in this package, it
 * binds a value: setSubtitle stores the text and sets dirty bit 0x2, invalidateAll sets bit 0x4,
 * and executeBindings applies the subtitle to titleView whenever either bit is set. The included
 * tool_bar binding sits in slot 2 and is invalidated, checked and executed together with this
 * binding.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public class SpinnerListBinding extends SpinnerListBaseBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, which includes tool_bar into slot 2. Slot 1 has no id entry, so
    // mapBindings fills it from the view's binding tag, and the ids take slots 3 to 10.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(0, new String[] {"tool_bar"}, new int[] {2}, new int[] {R.layout.tool_bar});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.ll_spinner, 4);
    sViewsWithIds.put(R.id.spinner, 5);
    sViewsWithIds.put(R.id.rl_recycleview, 6);
    sViewsWithIds.put(R.id.recycle_view, 7);
    sViewsWithIds.put(R.id.progressBar, 8);
    sViewsWithIds.put(R.id.llButtonPlainBack, 9);
    sViewsWithIds.put(R.id.back_button, 10);
  }
  public long mDirtyFlags = -1L;

  // Maps the layout's views first, then hands them to the base constructor.
  public SpinnerListBinding(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private SpinnerListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1, (Button) bindings[10], (LinearLayout) bindings[9],
        (LinearLayout) bindings[4], (ProgressBar) bindings[8], (RecyclerView) bindings[7],
        (RelativeLayout) bindings[6], (Spinner) bindings[5], (TextView) bindings[1], (ToolbarBaseBinding)
        bindings[2], (TextView) bindings[3]);
    ((RelativeLayout) bindings[0]).setTag(null);
    this.titleView.setTag(null);
    ViewDataBinding binding = this.toolBar;
    if (binding != null) {
        setContainedBinding(binding);
    }
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void setSubtitle(@Nullable String subtitle) {
    this.subtitle = subtitle;
    synchronized(this) {
        // The field is written before the flag, so the next executeBindings reads the new
        // subtitle.
        mDirtyFlags |= 0x2L;
    }
    synchronized(this) {}
    requestRebind();
  }

  @Override
  public void executeBindings() {
    // Takes and clears the flags under the lock, so a setSubtitle call during the rest of this
    // method sets a fresh bit and requests another pass.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String subtitle = this.subtitle;
    int subtitleViewVISIBLEGONE = 0;
    boolean subtitleNull = (subtitle) == (null);
    // Runs when the subtitle changed (0x2) or everything was invalidated (0x4); the 0x8 and 0x10
    // bits only record the result of the null check on the local copy.
    if ((dirtyFlags & 0x6L) != 0) {
        if((dirtyFlags & 0x6L) != 0) {
            if(subtitleNull) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }


        // A null subtitle hides titleView with GONE, and any other value shows it. The subtitle is
        // null after construction, so the first pass hides the view.
        subtitleViewVISIBLEGONE = ((subtitleNull) ? (View.GONE) : (View.VISIBLE));
    }
    if ((dirtyFlags & 0x6L) != 0) {
        TextViewBindingAdapter.setText(this.titleView, subtitle);
        this.titleView.setVisibility(subtitleViewVISIBLEGONE);
    }
    executeBindingsOn(toolBar);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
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
    synchronized(this) {
        // Sets only bit 0x4, which is enough for executeBindings to reapply the subtitle.
        mDirtyFlags = 4;
    }
    toolBar.invalidateAll();
    requestRebind();
  }
}
