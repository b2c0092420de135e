/*
 * Declares the view fields and the title setter shared by device-list bindings. A subclass wires
 * up the views and turns setTitle into a rebind of the title text.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DeviceListBaseBinding extends BindingBase {

	// views
	public final TextView titleText;
	public final ToolbarBaseBinding toolBar;

	/**
	 * Only titleText and toolBar are stored. The button, list and spinner arguments are not kept
	 * here.
	 */
	public DeviceListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button backButton, RecyclerView recycleView, Spinner spinner, TextView titleText, ToolbarBaseBinding toolBar) {
		super(_bindingComponent, _root, _localFieldCount);
		this.titleText = titleText;
		this.toolBar = toolBar;
	}

	public abstract void setTitle(String Title);

	// variables
	public String title;
}
