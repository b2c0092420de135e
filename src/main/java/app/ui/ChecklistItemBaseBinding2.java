package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Most fields are renamed from their parameters, for example clFail becomes failLayout and
 * rgOptions becomes optionsGroup. etChecklistItemNotes and etValue keep their names.
 */
public abstract class ChecklistItemBaseBinding2 extends ViewDataBinding {

    public final TextView backLabel;

    public final TextView checklistItemDescription;

    public final EditText etChecklistItemNotes;

    public final EditText etValue;

    public final ImageView failIcon;

    public final ConstraintLayout failLayout;

    public final TextView failText;

    public final TextView itemFieldTypeText;

    public final TextView itemName;

    public final RadioGroup optionsGroup;

    public final TextView organizationNameText;

    public final ImageView passIcon;

    public final ConstraintLayout passLayout;

    public final TextView passText;

    public final RecyclerView photosList;

    public final ConstraintLayout rootLayout;

    public final Button saveButton;

    public final ConstraintLayout takePhotoLayout;

    public final TextView toolbarTitle;

    public final ConstraintLayout uploadPhotoLayout;

    /**
     * 28 views come in and 20 are kept. The guidelines, toolbar, take and upload photo icons,
     * tvDummyBack, tvItemPhoto and tvNotesTitle are dropped. There are runs of same-typed
     * parameters: five ConstraintLayouts, four ImageViews and eleven TextViews. A swapped argument
     * there still compiles.
     */
    public ChecklistItemBaseBinding2(Object bindingComponent, View root, int localFieldCount, Button buttonVisaveItem, ConstraintLayout clFail, ConstraintLayout clVehicleInspectionChecklistItemRoot, ConstraintLayout clPass, ConstraintLayout clTakePhoto, ConstraintLayout clUploadPhoto, EditText etChecklistItemNotes, EditText etValue, Guideline guidelineToolbarH1, Guideline guidelineV1, ImageView ivFail, ImageView ivPass, ImageView ivTakePhoto, ImageView ivUploadPhoto, RadioGroup rgOptions, RecyclerView rvViPhotos, Toolbar toolbarVIChecklistItem, TextView tvBackFromVIChecklistItem, TextView tvChecklistItemDescription, TextView tvChecklistItemName, TextView tvDummyBack, TextView tvFail, TextView tvItemFieldType, TextView tvItemPhoto, TextView tvNotesTitle, TextView tvOrganizationName, TextView tvPass, TextView tvVIChecklistItemToolbarTitle) {
        super(bindingComponent, root, localFieldCount);
        this.saveButton = buttonVisaveItem;
        this.failLayout = clFail;
        this.rootLayout = clVehicleInspectionChecklistItemRoot;
        this.passLayout = clPass;
        this.takePhotoLayout = clTakePhoto;
        this.uploadPhotoLayout = clUploadPhoto;
        this.etChecklistItemNotes = etChecklistItemNotes;
        this.etValue = etValue;
        this.failIcon = ivFail;
        this.passIcon = ivPass;
        this.optionsGroup = rgOptions;
        this.photosList = rvViPhotos;
        this.backLabel = tvBackFromVIChecklistItem;
        this.checklistItemDescription = tvChecklistItemDescription;
        this.itemName = tvChecklistItemName;
        this.failText = tvFail;
        this.itemFieldTypeText = tvItemFieldType;
        this.organizationNameText = tvOrganizationName;
        this.passText = tvPass;
        this.toolbarTitle = tvVIChecklistItemToolbarTitle;
    }

    public static final int layoutId = 0;

}
