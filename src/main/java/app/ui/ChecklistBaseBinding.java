/*
 * Abstract binding for a checklist row. It holds the begin button, the row layout and the text
 * views for the checklist name, the organisation and the mandatory start and end markers, all
 * assigned once by the constructor from views a subclass has already mapped.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ChecklistBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  /**
   * Parameters arrive in the order in which ChecklistBinding passes its bindings slots, so
   * swapping two TextView arguments would wire the wrong views without any error.
   */
  public ChecklistBaseBinding(Object bindingComponent, View root,
      int localFieldCount, Button beginCheckButton, ConstraintLayout checklistLayout, ImageView
      checklistIcon, TextView checklistNameView, TextView mandatoryEndView, TextView
      mandatoryStartView, TextView orgNameView) {
    super(bindingComponent, root, localFieldCount);
    this.beginCheckButton = beginCheckButton;
    this.checklistLayout = checklistLayout;
    this.checklistNameView = checklistNameView;
    this.mandatoryEndView = mandatoryEndView;
    this.mandatoryStartView = mandatoryStartView;
    this.orgNameView = orgNameView;
  }
  @NonNull
  public final Button beginCheckButton;
  @NonNull
  public final ConstraintLayout checklistLayout;
  @NonNull
  public final TextView checklistNameView;
  @NonNull
  public final TextView mandatoryEndView;
  @NonNull
  public final TextView mandatoryStartView;
  @NonNull
  public final TextView orgNameView;
}
