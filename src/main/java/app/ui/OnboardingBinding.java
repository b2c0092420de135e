/*
 * Binds an onboarding layout with a pager, a tab strip, images and a register button, but no
 * binding expressions. mapBindings fills fourteen slots, the root at 0 and thirteen id views. The
 * constructor casts these into the thirteen-view LayoutBinding constructor. Afterwards only a
 * dirty flag is set, reported and cleared.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.sollavik.app.R;
import com.google.android.material.tabs.TabLayout;

public class OnboardingBinding extends LayoutBinding {

	/**
	 * Slots are not in argument order. Slot 10, the register button, is cast first, and slot 7,
	 * the pager, is cast last.
	 */
	public static final SparseIntArray viewIdMap = new SparseIntArray();
	public long dirtyFlags = -1L;

	static {
		viewIdMap.put(R.id.guidelineH1, 1);
		viewIdMap.put(R.id.guidelineH2, 2);
		viewIdMap.put(R.id.guidelineV1, 3);
		viewIdMap.put(R.id.guidelineV2, 4);
		viewIdMap.put(R.id.ivSpiralThing, 5);
		viewIdMap.put(R.id.ivSollavikLogo, 6);
		viewIdMap.put(R.id.vpOnboarding, 7);
		viewIdMap.put(R.id.tlOnboarding, 8);
		viewIdMap.put(R.id.tv_welcome, 9);
		viewIdMap.put(R.id.btn_register, 10);
		viewIdMap.put(R.id.guidelineLinkV1, 11);
		viewIdMap.put(R.id.ivClickToLinkYourDevice, 12);
		viewIdMap.put(R.id.tvClickToLinkYourDevice, 13);
	}

	public OnboardingBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root) {
		this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 14, null, viewIdMap));
	}

	private OnboardingBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, Object[] bindings) {
		super(_bindingComponent, _root, 0, (Button) bindings[10], (Guideline) bindings[1], (Guideline) bindings[2], (Guideline) bindings[11], (Guideline) bindings[3], (Guideline) bindings[4], (ImageView) bindings[12], (ImageView) bindings[6], (ImageView) bindings[5], (TabLayout) bindings[8], (TextView) bindings[13], (TextView) bindings[9], (ViewPager2) bindings[7]);
		((ConstraintLayout) bindings[0]).setTag(null);
		_root.setTag(R.id.dataBinding, this);
		// The field starts at -1 and becomes 1 here, so hasPendingBindings reports true until the
		// first executeBindings.
		invalidateAll();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			// No views depend on data, so there is nothing to write.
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
