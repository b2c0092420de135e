/*
 * Abstract binding for a checklist item row. It keeps the root layout, the status layout, the
 * begin-check icon and text, the item name and value texts, and the note and photo count texts as
 * final fields set from views a subclass has mapped.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ChecklistItemBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  /**
   * Arguments are positional and many share a type, so ChecklistItemBinding must pass its slots in
   * exactly this order; for example, itemStatusLayout is the second ConstraintLayout argument, not
   * the first.
   */
  public ChecklistItemBaseBinding(Object bindingComponent, View root,
      int localFieldCount, ConstraintLayout checklistItemStatusLayout, ConstraintLayout
      itemStatusLayout, ImageView beginCheckIcon, ImageView noteMiniIcon, ImageView photoMiniIcon,
      LinearLayout rootLayout, TextView beginCheckText, TextView itemNameText, TextView itemValueText,
      TextView noteButtonText, TextView photoButtonText, TextView noteCountText, TextView
      photoCountText) {
    super(bindingComponent, root, localFieldCount);
    this.itemStatusLayout = itemStatusLayout;
    this.beginCheckIcon = beginCheckIcon;
    this.rootLayout = rootLayout;
    this.beginCheckText = beginCheckText;
    this.itemNameText = itemNameText;
    this.itemValueText = itemValueText;
    this.noteCountText = noteCountText;
    this.photoCountText = photoCountText;
  }
  @NonNull
  public final ConstraintLayout itemStatusLayout;
  @NonNull
  public final ImageView beginCheckIcon;
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final TextView beginCheckText;
  @NonNull
  public final TextView itemNameText;
  @NonNull
  public final TextView itemValueText;
  @NonNull
  public final TextView noteCountText;
  @NonNull
  public final TextView photoCountText;
}
