/*
 * Abstract binding for a summary row. It keeps a value-detail layout and four text views, each
 * taken from a constructor argument and stored under a different name.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class SummaryBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  /**
   * The arguments map to fields as follows: llValueDetail to summaryLayout, summaryName to
   * labelView, value to valueView, valueDetail to detailView and valueDetail2 to actionView.
   */
  public SummaryBaseBinding(Object bindingComponent, View root, int
      localFieldCount, ConstraintLayout clItemDetail, LinearLayout llValueDetail, TextView
      summaryName, TextView value, TextView valueDetail, TextView valueDetail2) {
    super(bindingComponent, root, localFieldCount);
    this.summaryLayout = llValueDetail;
    this.labelView = summaryName;
    this.valueView = value;
    this.detailView = valueDetail;
    this.actionView = valueDetail2;
  }
  @NonNull
  public final LinearLayout summaryLayout;
  @NonNull
  public final TextView labelView;
  @NonNull
  public final TextView valueView;
  @NonNull
  public final TextView detailView;
  @NonNull
  public final TextView actionView;
}
