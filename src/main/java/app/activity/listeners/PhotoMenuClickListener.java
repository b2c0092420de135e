/*
 * Handles taps in the mass POD action menu. The menu is always dismissed first, and the action is
 * then chosen from the tapped row. Row 0 is the signature: it starts the signature screen after a
 * permission check, or asks to remove the signature if one exists. Rows 1 through photoCount are
 * photo slots. An empty slot starts the camera or opens a small camera-or-gallery menu, and a
 * filled slot asks to delete its photo. Any later row is matched by its label against the arrived
 * and cancel-arrived texts. File names are built from the activity's directory, a prefix and the
 * first selected job's id, so selectedJobs must be set before any tap.
 */
package app.activity.listeners;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;
import api.MenuOption;
import api.Order;
import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.listeners.AlertActionClickListener;
import app.listeners.AlertDismissClickListener;
import app.listeners.CancelArrivedClickListener;
import app.listeners.IndexedDialogClickListener;
import app.listeners.MainDialogClickListener;
import app.listeners.PlaceholderDialogListener;
import app.listeners.PodDialogClickListener;
import app.listeners.TransportContextQuery;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import androidx.core.content.ContextCompat;
import logging.FileLog;
import helpers.TextHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class PhotoMenuClickListener implements GestureClickListener.OnItemClickListener {
    /**
     * The menu dialog holding the list. It is dismissed on every tap before the action runs.
     */
    public final AlertDialog dialog;
    /**
     * Menu rows in position order. Each row's description is what the arrived and cancel-arrived
     * branches compare against.
     */
    public final ArrayList<MenuOption> items;
    public final MassPodActivity activity;

    @Override
    public void onItemClick(View view, int position) {
        dialog.dismiss();
        // The description is read for every tap, so position must be a valid index into items even
        // for the signature and photo rows; otherwise get throws before any branch runs.
        String title = items.get(position).description;
        if (position == 0) {
            // first entry: capture a signature, or offer to remove the existing one
            MassPodActivity massPodActivity = this.activity;
            if (!massPodActivity.hasSignature()) {
                MassPodActivity signatureActivity = this.activity;
                // Example: with filePrefix P and first job id 42, the path becomes <app
                // dir>/signature_P42.jpg, so there is one signature file per prefix and first job.
                StringBuilder pathBuilder = new StringBuilder()
                        .append(SollavikUtil.getSollavikDir(signatureActivity.getApplicationContext()).getAbsolutePath()).append("/signature_")
                        .append(signatureActivity.filePrefix);
                ArrayList<Order> jobs = signatureActivity.selectedJobs;
                if (jobs == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                // The path is stored on the activity and also passed in the intent below.
                signatureActivity.signaturePath = pathBuilder.append(jobs.get(0).id).append(".jpg").toString();
                int sdkVersion = Build.VERSION.SDK_INT;
                String[] permissions;
                // The permission set depends on API level. API 33 and up asks only for media
                // location. API 29 to 32 asks for media location plus read and write storage.
                // Below 29 it asks for read and write storage only.
                if (sdkVersion >= 33) {
                    permissions = new String[]{"android.permission.ACCESS_MEDIA_LOCATION"};
                } else if (sdkVersion >= 29) {
                    permissions = new String[]{"android.permission.ACCESS_MEDIA_LOCATION",
                            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                } else {
                    permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                }
                // The copied array is used only for the check. The original array is the one
                // requested in the else branch.
                if (SollavikUtil.hasPermissions(signatureActivity, Arrays.copyOf(permissions, permissions.length))) {
                    Intent intent = new Intent(signatureActivity, SollavikSignatureActivity.class);
                    intent.putExtra("path", signatureActivity.signaturePath);
                    intent.putExtra("name", "");
                    ArrayList<Order> sigJobs = signatureActivity.selectedJobs;
                    if (sigJobs == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    // sig and sig_name are true only when the first job's config field equals
                    // exactly 1. Any other value sends false.
                    intent.putExtra("sig", sigJobs.get(0).config.sig == 1);
                    ArrayList<Order> sigNameJobs = signatureActivity.selectedJobs;
                    if (sigNameJobs == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    intent.putExtra("sig_name", sigNameJobs.get(0).config.sigName == 1);
                    ArrayList<Order> configJobs = signatureActivity.selectedJobs;
                    if (configJobs == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    // The first job's whole config object travels in the intent, so its type must
                    // be one that an Intent extra accepts.
                    intent.putExtra("cfg", configJobs.get(0).config);
                    // Request code 1 is the value the activity receives back in onActivityResult
                    // when the signature screen finishes.
                    signatureActivity.startActivityForResult(intent, 1);
                } else {
                    // Without the permissions, this call only requests them, using code 50485. The
                    // signature screen is not started here.
                    ActivityCompat.requestPermissions(signatureActivity, permissions, 50485);
                }
            } else {
                MassPodActivity signatureActivity = this.activity;
                Objects.requireNonNull(signatureActivity);
                AlertDialog removeDialog = new AlertDialog.Builder(signatureActivity).create();
                removeDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                removeDialog.setTitle(R.string.alertdialog_title_remove_signature);
                removeDialog.setMessage(signatureActivity.getString(R.string.alertdialog_message_remove_signature));
                // Yes is handled by MainDialogClickListener with code 1. Cancel uses the shared
                // placeholder action.
                removeDialog.setButton(DialogInterface.BUTTON_POSITIVE, signatureActivity.getString(R.string.button_text_yes), new MainDialogClickListener(signatureActivity, 1));
                removeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, signatureActivity.getResources().getString(R.string.button_text_cancel), PlaceholderDialogListener.defaultAction);
                removeDialog.show();
            }
        } else if (1 <= position && position <= this.activity.photoCount) {
            // photo slots: take a new photo, or offer to remove an existing one
            StringBuilder filenameBuilder = new StringBuilder();
            filenameBuilder.append(SollavikUtil.getSollavikDir(activity.getApplicationContext()).getAbsolutePath());
            // Example: for slot 2, photoPrefix P and first job id 42, the file is <app
            // dir>/photo_P2_42.jpg, so each slot and job pair has its own file.
            filenameBuilder.append("/photo_").append(activity.photoPrefix).append(position).append('_');
            ArrayList<Order> arrayList = this.activity.selectedJobs;
            if (arrayList == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            String filenameString = filenameBuilder.append(arrayList.get(0).id).append(".jpg").toString();
            // photoIndex is set before any branch, so the capture, gallery or delete callbacks
            // that follow all act on this slot.
            activity.photoIndex = position;
            // Whether a slot is empty or filled is decided by the file existing on disk, not by
            // the activity's photoTaken map.
            if (!TransportContextQuery.fileExists(filenameString)) {
                ArrayList<Order> arrayList2 = this.activity.selectedJobs;
                if (arrayList2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                // A gallery flag of exactly 1 offers camera or gallery. Any other value goes
                // straight to the camera flow.
                if (arrayList2.get(0).config.gallery == 1) {
                    // The order matters because PhotoMenuItemClickListener treats position 0 as
                    // the camera and position 1 as the gallery.
                    ArrayList<MenuOption> photoMenuButtons = new ArrayList<>();
                    photoMenuButtons.add(new MenuOption(TextHelper.getString(activity, R.string.alertdialog_item_take_new_photo,
                            "resources.getString(R.st\u2026alog_item_take_new_photo)"), R.drawable.menu_add_photo_proof));
                    photoMenuButtons.add(new MenuOption(TextHelper.getString(activity, R.string.alertdialog_item_choose_from_gallery,
                            "resources.getString(R.st\u2026item_choose_from_gallery)"), R.drawable.menu_choose_from_gallery));
                    LayoutInflater layoutInflater = this.activity.getLayoutInflater();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                    View menuView = layoutInflater.inflate(R.layout.custom_mini_menu_options, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setView(menuView);
                    AlertDialog dialog = dialogBuilder.create();
                    Window window = dialog.getWindow();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                    // The window is made transparent so that only the inflated layout's own
                    // background shows.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    Window gravityWindow = dialog.getWindow();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(gravityWindow);
                    gravityWindow.setGravity(0x50);
                    ImageView mLogo = menuView.findViewById(R.id.ivCloseMenu);
                    // The close icon dismisses the small menu through AlertDismissClickListener
                    // with code 2.
                    mLogo.setOnClickListener(new AlertDismissClickListener(dialog, 2));
                    RecyclerView photoActionsMenu = menuView.findViewById(R.id.rvMenuOptions);
                    photoActionsMenu.setLayoutManager(new LinearLayoutManager(activity));
                    MenuOptionAdapter mAdapter = new MenuOptionAdapter(photoMenuButtons);
                    photoActionsMenu.setAdapter(mAdapter);
                    // The sub-menu receives this slot's file name, so a camera capture writes to
                    // the same path the existence check used.
                    GestureClickListener mItemClickListener = new GestureClickListener(activity, photoActionsMenu, new PhotoMenuItemClickListener(dialog, this.activity, filenameString));
                    photoActionsMenu.addOnItemTouchListener(mItemClickListener);
                    dialog.show();
                } else {
                    String[] cameraPermissions;
                    // From API 30 only the camera permission is needed. Older levels also need
                    // write storage.
                    if (Build.VERSION.SDK_INT >= 30) {
                        cameraPermissions = new String[]{"android.permission.CAMERA"};
                    } else {
                        cameraPermissions = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    }
                    boolean hasCameraPermissions = SollavikUtil.hasPermissions(activity, Arrays.copyOf(cameraPermissions, cameraPermissions.length));
                    if (hasCameraPermissions) {
                        activity.capturePhoto(filenameString);
                    } else {
                        // The request uses the same code 50485 as the other permission branches.
                        // No capture starts from this tap.
                        ActivityCompat.requestPermissions(activity, cameraPermissions, 50485);
                    }
                }
            } else {
                String[] storagePermissions;
                if (Build.VERSION.SDK_INT >= 30) {
                    // On API 30 and up, an empty permission array is checked. Below that, write
                    // storage is required before the delete dialog is offered.
                    storagePermissions = new String[0];
                } else {
                    storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                }
                boolean hasStoragePermissions = SollavikUtil.hasPermissions(activity, Arrays.copyOf(storagePermissions, storagePermissions.length));
                if (hasStoragePermissions) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    Window window = alertDialog.getWindow();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                    window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    String titleTemplate = TextHelper.getString(activity, R.string.alertdialog_title_remove_photo_proof,
                            "resources.getString(R.st\u2026title_remove_photo_proof)");
                    // The title template gets the 1-based slot number, for example 2 for the
                    // second photo.
                    String dialogTitle = String.format(titleTemplate, Arrays.copyOf(new Object[]{Integer.valueOf(position)}, 1));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dialogTitle, "format(format, *args)");
                    alertDialog.setTitle(dialogTitle);
                    String messageTemplate = TextHelper.getString(activity, R.string.alertdialog_message_remove_photo_proof,
                            "resources.getString(R.st\u2026ssage_remove_photo_proof)");
                    // The message template is filled with the same single slot argument through
                    // FileLog.format.
                    String message = FileLog.format(new Object[]{position}, 1, messageTemplate, "format(format, *args)");
                    alertDialog.setMessage(message);
                    String yesText = this.activity.getResources().getString(R.string.button_text_yes);
                    // Yes runs PhotoDeleteListener for this slot number. Cancel uses the shared
                    // indexed default action.
                    PhotoDeleteListener photoDeleteListener = new PhotoDeleteListener(this.activity, position);
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yesText, photoDeleteListener);
                    String cancelText = this.activity.getResources().getString(R.string.button_text_cancel);
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, IndexedDialogClickListener.defaultAction);
                    alertDialog.show();
                } else {
                    ActivityCompat.requestPermissions(activity, storagePermissions, 50485);
                }
            }
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.alertdialog_item_arrived_at_location))) {
            ArrayList<Order> jobs = this.activity.selectedJobs;
            if (jobs == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            // The length is checked first so that reading options[3] cannot go out of bounds. The
            // dialog appears only when that entry is above 0; otherwise the tap does nothing
            // beyond closing the menu.
            if (jobs.get(0).config.options.length > 3) {
                ArrayList<Order> stepJobs = this.activity.selectedJobs;
                if (stepJobs == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                if (stepJobs.get(0).config.options[3] > 0) {
                    MassPodActivity massPodActivity = this.activity;
                    Objects.requireNonNull(massPodActivity);
                    // The time is taken once, and the same value is shown in the dialog and passed
                    // to ArrivedClickListener, so the time confirmed matches the time displayed.
                    long arrivalTime = System.currentTimeMillis();
                    LayoutInflater layoutInflater = massPodActivity.getLayoutInflater();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                    View dialogView = layoutInflater.inflate(R.layout.custom_icon_dialog_yes_no, null);
                    AlertDialog arrivedDialog = new AlertDialog.Builder(massPodActivity)
                            .setView(dialogView)
                            .create();
                    // The dialog is not cancellable, so it closes only through Back or OK.
                    arrivedDialog.setCancelable(false);
                    Window window = arrivedDialog.getWindow();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    ImageView mLogo = dialogView.findViewById(R.id.ivCustomIcon);
                    Context applicationContext = massPodActivity.getApplicationContext();
                    Drawable icon = ContextCompat.getDrawable(applicationContext, R.drawable.menu_arrived_at_location);
                    mLogo.setBackground(icon);
                    TextView textView = dialogView.findViewById(R.id.tvCustomIconDialogContents);
                    String template = TextHelper.getString(massPodActivity, R.string.alertdialog_message_arrived_at_location,
                            "resources.getString(R.st\u2026sage_arrived_at_location)");
                    String replacement = massPodActivity.getResources().getString(R.string.alerdialog_message_mass_arrive_at_address_replace);
                    Object[] formatArgs = new Object[2];
                    formatArgs[0] = replacement;
                    Date date = new Date(arrivalTime);
                    // Formatted as year-month-day and 24-hour time with seconds, using the default
                    // locale.
                    formatArgs[1] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
                    // The template takes two arguments: the mass-arrival replacement text first
                    // and the formatted time second.
                    String text = String.format(template, Arrays.copyOf(formatArgs, 2));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
                    textView.setText(text);
                    textView.setTextAlignment(2);
                    Button mButtonBack = dialogView.findViewById(R.id.buttonCustomIconDialogBack);
                    // Back is handled by AlertActionClickListener with code 2. OK goes to
                    // ArrivedClickListener with the captured time.
                    mButtonBack.setOnClickListener(new AlertActionClickListener(arrivedDialog, 2));
                    Button mButtonOk = dialogView.findViewById(R.id.buttonCustomIconDialogOk);
                    mButtonOk.setOnClickListener(new ArrivedClickListener(arrivedDialog, massPodActivity, arrivalTime));
                    arrivedDialog.show();
                }
            }
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.alertdialog_item_cancel_arrived_at_location))) {
            ArrayList<Order> jobs = this.activity.selectedJobs;
            if (jobs == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                throw null;
            }
            if (jobs.get(0).config.options.length > 3) {
                ArrayList<Order> stepJobs = this.activity.selectedJobs;
                if (stepJobs == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                if (stepJobs.get(0).config.options[3] > 0) {
                    MassPodActivity massPodActivity = this.activity;
                    LayoutInflater layoutInflater = massPodActivity.getLayoutInflater();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                    View dialogView = layoutInflater.inflate(R.layout.custom_icon_dialog_yes_no, null);
                    AlertDialog cancelArrivedDialog = new AlertDialog.Builder(massPodActivity)
                            .setView(dialogView)
                            .create();
                    cancelArrivedDialog.setCancelable(false);
                    Window window = cancelArrivedDialog.getWindow();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(window);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    ImageView mLogo = dialogView.findViewById(R.id.ivCustomIcon);
                    Context applicationContext = massPodActivity.getApplicationContext();
                    Drawable icon = ContextCompat.getDrawable(applicationContext, R.drawable.menu_cancel_arrived_at_location);
                    mLogo.setBackground(icon);
                    TextView textView = dialogView.findViewById(R.id.tvCustomIconDialogContents);
                    String template = TextHelper.getString(massPodActivity, R.string.alertdialog_message_cancel_arrived_at_location,
                            "resources.getString(R.st\u2026ncel_arrived_at_location)");
                    String replacement = massPodActivity.getResources().getString(R.string.alerdialog_message_mass_arrive_at_address_replace);
                    Object[] formatArgs = new Object[2];
                    formatArgs[0] = replacement;
                    // The activity's firstPodTime is shown here instead of the current time.
                    Date date = new Date(massPodActivity.firstPodTime);
                    String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
                    formatArgs[1] = format;

                    String text = String.format(template, Arrays.copyOf(formatArgs, 2));
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
                    textView.setText(text);
                    textView.setTextAlignment(2);
                    Button mButtonBack = dialogView.findViewById(R.id.buttonCustomIconDialogBack);
                    // Back is handled by PodDialogClickListener with code 3. OK goes to
                    // CancelArrivedClickListener.
                    mButtonBack.setOnClickListener(new PodDialogClickListener(cancelArrivedDialog, 3));
                    View.OnClickListener cancelArrivedClickListener = new CancelArrivedClickListener(cancelArrivedDialog, massPodActivity);
                    Button cancelArrivedButton = dialogView.findViewById(R.id.buttonCustomIconDialogOk);
                    cancelArrivedButton.setOnClickListener(cancelArrivedClickListener);
                    cancelArrivedDialog.show();
                }
            }
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * The dialog, the rows and the activity must describe the same menu, because positions index
     * into items and the dialog is dismissed on each tap.
     */
    public PhotoMenuClickListener(AlertDialog dialog, ArrayList<MenuOption> items, MassPodActivity activity) {
        super();
        this.dialog = dialog;
        this.items = items;
        this.activity = activity;
    }

}
