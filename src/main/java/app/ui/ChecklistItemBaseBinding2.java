/*
 * Holds the views of the activity_vichecklist_item screen as public final fields: one checklist
 * item's name, description and field type, two choice containers with their icons and labels, a
 * value field, a radio group, photo controls, a photo list and notes. A concrete subclass finds
 * and casts the views, and the constructor stores a chosen subset, mostly under new names. inflate
 * creates the binding from a LayoutInflater with the default binding component.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.R;

/**
 * Most fields are renamed from their parameters, for example clFail becomes llUrgentAttention and
 * etValue becomes etChecklistItemValue. etChecklistItemNotes and rgOptions keep their names.
 */
public abstract class ChecklistItemBaseBinding2 extends BindingBase {

    public final TextView backLabel;

    public final TextView descriptionText;

    public final EditText etChecklistItemNotes;

    public final EditText etChecklistItemValue;

    public final ImageView ivUrgentAttention;

    public final ConstraintLayout llUrgentAttention;

    public final TextView tvUrgentAttention;

    public final TextView tvChecklistItem;

    public final TextView tvChecklistItemName;

    public final RadioGroup rgOptions;

    public final TextView organizationNameText;

    /**
     * ivSEB, llSEB and tvSEB receive the views passed in as ivPass, clPass and tvPass.
     */
    public final ImageView ivSEB;

    public final ConstraintLayout llSEB;

    public final TextView tvSEB;

    public final RecyclerView rvViImagesView;

    public final ConstraintLayout rootLayout;

    /**
     * Takes the buttonVisaveItem argument; the take-photo container is stored separately in
     * takePhotoLayout.
     */
    public final Button btnTakePhoto;

    public final ConstraintLayout takePhotoLayout;

    public final TextView toolbarTitle;

    public final ConstraintLayout uploadPhotoLayout;

    /**
     * The guidelines, toolbar, take-photo and upload-photo icons, tvDummyBack, tvItemPhoto and
     * tvNotesTitle are accepted but not stored, so these views can be reached only through the
     * view hierarchy.
     */
    public ChecklistItemBaseBinding2(Object bindingComponent, View root, int localFieldCount, Button buttonVisaveItem, ConstraintLayout clFail, ConstraintLayout clVehicleInspectionChecklistItemRoot, ConstraintLayout clPass, ConstraintLayout clTakePhoto, ConstraintLayout clUploadPhoto, EditText etChecklistItemNotes, EditText etValue, Guideline guidelineToolbarH1, Guideline guidelineV1, ImageView ivFail, ImageView ivPass, ImageView ivTakePhoto, ImageView ivUploadPhoto, RadioGroup rgOptions, RecyclerView rvViPhotos, Toolbar toolbarVIChecklistItem, TextView tvBackFromVIChecklistItem, TextView tvChecklistItemDescription, TextView tvChecklistItemName, TextView tvDummyBack, TextView tvFail, TextView tvItemFieldType, TextView tvItemPhoto, TextView tvNotesTitle, TextView tvOrganizationName, TextView tvPass, TextView tvVIChecklistItemToolbarTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btnTakePhoto = buttonVisaveItem;
        this.llUrgentAttention = clFail;
        this.rootLayout = clVehicleInspectionChecklistItemRoot;
        this.llSEB = clPass;
        this.takePhotoLayout = clTakePhoto;
        this.uploadPhotoLayout = clUploadPhoto;
        this.etChecklistItemNotes = etChecklistItemNotes;
        this.etChecklistItemValue = etValue;
        this.ivUrgentAttention = ivFail;
        this.ivSEB = ivPass;
        this.rgOptions = rgOptions;
        this.rvViImagesView = rvViPhotos;
        this.backLabel = tvBackFromVIChecklistItem;
        this.descriptionText = tvChecklistItemDescription;
        this.tvChecklistItemName = tvChecklistItemName;
        this.tvUrgentAttention = tvFail;
        this.tvChecklistItem = tvItemFieldType;
        this.organizationNameText = tvOrganizationName;
        this.tvSEB = tvPass;
        this.toolbarTitle = tvVIChecklistItemToolbarTitle;
    }

    /**
     * Constant zero; inflate names R.layout.activity_vichecklist_item directly and never reads
     * this field.
     */
    public static final int layoutId = 0;

    /**
     * Passes the activity_vichecklist_item layout, a null parent, false and DataBindingUtil's
     * default component to inflateInternal, and returns the resulting binding.
     */
    public static ChecklistItemBaseBinding2 inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, R.layout.activity_vichecklist_item, null, false, DataBindingUtil.getDefaultComponent());
    }
}
