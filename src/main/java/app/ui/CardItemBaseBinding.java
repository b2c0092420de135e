/*
 * Abstract view binding for the card item layout. It holds the card's sub-item container and title
 * text view, which a subclass passes up from its mapped views, and it offers a static inflate for
 * R.layout.adapter_summary.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.sollavik.app.R;

public abstract class CardItemBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  public CardItemBaseBinding(Object bindingComponent, View root,
      int localFieldCount, LinearLayout subItemLayout, TextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.subItemLayout = subItemLayout;
    this.titleView = titleView;
  }
  @NonNull
  public final LinearLayout subItemLayout;
  @NonNull
  public final TextView titleView;

  /**
   * Inflates R.layout.adapter_summary with the default binding component; attachToRoot decides
   * whether the new views are added to root.
   */
  public static CardItemBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflateInternal(inflater, R.layout.adapter_summary, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
