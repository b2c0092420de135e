/*
 * Abstract binding for the Pod screen layout. Its single constructor receives every mapped view
 * from a subclass and keeps the action buttons and their label texts, the camera, note-dot and
 * picture icons, the progress bar, the parent layout, the mass recycler view and the nested
 * toolbar binding as final fields. The toolbar is the binding of an included layout rather than a
 * view, so PodBinding invalidates, checks and executes it together with its own state.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PodBaseBinding extends BindingBase {
  public static final int ZERO;
  static {
    ZERO = 0;
  }
  /**
   * Parameters are positional and several share a type, such as the three ImageButtons and the
   * four Guidelines, so the caller's argument order decides which view ends up in which field.
   */
  public PodBaseBinding(Object bindingComponent, View root, int
      localFieldCount, ImageButton backButton, ImageButton deliveredButton, ImageButton
      notDeliveredButton, Button buttonNote, ImageButton buttonSelect, ConstraintLayout
      podActionsLayout, Guideline guidelineH1, Guideline guidelineH2, Guideline guidelineV1,
      Guideline guidelineV2, ImageView cameraIcon, ImageView noteDotIcon, ImageView
      podPictureIcon, ConstraintLayout noteButtonLayout, ProgressBar progressBar, RelativeLayout
      parentLayout, RecyclerView massPodRecyclerView, TextView reviewModeText, ToolbarBaseBinding
      toolBar, TextView acceptButtonText, TextView proofButtonText, TextView rejectButtonText) {
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.deliveredButton = deliveredButton;
    this.notDeliveredButton = notDeliveredButton;
    this.buttonNote = buttonNote;
    // The buttonSelect argument is stored under the name selectButton.
    this.selectButton = buttonSelect;
    this.cameraIcon = cameraIcon;
    this.noteDotIcon = noteDotIcon;
    this.podPictureIcon = podPictureIcon;
    this.progressBar = progressBar;
    this.parentLayout = parentLayout;
    this.massPodRecyclerView = massPodRecyclerView;
    this.toolBar = toolBar;
    this.acceptButtonText = acceptButtonText;
    this.proofButtonText = proofButtonText;
    this.rejectButtonText = rejectButtonText;
  }
  @NonNull
  public final ImageButton backButton;
  @NonNull
  public final ImageButton deliveredButton;
  @NonNull
  public final ImageButton notDeliveredButton;
  @NonNull
  public final Button buttonNote;
  @NonNull
  public final ImageButton selectButton;
  @NonNull
  public final ImageView cameraIcon;
  @NonNull
  public final ImageView noteDotIcon;
  @NonNull
  public final ImageView podPictureIcon;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final RelativeLayout parentLayout;
  @NonNull
  public final RecyclerView massPodRecyclerView;
  /**
   * Binding for the included tool_bar layout; the toolbar's views live in that binding, not in
   * this one.
   */
  @NonNull
  public final ToolbarBaseBinding toolBar;
  @NonNull
  public final TextView acceptButtonText;
  @NonNull
  public final TextView proofButtonText;
  @NonNull
  public final TextView rejectButtonText;
}
