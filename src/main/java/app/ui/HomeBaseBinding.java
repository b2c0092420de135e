/*
 * Holds the views of a home layout for a binding subclass and offers an inflate shortcut. The
 * constructor accepts every view of the layout in a fixed order but keeps only eight of them as
 * public fields. The header, guidelines, image, toolbar and two of the text views are not stored.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public abstract class HomeBaseBinding extends BindingBase {

	/**
	 * A constant fixed at 0 by the static block below.
	 */
	public static final int DEFAULT_VALUE;

	// views
	public final ConstraintLayout actionsLayout;
	public final ConstraintLayout footerLayout;
	public final LinearLayout linearLayout;
	public final RecyclerView recyclerView;
	public final AppCompatSpinner appCompatSpinner;
	public final TextView textView;
	public final TextView textView3;
	public final TextView textView4;

	static {
		DEFAULT_VALUE = 0;
	}

	public HomeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout actionsLayout, ConstraintLayout footerLayout, ConstraintLayout headerLayout, Guideline guideline, Guideline guideline2, ImageView imageView, LinearLayout linearLayout, RecyclerView recyclerView, AppCompatSpinner appCompatSpinner, Toolbar toolbar, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
		super(_bindingComponent, _root, _localFieldCount);
		this.actionsLayout = actionsLayout;
		this.footerLayout = footerLayout;
		this.linearLayout = linearLayout;
		this.recyclerView = recyclerView;
		this.appCompatSpinner = appCompatSpinner;
		this.textView = textView;
		this.textView3 = textView3;
		this.textView4 = textView4;
	}

	/**
	 * Inflates the activity_vi layout with no parent and without attaching, using the default
	 * binding component. The caller must add the returned root view to a parent itself.
	 */
	public static HomeBaseBinding inflate(LayoutInflater inflater) {
		return inflateInternal(inflater, R.layout.activity_vi, null, false, DataBindingUtil.getDefaultComponent());
	}
}
