/*
 * Holds the pod-preview views a subclass binds and offers an inflate shortcut for the
 * activity_pod_review layout. It keeps the confirm button, the confirm checkbox, the list and the
 * included toolbar binding as fields.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public abstract class PodPreviewBaseBinding extends BindingBase {

	public static final int DEFAULT_VALUE;

	// views
	public final Button btnConfirm;
	public final CheckBox checkboxConfirm;
	public final RecyclerView rvPodPreview;
	public final ToolbarBaseBinding toolBar;

	static {
		DEFAULT_VALUE = 0;
	}

	/**
	 * The bottom layout and preview text arguments are accepted but not stored.
	 */
	public PodPreviewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout bottomLayout, Button btnConfirm, CheckBox checkboxConfirm, RecyclerView rvPodPreview, ToolbarBaseBinding toolBar, TextView tvPreviewText) {
		super(_bindingComponent, _root, _localFieldCount);
		this.btnConfirm = btnConfirm;
		this.checkboxConfirm = checkboxConfirm;
		this.rvPodPreview = rvPodPreview;
		this.toolBar = toolBar;
	}

	/**
	 * Inflates without a parent and without attaching, using the default binding component.
	 */
	public static PodPreviewBaseBinding inflate(LayoutInflater inflater) {
		return inflateInternal(inflater, R.layout.activity_pod_review, null, false, DataBindingUtil.getDefaultComponent());
	}
}
