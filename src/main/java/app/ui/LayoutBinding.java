/*
 * Serves as a common base for several different screens, each reaching it through its own
 * constructor overload. No overload stores any view; each passes only the binding component, root
 * and local field count on to BindingBase. Because the view arguments are discarded, the overloads
 * differ only in their parameter types, which is what lets Java tell them apart.
 */
package app.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class LayoutBinding extends BindingBase {

	/**
	 * Used by the link-device binding, which passes its nineteen views in this order.
	 */
	public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonScanAsDriver, Button buttonScanEmptyState, Button buttonSignUpEmptyState, ConstraintLayout clFirstTimeLayoutDriverView, ConstraintLayout clSignUpHere, Guideline guidelineDriverViewH1, Guideline guidelineDriverViewV1, Guideline guidelineDriverViewV2, Guideline guidelineH1, Guideline guidelineH2, LinearLayout llCopyIdDriver, LinearLayout llCopyIdOwner, TextView tvCopyId, TextView tvCopyIdDriver, TextView tvIdFirstTimeScreen, TextView tvDriverOr, TextView tvLinkDeviceInstructions, TextView tvNotYetOnTheWebDashboard, TextView tvOr) { super(_bindingComponent, _root, _localFieldCount); }

	/**
	 * Used by the onboarding binding with its thirteen views.
	 */
	public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnRegister, Guideline guidelineH1, Guideline guidelineH2, Guideline guidelineLinkV1, Guideline guidelineV1, Guideline guidelineV2, ImageView ivClickToLinkYourDevice, ImageView ivLogo, ImageView ivSpiralThing, TabLayout tlOnboarding, TextView tvClickToLinkYourDevice, TextView tvWelcome, ViewPager2 vpOnboarding) { super(_bindingComponent, _root, _localFieldCount); }

	/**
	 * Takes only a scan result image and two status texts, and keeps none of them.
	 */
	public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgScanResult, TextView tvStatus, TextView tvStatusTitle) { super(_bindingComponent, _root, _localFieldCount); }

	/**
	 * Used by the scanner binding with its ten views.
	 */
	public LayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView editMessage, EditText editTextScan, TextView editTitle, ImageView imgScanResult, RelativeLayout llEditText, LinearLayout llStatus, LinearLayout llStatusTitle, SurfaceView surfaceScanner, TextView tvStatus, TextView tvStatusTitle) { super(_bindingComponent, _root, _localFieldCount); }
}
