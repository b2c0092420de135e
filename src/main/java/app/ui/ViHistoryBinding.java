/*
 * Concrete binding for the history screen layout, built on RecyclerBaseBinding. Its constructor
 * maps nine views from the root, hands them to the superclass, tags the root with this binding and
 * marks it dirty. historyDirtyFlags is set to 0x1 by invalidateAll, cleared by executeBindings and
 * checked by hasPendingBindings, each under the binding's own lock.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

@SuppressWarnings("all")
public class ViHistoryBinding extends RecyclerBaseBinding {
  public static final android.util.SparseIntArray historyViewIndexes =
      new android.util.SparseIntArray();
  static {
    historyViewIndexes.put(R.id.guidelineV1, 1);
    historyViewIndexes.put(R.id.toolbarVIHistory, 2);
    historyViewIndexes.put(R.id.tvBackFromVIHistory, 3);
    historyViewIndexes.put(R.id.tvVIHistoryTitle, 4);
    historyViewIndexes.put(R.id.tvDummyBack, 5);
    historyViewIndexes.put(R.id.tvVIHistoryEmptyText, 6);
    historyViewIndexes.put(R.id.rvHistoryItems, 7);
    historyViewIndexes.put(R.id.buttonVIGoToJobList, 8);
  }

  public long historyDirtyFlags = -1L;

  public ViHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Nine slots: slot 0 is the root ConstraintLayout and slots 1 to 8 follow historyViewIndexes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, historyViewIndexes));
  }

  // Takes the views found under the root, indexed as in historyViewIndexes
  private ViHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass's parameter order, not slot order: the Button from slot 8
    // comes first and the title from slot 4 comes last, so each cast must name the slot of the
    // matching id.
    super(bindingComponent, root, 0, (Button)bindings[8], (ConstraintLayout)bindings[0], (Guideline)bindings[1], (RecyclerView)bindings[7], (Toolbar)bindings[2], (TextView)bindings[3], (TextView)bindings[5], (TextView)bindings[6], (TextView)bindings[4]);
    this.contentLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      historyDirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        historyDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (historyDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
}
