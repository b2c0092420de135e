/*
 * Base binding for the review screen's layout, holding the views other code reads or fills: the
 * submit button, captured signature image, review list, header and summary texts, signature
 * backdrop and root layout. A subclass gathers every view of the layout and passes them to the
 * constructor, which keeps only these in final fields. The static inflate builds a binding from
 * the activity_vireview layout.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public abstract class AbstractViReviewBinding extends BindingBase {
  /**
   * Zero local fields, matching the 0 that ViReviewBinding passes as the local field count.
   */
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ImageView capturedSignatureImage;

  @NonNull
  public final RecyclerView reviewItemsList;

  @NonNull
  public final TextView backLabel;

  @NonNull
  public final TextView checklistNameText;

  @NonNull
  public final TextView organizationNameText;

  @NonNull
  public final TextView signatureNameText;

  @NonNull
  public final TextView checklistItemCountText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView sollavikIdText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View signatureBackdrop;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Takes every view of the layout in a fixed parameter order that ViReviewBinding must match with
   * its casts; views with no field here, such as the guidelines, toolbar, scroll view and odometer
   * texts, are taken but not kept, so exposing one needs a new field and an assignment below.
   */
  public AbstractViReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, TextView canvasInspectionSignature,
      ConstraintLayout clInspectionSignature, ConstraintLayout clVIReview,
      ConstraintLayout clVIReviewDetails, Guideline guidelineDetailsV1, Guideline guidelineToolbarH1,
      ImageView ivCapturedSignature, NestedScrollView nsvReview, RecyclerView rvReviewItems, Toolbar
      toolbarVIReview, TextView tvBackFromVIReview, TextView tvDummyBack, TextView
      tvInspectionSignature, TextView tvReviewChecklistName, TextView tvReviewOrganizationName,
      TextView tvSignatureName, TextView tvVIChecklistItemCountContent,
      TextView tvVIChecklistItemCountTitle, TextView tvVIDateContents, TextView tvVIDateTitle,
      TextView tvVISollavikIdContents, TextView tvVISollavikIdTitle, TextView tvVIOdometerContents,
      TextView tvVIOdometerTitle, TextView tvVITimeContents, TextView tvVITimeTitle, View
      viewSignatureBackdrop, View viewSummarySeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.capturedSignatureImage = ivCapturedSignature;
    this.reviewItemsList = rvReviewItems;
    this.backLabel = tvBackFromVIReview;
    this.checklistNameText = tvReviewChecklistName;
    this.organizationNameText = tvReviewOrganizationName;
    this.signatureNameText = tvSignatureName;
    // Keeps the content view of each summary row, never its title. The same holds for date,
    // SollaVik ID and time.
    this.checklistItemCountText = tvVIChecklistItemCountContent;
    this.dateText = tvVIDateContents;
    this.sollavikIdText = tvVISollavikIdContents;
    this.timeText = tvVITimeContents;
    this.signatureBackdrop = viewSignatureBackdrop;
    // The outer ConstraintLayout clVIReview becomes rootLayout, whose tag ViReviewBinding clears
    // after this constructor returns.
    this.rootLayout = clVIReview;
  }

  public static AbstractViReviewBinding inflate(LayoutInflater inflater) {
    // Inflates activity_vireview with no parent and without attaching it, using DataBindingUtil's
    // default component.
    return inflateInternal(inflater, R.layout.activity_vireview, null, false, DataBindingUtil.getDefaultComponent());
  }
}
