/*
 * Holds the activity_vihistory views that callers use (an action button, a content layout, a list,
 * and subtitle and title texts) as public final fields. A subclass finds and casts the views, and
 * the constructor keeps a subset of them. The static inflate method creates the binding from a
 * LayoutInflater with the default binding component.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

public abstract class RecyclerBaseBinding extends BindingBase {

    public final Button actionButton;

    public final ConstraintLayout contentLayout;

    public final RecyclerView itemsList;

    public final TextView subtitleText;

    public final TextView titleText;

    /**
     * The guideline, toolbar, tvVehicleInspectionStatus and tvVehicleNumber are accepted but not
     * stored.
     */
    public RecyclerBaseBinding(Object bindingComponent, View root, int localFieldCount, Button buttonInspectVehicle, ConstraintLayout clVehicleInspection, Guideline guidelineMain, RecyclerView rvVehicleInspection, Toolbar toolbar, TextView tvVehicleInspectionDate, TextView tvVehicleInspectionStatus, TextView tvVehicleName, TextView tvVehicleNumber) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = buttonInspectVehicle;
        this.contentLayout = clVehicleInspection;
        this.itemsList = rvVehicleInspection;
        this.subtitleText = tvVehicleInspectionDate;
        this.titleText = tvVehicleName;
    }

    public static final int layoutId = 0;

    /**
     * Passes the activity_vihistory layout, a null parent, false and DataBindingUtil's default
     * component to inflateInternal.
     */
    public static RecyclerBaseBinding inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.activity_vihistory, null, false, DataBindingUtil.getDefaultComponent());
    }
}
