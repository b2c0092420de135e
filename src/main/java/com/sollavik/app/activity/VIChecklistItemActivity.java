/*
 * Lets the user view and edit a single checklist item that arrives in the launching intent as a
 * parcelable copy, and sends the user back to the checklist when done. onCreate records the item's
 * original note, status, value and photo paths. It then builds the layout for the item's fieldType
 * and attaches text watchers that write edits straight into the copy. Status changes restyle the
 * status and photo buttons through updateButtonStates. Images returned through onActivityResult
 * are scaled, rotated by their EXIF orientation, re-saved as JPEG and appended to the photo path
 * list that the adapter displays. backToVIChecklist compares the copy with the recorded originals
 * and asks for confirmation before leaving if anything changed.
 */
package com.sollavik.app.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.sollavik.app.R;
import com.google.android.material.snackbar.Snackbar;

import base.ActivityBase;

import app.listeners.AlertActionClickListener;
import app.listeners.ActionClickListener;
import app.listeners.ActivityActionListener;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityClickListener2;
import app.listeners.AppPrefs;
import app.listeners.ChecklistClickListener;
import app.listeners.ChecklistDialogClickListener;
import app.listeners.MenuClickListener;
import app.listeners.NeutralClickListener;
import app.listeners.PodDialogClickListener5;

import app.activity.listeners.ChecklistItemConfirmListener;
import app.activity.listeners.ChecklistRadioListener;
import app.activity.listeners.PhotoDialogClickListener;

import app.adapter.ViPhotoAdapter;

import app.ui.ChecklistItemBaseBinding2;

import api.ChecklistItem;

import app.events.SollavikUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class VIChecklistItemActivity extends ActivityBase implements ViPhotoAdapter.ViPhotoDeleteListener {
    public static final String TAG = VIChecklistItemActivity.class.getSimpleName();
    /**
     * View binding inflated at the start of onCreate. Every UI method here reads it, so none may
     * run before onCreate.
     */
    public ChecklistItemBaseBinding2 binding;
    public String organisationName = "";
    public String viChecklistName = "";
    public String viChecklistItemId = "";

    /**
     * Selects which branch of onActivityResult processes a returned image. Only "c" and "g" are
     * handled, and any other value makes the result be ignored.
     */
    public String photoSource = "c";
    /**
     * Destination file for a returned image. In the "c" branch the file must already hold the
     * image. Both branches overwrite it with the processed JPEG and append this same path to the
     * item.
     */
    public String photoPath = "";
    /**
     * Built with the item's viPhotoPaths list, so new paths are appended to that list first and
     * the adapter is then told about the insert.
     */
    public ViPhotoAdapter viImagesAdapter;
    public AppPrefs session;
    /**
     * Snapshot of the item's note, taken in onCreate before any setText can fire the watchers.
     * backToVIChecklist compares against it.
     */
    public String originalRemarks = "";
    public int originalStatus;
    /**
     * Filled with a new ArrayList copy of the incoming paths, so photos appended later change only
     * viPhotoPaths and not this snapshot.
     */
    public List<String> originalValues = new ArrayList<>();
    public String originalValue = "";
    /**
     * The working copy unparceled from the intent. All edits made on this screen go into it, and
     * the originals above keep the starting state.
     */
    public ChecklistItem viChecklistItemCopy;

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never finishes the activity directly. Leaving
        // always goes through the change check and the confirmation dialog.
        backToVIChecklist();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ChecklistItemBaseBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        session = new AppPrefs(getApplicationContext());

        binding.backLabel.setOnClickListener(new ActivityClickListener2(this, 2));

        // add Take Photo button event listener
        binding.btnTakePhoto.setOnClickListener(new ChecklistClickListener(this, 3));

        // add SEB button event listener
        binding.llSEB.setOnClickListener(new ActivityClickListener(this, 4));

        // add Urgent Attention button event listener
        binding.llUrgentAttention.setOnClickListener(new ActionClickListener(this, 5));

        binding.etChecklistItemValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Status follows the text: typing "5" stores value "5" with status 1, and clearing
                // the field stores "" with status 0. A status of 2 is overwritten the same way.
                if (String.valueOf(s).length() > 0) {
                    viChecklistItemCopy.setValue(String.valueOf(s));
                    viChecklistItemCopy.status = 1; // mark item as filled in when there is a value
                } else {
                    viChecklistItemCopy.setValue("");
                    viChecklistItemCopy.status = 0; // mark item as not checked when the value is empty
                }
                updateButtonStates();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        binding.takePhotoLayout.setOnClickListener(new MenuClickListener(this, 5));

        binding.uploadPhotoLayout.setOnClickListener(new ActivityActionListener(this, 4));

        binding.etChecklistItemNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    viChecklistItemCopy.note = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The organisation and checklist ids are only checked for presence and are not kept. Any
        // missing extra throws here and stops creation.
        Objects.requireNonNull(getIntent().getStringExtra("organisation_id"));
        organisationName = Objects.requireNonNull(getIntent().getStringExtra("organisation_name"));
        Objects.requireNonNull(getIntent().getStringExtra("vi_checklist_id"));
        viChecklistName = Objects.requireNonNull(getIntent().getStringExtra("vi_checklist_name"));
        viChecklistItemId = Objects.requireNonNull(getIntent().getStringExtra("vi_checklist_item_id"));

        // API 33 and above use the typed getParcelableExtra overload, and older versions use the
        // untyped one. A missing item throws.
        viChecklistItemCopy = Objects.requireNonNull(Build.VERSION.SDK_INT >= 33 ?
                getIntent().getParcelableExtra("vi_checklist_item", ChecklistItem.class) :
                getIntent().getParcelableExtra("vi_checklist_item"));
        // These four snapshots must be taken before the setText calls below, because those calls
        // fire the watchers and change the copy.
        originalRemarks = viChecklistItemCopy.note;
        originalStatus = viChecklistItemCopy.status;
        originalValues = new ArrayList<>(viChecklistItemCopy.viPhotoPaths);
        originalValue = viChecklistItemCopy.value;

        String checklistItemName = viChecklistItemCopy.checklistItemName;

        binding.toolbarTitle.setText(viChecklistName);
        binding.organizationNameText.setText(organisationName);

        // Mandatory items get a trailing "*" coloured red on its own. For a name "Tyres" the text
        // becomes "Tyres*" and the span covers only index 5 to 6.
        if (viChecklistItemCopy.mandatory) {
            String proceedText = checklistItemName + "*";
            SpannableString proceedSpannableString = new SpannableString(proceedText);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
            proceedSpannableString.setSpan(
                    foregroundSpan,
                    proceedSpannableString.length() - 1,
                    proceedSpannableString.length(),
                    0
            );
            binding.tvChecklistItemName.setText(proceedSpannableString);
        } else {
            binding.tvChecklistItemName.setText(checklistItemName);
        }
        // Applies styling for the incoming status. For text and numeric items it runs again when
        // setText fires the value watcher.
        updateButtonStates();

        // handle display of description text view
        if (viChecklistItemCopy.description.trim().isEmpty() || viChecklistItemCopy.description.equals("null")) {
            binding.descriptionText.setVisibility(View.GONE);
        } else {
            binding.descriptionText.setText(viChecklistItemCopy.description);
        }

        // Each handled type shows its own input and hides the others. "section" and any unlisted
        // type leave the layout as inflated.
        switch (viChecklistItemCopy.fieldType) {
            case "numeric":
                binding.tvChecklistItem.setText(getString(R.string.value));
                binding.etChecklistItemValue.setVisibility(View.VISIBLE);
                // Setting the text fires the value watcher, which recomputes value and status from
                // this text. An empty value therefore sets status 0 and a non-empty one sets
                // status 1.
                binding.etChecklistItemValue.setText(viChecklistItemCopy.value);
                binding.etChecklistItemValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                binding.llSEB.setVisibility(View.GONE);
                binding.llUrgentAttention.setVisibility(View.GONE);
                binding.rgOptions.setVisibility(View.GONE);
                break;
            case "text":
                binding.tvChecklistItem.setText(getString(R.string.value));
                binding.etChecklistItemValue.setVisibility(View.VISIBLE);
                binding.etChecklistItemValue.setText(viChecklistItemCopy.value);
                binding.etChecklistItemValue.setInputType(InputType.TYPE_CLASS_TEXT);
                binding.llSEB.setVisibility(View.GONE);
                binding.llUrgentAttention.setVisibility(View.GONE);
                binding.rgOptions.setVisibility(View.GONE);
                break;
            case "dropdown":
                binding.tvChecklistItem.setText(getString(R.string.selection));
                binding.rgOptions.setVisibility(View.VISIBLE);
                // The listener is attached before the buttons are added, so the setChecked call
                // below for a preselected option also reaches it.
                binding.rgOptions.setOnCheckedChangeListener(new ChecklistRadioListener(this));
                for (int i = 0; i < viChecklistItemCopy.options.size(); i++) {
                    String optionText = viChecklistItemCopy.options.get(i);

                    RadioButton radioButton = new RadioButton(VIChecklistItemActivity.this);
                    radioButton.setText(optionText);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                    // A RadioGroup tracks its checked child by view id, so each generated button
                    // needs a unique id for selection to work.
                    radioButton.setId(View.generateViewId());
                    // A transparent drawable hides the radio circle, so only the selector
                    // background shows which option is picked.
                    radioButton.setButtonDrawable(ContextCompat.getDrawable(VIChecklistItemActivity.this, R.color.zxing_transparent));
                    radioButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    int padding = SollavikUtil.dpToPx(VIChecklistItemActivity.this, 14);
                    radioButton.setPadding(padding, padding, padding, padding);
                    radioButton.setBackground(ContextCompat.getDrawable(VIChecklistItemActivity.this, R.drawable.checklist_item_option_selector));
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Every option except the last gets an 8dp bottom margin. With three options,
                    // the first two get the gap and the third does not.
                    if (i != viChecklistItemCopy.options.size()-1) {
                        layoutParam.setMargins(
                                0,
                                0,
                                0,
                                SollavikUtil.dpToPx(this, 8)
                        );
                    }
                    radioButton.setLayoutParams(layoutParam);

                    binding.rgOptions.addView(radioButton);

                    // An option is preselected only when its text equals the stored value exactly.
                    // When nothing matches, no option is checked.
                    if (Objects.equals(viChecklistItemCopy.value, optionText))
                        radioButton.setChecked(true);
                }
                binding.llSEB.setVisibility(View.GONE);
                binding.llUrgentAttention.setVisibility(View.GONE);
                binding.etChecklistItemValue.setVisibility(View.GONE);
                break;
            case "pass_fail":
                binding.tvChecklistItem.setText(getString(R.string.status));
                // Only pass_fail items show the two status buttons. Tapping them goes through the
                // listeners attached in onCreate.
                binding.llSEB.setVisibility(View.VISIBLE);
                binding.llUrgentAttention.setVisibility(View.VISIBLE);
                binding.etChecklistItemValue.setVisibility(View.GONE);
                binding.rgOptions.setVisibility(View.GONE);
                break;
            case "section":
                break;
        }

        viImagesAdapter = new ViPhotoAdapter(viChecklistItemCopy.viPhotoPaths, this);
        binding.rvViImagesView.setAdapter(viImagesAdapter);

        // The photo list stays hidden while empty. showPhotoUploaded makes it visible once a path
        // is added.
        if (viChecklistItemCopy.viPhotoPaths.size() == 0) {
            binding.rvViImagesView.setVisibility(View.GONE);
        } else {
            binding.rvViImagesView.setVisibility(View.VISIBLE);
        }

        // Fires the notes watcher, so the copy's note becomes the text the field actually
        // displays.
        binding.etChecklistItemNotes.setText(viChecklistItemCopy.note);
    }

    // status 0: not checked, 1: SEB selected, 2: urgent attention selected
    public final void updateButtonStates() {
        // The take-photo button is disabled only in status 0 and enabled in 1 and 2. Any other
        // status leaves the current styling in place.
        switch (viChecklistItemCopy.status) {
            case 0:
                binding.llSEB.setBackground(ContextCompat.getDrawable(this, R.drawable.button_outlined_green));
                binding.llUrgentAttention.setBackground(ContextCompat.getDrawable(this, R.drawable.button_outlined_red));
                binding.tvSEB.setTextColor(ContextCompat.getColor(this, R.color.seb_button_green));
                binding.tvUrgentAttention.setTextColor(ContextCompat.getColor(this, R.color.seb_button_red));
                binding.ivSEB.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_green_icon_unselected));
                binding.ivUrgentAttention.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_red_icon_unselected));
                binding.btnTakePhoto.setEnabled(false);
                binding.btnTakePhoto.setTextColor(ContextCompat.getColor(this, R.color.vi_button_grey_text));
                binding.btnTakePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.button_grey_seb));
                break;
            case 1:
                binding.llSEB.setBackground(ContextCompat.getDrawable(this, R.drawable.button_green_seb));
                binding.llUrgentAttention.setBackground(ContextCompat.getDrawable(this, R.drawable.button_outlined_red));
                binding.tvSEB.setTextColor(ContextCompat.getColor(this, R.color.white));
                binding.tvUrgentAttention.setTextColor(ContextCompat.getColor(this, R.color.seb_button_red));
                binding.ivSEB.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_green_icon_selected));
                binding.ivUrgentAttention.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_red_icon_unselected));
                binding.btnTakePhoto.setEnabled(true);
                binding.btnTakePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.general_button_disable_enable));
                binding.btnTakePhoto.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
            case 2:
                binding.llSEB.setBackground(ContextCompat.getDrawable(this, R.drawable.button_outlined_green));
                binding.llUrgentAttention.setBackground(ContextCompat.getDrawable(this, R.drawable.button_red_seb));
                binding.tvSEB.setTextColor(ContextCompat.getColor(this, R.color.seb_button_green));
                binding.tvUrgentAttention.setTextColor(ContextCompat.getColor(this, R.color.white));
                binding.ivSEB.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_green_icon_unselected));
                binding.ivUrgentAttention.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pass_red_icon_selected));
                binding.btnTakePhoto.setEnabled(true);
                binding.btnTakePhoto.setBackground(ContextCompat.getDrawable(this, R.drawable.general_button_disable_enable));
                binding.btnTakePhoto.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    public final void showPhotoLimitReached() {
        // The dialog is created rather than shown, so its window already exists and can take the
        // custom background before show().
        AlertDialog builder = new AlertDialog.Builder(this).create();
        Objects.requireNonNull(builder.getWindow()).setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

        builder.setTitle(getString(R.string.photo_limit_reached));
        builder.setMessage(getString(R.string.only_4_photos_allowed));
        builder.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_text_ok), PodDialogClickListener5.checklistItemAction);
        Log.d(TAG, "showPopupPhotoLimitReached: ");
        builder.show();
    }

    public final void showPopupAlert(String title, String message, String buttonText) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        View view = inflater.inflate(com.sollavik.app.R.layout.custom_dialog_vi_dismiss, null);

        // Set the custom view to the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        // The dialog's views can only be found after show() installs the content, which is why the
        // lookups below come after it.
        AlertDialog dialog = builder.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            View decorView = dialogWindow.getDecorView();
            if (decorView != null) {
                // Clearing the decor background lets the custom layout's own background and shape
                // show instead of the default dialog frame.
                decorView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Each lookup is null-checked, so a layout lacking one of these views still shows a
        // dialog, just without that text or action.
        TextView titleTextView = dialog.findViewById(com.sollavik.app.R.id.tvViDismissTitle);
        if (titleTextView != null)
            titleTextView.setText(title);

        TextView messageTextView = dialog.findViewById(com.sollavik.app.R.id.tvViDismissMessage);
        if (messageTextView != null)
            messageTextView.setText(message);

        Button dismissButton = dialog.findViewById(com.sollavik.app.R.id.buttonViDismiss);

        if (dismissButton != null)
            dismissButton.setText(buttonText);

        if (dismissButton != null)
            dismissButton.setOnClickListener(new AlertActionClickListener(dialog, 3));

        Log.d(TAG, "showPopupAlert: title = " + title + ", message = " + message + ", buttonText = " + buttonText);
    }

    @Override
    public void onPhotoDelete(final String photoPath, final int index) {
        // On API 30 and above no permission is checked. Below that, write access to external
        // storage is required before the dialog is offered.
        String[] permissions = Build.VERSION.SDK_INT >= 30 ?
                new String[]{} :
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (SollavikUtil.hasPermissions(
                this,
                permissions
        )) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

            // The photo number is shown 1-based, so index 0 appears as photo 1 in the title and
            // message.
            alertDialog.setTitle(String.format(
                    getResources().getString(R.string.alertdialog_title_remove_photo_proof),
                    index + 1
            ));

            String message = String.format(
                    getResources().getString(R.string.alertdialog_message_remove_photo_proof),
                    index + 1
            );

            alertDialog.setMessage(message);

            alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    getResources().getString(R.string.button_text_yes),
                    new PhotoDialogClickListener(this, index, photoPath)
            );
            alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    getResources().getString(R.string.button_text_cancel),
                    ChecklistDialogClickListener.checklistItemAction
            );
            alertDialog.show();
        } else {
            // Only the permission request runs here, and the confirmation dialog is not shown on
            // this call.
            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    50485
            );
        }
    }

    public final void showPhotoUploaded() {
        // Assumes the new path was already appended to viPhotoPaths. With two paths after the
        // append, position 1 is reported as inserted.
        Log.d(TAG, "updateUIPhotoTaken: ");
        // Made visible here because the list was hidden in onCreate when the item started with no
        // photos.
        binding.rvViImagesView.setVisibility(View.VISIBLE);
        showSnackbar(getResources().getString(R.string.photo_is_successfully_uploaded));
        viImagesAdapter.notifyItemInserted(viChecklistItemCopy.viPhotoPaths.size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only when the request code equals the item's order and the result is
        // RESULT_OK. Anything else is ignored without a message.
        if (requestCode == viChecklistItemCopy.order && resultCode == RESULT_OK) {
            if (Objects.equals(photoSource, "c")) {
                try {
                    // Reads the orientation from the file already at photoPath and defaults to
                    // ORIENTATION_UNDEFINED when the tag is absent.
                    ExifInterface exifInterface = new ExifInterface(photoPath);
                    int rotation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED
                    );

                    // The image is loaded scaled to the 900 limit, then rotated, then written back
                    // over the same file as JPEG at quality 90.
                    Bitmap bitmap = SollavikUtil.applyExifOrientation(
                            SollavikUtil.loadScaledBitmap(photoPath, 900),
                            rotation
                    );

                    FileOutputStream fos = new FileOutputStream(photoPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();

                    // The path is appended only after the file is rewritten, so the adapter never
                    // shows a half-processed image.
                    viChecklistItemCopy.viPhotoPaths.add(photoPath);
                    showPhotoUploaded();
                } catch (Exception e) {
                    Log.e(TAG,"Exception at photoPath processing", e);
                    // On any failure the file at photoPath is deleted so no unprocessed image is
                    // left behind, and the path is not added.
                    if (new File(photoPath).exists()) {
                        File f = new File(photoPath);
                        boolean deleted = f.delete();
                        if (!deleted)
                            Log.e(TAG, "Unable to delete camera captured file: "+f.getAbsolutePath());
                    }
                }
            } else if (Objects.equals(photoSource, "g")) {
                try {
                    // The content URI is opened twice, once for EXIF here and once for decoding
                    // below, because reading the metadata uses up the first stream.
                    InputStream meta = getContentResolver().openInputStream(Objects.requireNonNull(Objects.requireNonNull(data).getData()));
                    ExifInterface exifInterface = new ExifInterface(Objects.requireNonNull(meta));
                    int rotation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED
                    );

                    try {
                        // Decodes the picked image and scales it to fit 900 by 900 before applying
                        // the rotation read above.
                        Bitmap image = SollavikUtil
                                .scaleBitmap(
                                        BitmapFactory.decodeStream(
                                                getContentResolver().openInputStream(Objects.requireNonNull(data.getData()))
                                        ),
                                        900,
                                        900
                                );
                        image = SollavikUtil.applyExifOrientation(image, rotation);

                        // A null result, for example when the image cannot be decoded, deletes the
                        // destination file instead of appending a path.
                        if (image != null) {
                            FileOutputStream fos = new FileOutputStream(photoPath);
                            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                            fos.close();

                            viChecklistItemCopy.viPhotoPaths.add(photoPath);
                            showPhotoUploaded();
                        } else {
                            File f = new File(photoPath);
                            boolean deleted = f.delete();
                            if (!deleted)
                                Log.e(TAG, "Unable to delete gallery uploaded file: " + f.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        // A failure while decoding or writing deletes the destination file. A
                        // failure before this point is only logged by the outer catch.
                        if (new File(photoPath).exists()) {
                            File f = new File(photoPath);
                            boolean deleted = f.delete();
                            if (!deleted)
                                Log.e(TAG, "Unable to delete gallery uploaded file at exception handler: " + f.getAbsolutePath());
                        }
                    }
                    meta.close();
                } catch (Exception ge) {
                    Log.e(TAG, "onActivityResult: upload by gallery failed: ", ge);
                }
            }
        }
    }

    /**
     * Either finishes at once with RESULT_OK and an empty intent when nothing changed, or asks the
     * user to confirm leaving.
     */
    public final void backToVIChecklist() {
        Intent returnIntent = new Intent();

        // check whether the VI checklist item was modified
        boolean viPhotoPathsAreTheSame = originalValues.size() == viChecklistItemCopy.viPhotoPaths.size();
        if (!viPhotoPathsAreTheSame) {
            originalValues.size();
            viChecklistItemCopy.viPhotoPaths.size();
        } else {
            viPhotoPathsAreTheSame = true;
            for (int i = 0, len = originalValues.size(); i < len; i++) {
                if (!Objects.equals(originalValues.get(i), viChecklistItemCopy.viPhotoPaths.get(i))) {
                    viPhotoPathsAreTheSame = false;
                }
            }
        }
        boolean notesTheSame = Objects.equals(viChecklistItemCopy.note, originalRemarks);
        boolean statusTheSame = viChecklistItemCopy.status == originalStatus;
        boolean valueTheSame = Objects.equals(viChecklistItemCopy.value, originalValue);

        // All four checks must hold to skip the dialog. For example, a note edited and then
        // restored to its original text still counts as unchanged.
        if (notesTheSame && statusTheSame && viPhotoPathsAreTheSame && valueTheSame) {
            Log.d(TAG, "backToVIChecklist: viChecklistItem not modified");
            setResult(RESULT_OK, returnIntent);
            finish();
            return;
        }

        AlertDialog builder = new AlertDialog.Builder(this).create();
        Objects.requireNonNull(builder.getWindow()).setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);

        builder.setTitle(getString(R.string.proceed_to_exit_this_vehicle_checklist_item));
        builder.setMessage(getString(R.string.any_unsaved_changes_will_be_lost));
        // The confirm listener receives the return intent for the result it sets. The cancel
        // button leaves the user on this screen with edits kept.
        builder.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.button_text_yes), new ChecklistItemConfirmListener(this, returnIntent));
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.button_text_cancel), NeutralClickListener.CHECKLIST_ITEM);
        Log.d(TAG, "backToVIChecklist: viChecklistItem modified");
        builder.show();
    }

    public final void showSnackbar(String message) {
        // Anchored to the root layout and shown for the short duration.
        Snackbar.make(binding.rootLayout, message, Snackbar.LENGTH_SHORT).show();
        Log.d(TAG, "showSnackbar: " + message);
    }

    public final String millisToFileDate(long millis) {
        Date resultDate = new Date(millis);
        // Uses the default locale and time zone, producing eight digits ordered as year, month and
        // day. A new formatter is built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String output = sdf.format(resultDate);
        Log.d(TAG, "millisToFileDate: output = " + output);
        return output;
    }

    public final String millisToFileTime(long millis) {
        Date resultDate = new Date(millis);
        // Produces six digits as 24-hour hours, minutes and seconds in the default time zone. Each
        // call builds its own formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
        String output = sdf.format(resultDate);
        Log.d(TAG, "millisToFileTime: output = " + output);
        return output;
    }
}
