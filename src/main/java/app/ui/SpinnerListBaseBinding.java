/*
 * Abstract binding for a list screen. It holds a spinner, a recycler view, a progress bar, a back
 * button, title and empty texts and an included toolbar binding, plus a nullable subtitle that
 * subclasses apply through setSubtitle. A static inflate builds it from
 * R.layout.activity_summary_group without a parent.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public abstract class SpinnerListBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  /**
   * The recycleView argument is stored as recyclerView, and the caller's argument order decides
   * which TextView becomes titleView and which becomes emptyView.
   */
  public SpinnerListBaseBinding(Object bindingComponent, View root,
      int localFieldCount, Button backButton, LinearLayout listLayout, LinearLayout
      spinnerLayout, ProgressBar progressBar, RecyclerView recycleView, RelativeLayout
      recycleViewLayout, Spinner spinner, TextView titleView, ToolbarBaseBinding toolBar,
      TextView emptyView) {
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.spinnerLayout = spinnerLayout;
    this.progressBar = progressBar;
    this.recyclerView = recycleView;
    this.spinner = spinner;
    this.titleView = titleView;
    this.toolBar = toolBar;
    this.emptyView = emptyView;
  }
  @NonNull
  public final Button backButton;
  @NonNull
  public final LinearLayout spinnerLayout;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final Spinner spinner;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final ToolbarBaseBinding toolBar;
  @NonNull
  public final TextView emptyView;
  /**
   * SpinnerListBinding's executeBindings reads this field. Setting it directly, rather than
   * through setSubtitle, marks nothing dirty and requests no rebind.
   */
  @Nullable
  public String subtitle;
  public abstract void setSubtitle(@Nullable String subtitle);

  /**
   * No parent is given, so the caller must attach the returned root view itself.
   */
  public static SpinnerListBaseBinding inflate(LayoutInflater inflater) {
    return inflateInternal(inflater, R.layout.activity_summary_group, null, false, DataBindingUtil.getDefaultComponent());
  }
}
