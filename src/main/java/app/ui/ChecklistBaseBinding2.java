/*
 * Holds the views of the activity_vichecklist screen as public final fields so callers can use
 * them without searching the view hierarchy. These include the submit button, odometer input,
 * checklist item list, progress bar and signature views. A concrete subclass finds each view,
 * casts it and passes it to the constructor, which copies a chosen subset into the fields. The
 * static inflate method creates a binding from a LayoutInflater using the default binding
 * component.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.sollavik.app.R;

public abstract class ChecklistBaseBinding2 extends BindingBase {

    public final TextView backLabel;

    public final ImageView capturedSignatureImage;

    public final RecyclerView checklistItemsList;

    public final TextView checklistNameText;

    public final TextView checklistProgressText;

    public final ConstraintLayout inspectionSignatureLayout;

    public final EditText odometerInput;

    public final TextView organizationNameText;

    public final TextView pleaseCompleteText;

    public final LinearProgressIndicator progressIndicator;

    public final ConstraintLayout rootLayout;

    public final TextView signatureNameText;

    public final Button submitButton;

    public final View viewSignatureBackdrop;

    /**
     * The guidelines, toolbar, odometer container, signature canvas, progress background and
     * several labels are accepted but never assigned, so only the views stored below can be
     * reached through this binding. localFieldCount is passed on unchanged to the base class.
     */
    public ChecklistBaseBinding2(Object bindingComponent, View root, int localFieldCount, Button buttonSubmitChecklistVi, TextView canvasInspectionSignature, ConstraintLayout clInspectionSignature, ConstraintLayout clOdometerReading, ConstraintLayout clVehicleInspectionChecklistRoot, EditText etOdometerReading, Guideline guidelineToolbarH1, Guideline guidelineV1, ImageView ivCapturedSignature, LinearProgressIndicator linearProgressIndicator, RecyclerView rvChecklistItems, Toolbar toolbarVIChecklist, TextView tvBackFromVIChecklist, TextView tvChecklistName, TextView tvChecklistProgress, TextView tvDummyBack, TextView tvInspectionSignature, TextView tvOdometerReading, TextView tvOrganizationName, TextView tvPleaseCompleteAllRequiredChecklistItems, TextView tvSignatureName, View viewProgressBackground, View viewSignatureBackdrop) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = buttonSubmitChecklistVi;
        this.inspectionSignatureLayout = clInspectionSignature;
        this.rootLayout = clVehicleInspectionChecklistRoot;
        this.odometerInput = etOdometerReading;
        this.capturedSignatureImage = ivCapturedSignature;
        this.progressIndicator = linearProgressIndicator;
        this.checklistItemsList = rvChecklistItems;
        this.backLabel = tvBackFromVIChecklist;
        this.checklistNameText = tvChecklistName;
        this.checklistProgressText = tvChecklistProgress;
        this.organizationNameText = tvOrganizationName;
        this.pleaseCompleteText = tvPleaseCompleteAllRequiredChecklistItems;
        this.signatureNameText = tvSignatureName;
        this.viewSignatureBackdrop = viewSignatureBackdrop;
    }

    /**
     * Constant zero; inflate passes R.layout.activity_vichecklist directly and never reads this
     * field.
     */
    public static final int layoutId = 0;

    /**
     * Passes the activity_vichecklist layout, a null parent, false and DataBindingUtil's default
     * component to inflateInternal, and returns the binding it produces.
     */
    public static ChecklistBaseBinding2 inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.activity_vichecklist, null, false, DataBindingUtil.getDefaultComponent());
    }
}
