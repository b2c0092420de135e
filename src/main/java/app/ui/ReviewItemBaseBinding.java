/*
 * Holds the views of a review item for a binding subclass. These are a title and checklist value,
 * a status icon and text, five proof image views with a more-photos label, notes, and the layouts
 * around them. The constructor copies fourteen of its fifteen view arguments into public final
 * fields; clMainReviewItem is passed in but not kept.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class ReviewItemBaseBinding extends BindingBase {

	/**
	 * Fixed at 0 by the static block; nothing in this class reads it.
	 */
	public static final int DEFAULT_VALUE;

	// views
	public final ConstraintLayout clExpandableImages;
	public final ConstraintLayout clItemStatus;
	public final ShapeableImageView ivInspectionProof0;
	public final ShapeableImageView ivInspectionProof1;
	public final ShapeableImageView ivInspectionProof2;
	public final ShapeableImageView ivInspectionProof3;
	public final ShapeableImageView ivInspectionProof4;
	public final ImageView ivItemStatus;
	public final LinearLayout rootLayout;
	public final TextView tvItemStatus;
	public final TextView tvMorePhotos;
	public final TextView tvNotesReview;
	public final TextView tvReviewChecklistItemValue;
	public final TextView tvReviewItemTitle;

	static {
		DEFAULT_VALUE = 0;
	}

	/**
	 * The subclass relies on this argument order. It casts slot 7 to clExpandableImages first and
	 * slot 2 to tvReviewItemTitle last.
	 */
	public ReviewItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout clExpandableImages, ConstraintLayout clItemStatus, ConstraintLayout clMainReviewItem, ShapeableImageView ivInspectionProof0, ShapeableImageView ivInspectionProof1, ShapeableImageView ivInspectionProof2, ShapeableImageView ivInspectionProof3, ShapeableImageView ivInspectionProof4, ImageView ivItemStatus, LinearLayout rootLayout, TextView tvItemStatus, TextView tvMorePhotos, TextView tvNotesReview, TextView tvReviewChecklistItemValue, TextView tvReviewItemTitle) {
		super(_bindingComponent, _root, _localFieldCount);
		this.clExpandableImages = clExpandableImages;
		this.clItemStatus = clItemStatus;
		this.ivInspectionProof0 = ivInspectionProof0;
		this.ivInspectionProof1 = ivInspectionProof1;
		this.ivInspectionProof2 = ivInspectionProof2;
		this.ivInspectionProof3 = ivInspectionProof3;
		this.ivInspectionProof4 = ivInspectionProof4;
		this.ivItemStatus = ivItemStatus;
		// rootLayout is the layout's root view, slot 0 in the subclass's mapping.
		this.rootLayout = rootLayout;
		this.tvItemStatus = tvItemStatus;
		this.tvMorePhotos = tvMorePhotos;
		this.tvNotesReview = tvNotesReview;
		this.tvReviewChecklistItemValue = tvReviewChecklistItemValue;
		this.tvReviewItemTitle = tvReviewItemTitle;
	}
}
