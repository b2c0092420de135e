/*
 * Binds a review-item row with no binding expressions. mapBindings fills fifteen slots, the root
 * LinearLayout at 0 and fourteen id views at 1 to 14, and the constructor casts them into the base
 * class fields. Afterwards one dirty flag is set by invalidateAll, reported by hasPendingBindings
 * and cleared by executeBindings.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;
import com.google.android.material.imageview.ShapeableImageView;

public class ReviewItemBinding extends ReviewItemBaseBinding {

	/**
	 * The ids for the five proof images take consecutive slots 8 to 12, which the constructor
	 * passes in the same order.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.clMainReviewItem, 1);
		viewIdMap.put(R.id.tvReviewItemTitle, 2);
		viewIdMap.put(R.id.tvReviewChecklistItemValue, 3);
		viewIdMap.put(R.id.clItemStatus, 4);
		viewIdMap.put(R.id.ivItemStatus, 5);
		viewIdMap.put(R.id.tvItemStatus, 6);
		viewIdMap.put(R.id.clExpandableImages, 7);
		viewIdMap.put(R.id.ivInspectionProof0, 8);
		viewIdMap.put(R.id.ivInspectionProof1, 9);
		viewIdMap.put(R.id.ivInspectionProof2, 10);
		viewIdMap.put(R.id.ivInspectionProof3, 11);
		viewIdMap.put(R.id.ivInspectionProof4, 12);
		viewIdMap.put(R.id.tvMorePhotos, 13);
		viewIdMap.put(R.id.tvNotesReview, 14);
	}

	public ReviewItemBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 15, null, viewIdMap));
	}

	private ReviewItemBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 0, (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[4], (ConstraintLayout) bindings[1], (ShapeableImageView) bindings[8], (ShapeableImageView) bindings[9], (ShapeableImageView) bindings[10], (ShapeableImageView) bindings[11], (ShapeableImageView) bindings[12], (ImageView) bindings[5], (LinearLayout) bindings[0], (TextView) bindings[6], (TextView) bindings[13], (TextView) bindings[14], (TextView) bindings[3], (TextView) bindings[2]);
		// mapBindings found the root through its tag; clearing the tag leaves the view untagged.
		rootLayout.setTag(null);
		_root.setTag(R.id.dataBinding, this);
		// Replaces the initial -1 with 1 and requests a rebind pass.
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			// No view takes data here, so a pass only clears the flag.
			dirtyFlags = 0L;
			return;
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0L) {
				return true;
			}
			return false;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 1L;
		}
		requestRebind();
	}
}
