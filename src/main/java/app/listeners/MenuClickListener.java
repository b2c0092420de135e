/*
 * Dispatches a view click to one of several screen-specific handlers, chosen by the integer passed
 * at construction, with the host activity stored as the target and cast to the expected activity
 * type inside each branch. Branch 0 returns an edited note to the caller and closes the screen.
 * Branches 1 and 3 build an action menu whose rows depend on what has already been captured.
 * Branch 2 asks for a cancel confirmation, 4 opens VIHistoryActivity or finishes, 5 starts a
 * camera capture for a checklist item, and every other value resets a signature pad. Both menus
 * follow one path: collect MenuOption rows into a list, inflate a compact or full layout by row
 * count, show the rows in a RecyclerView and route taps through GestureClickListener to a
 * branch-specific listener. The listener keeps no state between clicks; it reads and writes fields
 * of the target activity.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ChecklistItem;
import api.MenuOption;
import api.Order;
import app.activity.listeners.PhotoMenuClickListener;
import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.ui.AbstractViSignatureBinding;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.SollavikNoteActivity;
import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VIHistoryActivity;
import com.sollavik.app.activity.VISignatureActivity;
import com.google.android.material.snackbar.Snackbar;

import base.ActivityBase;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Click listener shared by several screens; the action value picks the branch, and the branch
 * decides which concrete activity type the target must be.
 */
public final class MenuClickListener implements View.OnClickListener {

    // Selects which screen's click handler runs; target is that screen's activity.
    public final int action;
    public final Object target;

    /**
     * The activity is only cast when a click arrives, so pairing a flag with the wrong activity
     * type compiles but throws ClassCastException on the first tap, not here.
     */
    public MenuClickListener(ActivityBase activity, int flag) {
        super();
        action = flag;
        target = activity;
    }

    @Override
    public final void onClick(View v) {
        // Action values 0 to 5 have their own branches, and any other value falls to the default
        // branch, which expects a VISignatureActivity.
        switch (action) {
            case 0: {
                SollavikNoteActivity sollavikNoteActivity = (SollavikNoteActivity) target;
                try {
                    // The soft keyboard is hidden before finish so it does not stay on screen over
                    // the activity that receives the result.
                    InputMethodManager imm = (InputMethodManager)sollavikNoteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sollavikNoteActivity.noteEditText.getWindowToken(), 0);
                    // The result reuses the intent that launched this screen, so extras the caller
                    // originally passed travel back along with the "mod" flag and the edited
                    // "note" text.
                    Intent noteIntent = sollavikNoteActivity.getIntent();
                    noteIntent.putExtra("mod", sollavikNoteActivity.noteChanged);
                    noteIntent.putExtra("note", sollavikNoteActivity.noteEditText.getText().toString());
                    // RESULT_OK is set before finish() so the caller's onActivityResult sees the
                    // note; if an exception is thrown first, the screen stays open and the failure
                    // is only logged.
                    sollavikNoteActivity.setResult(Activity.RESULT_OK, noteIntent);
                    sollavikNoteActivity.finish();
                } catch (Exception e) {
                    Log.v("", e.getMessage());
                }
                break;
            }
            case 1: {
                SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) target;
                // Menu building is gated on the mandatory vehicle checklist: when it is not
                // completed today, that checklist is shown instead and no menu appears on this
                // click.
                if (!SollavikUtil.isMandatoryVclsCompletedToday(sollavikPodActivity, sollavikPodActivity.demoMode, sollavikPodActivity.readOnly)) {
                    sollavikPodActivity.showMandatoryVehicleChecklist();
                    return;
                }
                Log.d("SollavikPodActivity", "buttonPod mandatory checks passed, proceeding...");

                // Once the photo review has been acknowledged, a tap asks whether to reset it
                // instead of opening the menu; Continue is handled by PodResetDialogListener, and
                // the return stops the menu from being built as well.
                if (sollavikPodActivity.photoReviewAcknowledged) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(sollavikPodActivity);
                    AlertDialog dialog = alertBuilder.create();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    dialog.setTitle(R.string.alert_title_reset_preview);
                    dialog.setMessage(sollavikPodActivity.resources.getString(R.string.alert_message_reset_preview));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, sollavikPodActivity.resources.getString(R.string.button_continue), new PodResetDialogListener(sollavikPodActivity));
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, sollavikPodActivity.resources.getString(R.string.button_text_back), new NoOpPodReviewDialogListener(sollavikPodActivity));
                    dialog.show();
                    return;
                }

                // Row order matters: signature first, then one row per photo slot, then each
                // enabled extra field in the fixed order below, then the reattempt row last.
                ArrayList<MenuOption> menuOptions = new ArrayList<>();
                MenuOption optionSignature;

                // Each row toggles on whether the item already exists: a missing signature file
                // gives a capture row, an existing one gives a remove row.
                if (!new File(sollavikPodActivity.signaturePath).exists()) {
                    optionSignature = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_capture_signature), R.drawable.menu_add_signature);
                } else {
                    optionSignature = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_signature), R.drawable.menu_remove_signature);
                }
                menuOptions.add(optionSignature);

                MenuOption photoOption;
                // One row per configured photo slot; labels are numbered from 1, so slot j is
                // shown as j + 1.
                for (int j = 0; j < sollavikPodActivity.photoPaths.length; j++) {
                    String photoPath = sollavikPodActivity.photoPaths[j];
                    if (!new File(photoPath).exists()) {
                        // With no custom photo labels, the wording depends on config.gallery: 1
                        // selects the add-photo text and any other value selects the take-photo
                        // text.
                        if (sollavikPodActivity.config.photoMenu.length <= 0) {
                            if (sollavikPodActivity.config.gallery == 1) {
                                photoOption = new MenuOption(String.format(sollavikPodActivity.resources.getString(R.string.alertdialog_item_add_photo_proof), j + 1), R.drawable.menu_add_photo_proof);
                            } else {
                                photoOption = new MenuOption(String.format(sollavikPodActivity.resources.getString(R.string.alertdialog_item_take_photo_proof), j + 1), R.drawable.menu_add_photo_proof);
                            }

                        } else {
                            // Custom labels cover only the first photoMenu.length slots. For
                            // example, with 3 slots, 2 labels and gallery == 1, the rows read
                            // photoMenu[0], photoMenu[1], then the add-photo text formatted with
                            // 3.
                            if (j < sollavikPodActivity.config.photoMenu.length) {
                                photoOption = new MenuOption(sollavikPodActivity.config.photoMenu[j], R.drawable.menu_add_photo_proof);
                            } else if (sollavikPodActivity.config.gallery == 1) {
                                photoOption = new MenuOption(String.format(sollavikPodActivity.resources.getString(R.string.alertdialog_item_add_photo_proof), j + 1), R.drawable.menu_add_photo_proof);
                            } else {
                                photoOption = new MenuOption(String.format(sollavikPodActivity.resources.getString(R.string.alertdialog_item_take_photo_proof), j + 1), R.drawable.menu_add_photo_proof);
                            }

                        }
                    } else {
                        // An existing photo always yields a numbered remove row, whatever the
                        // custom labels say.
                        photoOption = new MenuOption(String.format(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_photo_proof), j + 1), R.drawable.menu_remove_photo_proof);
                    }
                    menuOptions.add(photoOption);
                }

                // Each optional field is shown only when requirementFlags has that index and its
                // value is positive, so a shorter flags array simply hides the later fields; the
                // length check prevents an ArrayIndexOutOfBoundsException.
                if (sollavikPodActivity.requirementFlags.length > 1 && sollavikPodActivity.requirementFlags[1] > 0) {
                    if (sollavikPodActivity.barcodeValue.isEmpty()) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_capture_qr_barcode), R.drawable.menu_qr_task_scan);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_qr_barcode), R.drawable.menu_remove_qr);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 2 && sollavikPodActivity.requirementFlags[2] > 0) {
                    // A zero headToTime means the step has not been recorded, so the row offers to
                    // record it; any other value offers to cancel it.
                    if (sollavikPodActivity.headToTime == 0) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_head_to_location), R.drawable.menu_head_to_location);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_cancel_head_to_location), R.drawable.menu_cancel_head_to_location);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 3 && sollavikPodActivity.requirementFlags[3] > 0) {
                    // arrivalTime follows the same rule: zero offers the arrived row, non-zero
                    // offers the cancel row.
                    if (sollavikPodActivity.arrivalTime == 0) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_arrived_at_location), R.drawable.menu_arrived_at_location);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_cancel_arrived_at_location), R.drawable.menu_cancel_arrived_at_location);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 4 && sollavikPodActivity.requirementFlags[4] > 0) {
                    // For weight and the fields after it, null means not entered yet; any non-null
                    // value, including zero, counts as entered and gives a remove row.
                    if (sollavikPodActivity.weight == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_package_weight), R.drawable.menu_package_weight);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_package_weight), R.drawable.menu_remove_package_weight);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 5 && sollavikPodActivity.requirementFlags[5] > 0) {
                    if (sollavikPodActivity.temperature == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_temperature), R.drawable.menu_temperature);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_temperature), R.drawable.menu_remove_temperature);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 6 && sollavikPodActivity.requirementFlags[6] > 0) {
                    if (sollavikPodActivity.holdTime == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_hold_time), R.drawable.menu_holding_time);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_hold_time), R.drawable.menu_remove_holding_time);
                    }
                    menuOptions.add(photoOption);
                }

                // The paid-amount row depends on paymentAmount being positive, not on a
                // requirement flag, so it appears whenever there is something to pay.
                if (sollavikPodActivity.paymentAmount > 0) {
                    if (sollavikPodActivity.paidAmount == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_paid_amount), R.drawable.menu_paid_amount);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_paid_amount), R.drawable.menu_remove_paid_amount);
                    }
                    menuOptions.add(photoOption);
                }

                // Indices 9, 10 and 11 are checked after the payment row, so the list does not
                // follow flag index order; index 8 is handled last.
                if (sollavikPodActivity.requirementFlags.length > 9 && sollavikPodActivity.requirementFlags[9] > 0) {
                    if (sollavikPodActivity.utilization == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_utilization), R.drawable.menu_utilization);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_utilization), R.drawable.menu_remove_utilization);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 10 && sollavikPodActivity.requirementFlags[10] > 0) {
                    if (sollavikPodActivity.crateCount == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_crates), R.drawable.menu_crates);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_crates), R.drawable.menu_remove_crates);
                    }
                    menuOptions.add(photoOption);
                }

                if (sollavikPodActivity.requirementFlags.length > 11 && sollavikPodActivity.requirementFlags[11] > 0) {
                    if (sollavikPodActivity.palletCount == null) {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_enter_pallets), R.drawable.menu_pallets);
                    } else {
                        photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_remove_pallets), R.drawable.menu_remove_pallets);
                    }
                    menuOptions.add(photoOption);
                }

                // The reattempt row needs flag 8 and a status other than "In Progress"; equals is
                // called on status, so status must not be null here.
                if (sollavikPodActivity.requirementFlags.length > 8 && sollavikPodActivity.requirementFlags[8] > 0 && !sollavikPodActivity.status.equals("In Progress")) {
                    photoOption = new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_item_reattempt_job), R.drawable.menu_force_resubmit);
                    menuOptions.add(photoOption);
                }

                LayoutInflater inflater = sollavikPodActivity.getLayoutInflater();
                // Fewer than 8 rows uses the compact layout and 8 or more the full one. For
                // example, signature plus 3 photos plus 2 fields is 6 rows and gets the compact
                // layout.
                View dialogView = inflater.inflate(menuOptions.size() < 8 ? R.layout.custom_mini_menu_options : R.layout.custom_menu_options, null);

                AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(sollavikPodActivity);
                alertBuilder2.setView(dialogView);
                AlertDialog menuDialog = alertBuilder2.create();
                // A transparent window background lets the inflated layout's own shape show, and
                // bottom gravity anchors the menu to the lower edge of the screen.
                menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                menuDialog.getWindow().setGravity(Gravity.BOTTOM);
                ImageView closeButton = dialogView.findViewById(R.id.ivCloseMenu);
                // The close icon dismisses this menu through DismissClickListener2 with mode 0;
                // branch 3 passes mode 2 for its menu.
                closeButton.setOnClickListener(new DismissClickListener2(menuDialog, 0));

                RecyclerView recyclerView = dialogView.findViewById(R.id.rvMenuOptions);
                // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed, so rows appear top
                // to bottom in list order.
                recyclerView.setLayoutManager(new LinearLayoutManager(sollavikPodActivity, 1, false));
                recyclerView.setAdapter(new MenuOptionAdapter(menuOptions));

                // Taps on menu rows are delivered through an item touch listener.
                PodMenuItemClickListener menuListener = new PodMenuItemClickListener(sollavikPodActivity, menuDialog, menuOptions);
                // PodMenuItemClickListener gets the same list instance the adapter displays,
                // together with the dialog it may dismiss.
                recyclerView.addOnItemTouchListener(new GestureClickListener(sollavikPodActivity, recyclerView, menuListener));
                menuDialog.show();
                break;
            }
            case 2: {
                SollavikSignatureActivity sollavikSignatureActivity = (SollavikSignatureActivity) target;
                int i = SollavikSignatureActivity.DEFAULT_SIGNATURE_FLAG;
                // Only the confirmation dialog is shown here; whether the screen actually cancels
                // is decided inside showCancelDialog.
                sollavikSignatureActivity.showCancelDialog();
                break;
            }
            case 3: {
                MassPodActivity massPodActivity = (MassPodActivity) target;
                // Throws NullPointerException if the target is null, before any menu work starts.
                Intrinsics.checkNotNullParameter(massPodActivity, "this$0");
                ArrayList<MenuOption> menuOptions = new ArrayList<>();
                // Exactly one signature row is added: remove when all signatures are present,
                // capture otherwise.
                boolean hasSignatures = massPodActivity.hasAllSignatures();
                MenuOption menuOption;
                if (hasSignatures) {
                    String removeSignatureText = massPodActivity.getResources().getString(R.string.alertdialog_item_remove_signature);
                    Intrinsics.checkNotNullExpressionValue(removeSignatureText, "resources.getString(R.st\u2026og_item_remove_signature)");
                    menuOption = new MenuOption(removeSignatureText, R.drawable.menu_remove_signature);
                    menuOptions.add(menuOption);
                } else if (!hasSignatures) {
                    String captureSignatureText = massPodActivity.getResources().getString(R.string.alertdialog_item_capture_signature);
                    Intrinsics.checkNotNullExpressionValue(captureSignatureText, "resources.getString(R.st\u2026g_item_capture_signature)");
                    menuOption = new MenuOption(captureSignatureText, R.drawable.menu_add_signature);
                    menuOptions.add(menuOption);
                }
                // Photo numbers run from 1 to photoCount inclusive; a count below 1 skips the
                // loop, and no photo rows are added.
                int photoCount = massPodActivity.photoCount;
                if (1 <= photoCount) {
                    int photoNumber = 1;
                    while (true) {
                        int photoState;
                        // A photo counts as taken only when photoTaken has the number as a key and
                        // its value is Boolean.TRUE; a missing key, null or FALSE all mean not
                        // taken.
                        if (massPodActivity.photoTaken.containsKey(photoNumber) && Intrinsics.areEqual(massPodActivity.photoTaken.get(photoNumber), Boolean.TRUE)) {
                            photoState = 1;
                        } else {
                            photoState = 0;
                        }
                        MenuOption photoOption;
                        if (photoState == 1) {
                            String removePhotoText = massPodActivity.getResources().getString(R.string.alertdialog_item_remove_photo_proof);
                            Intrinsics.checkNotNullExpressionValue(removePhotoText, "resources.getString(R.st\u2026_item_remove_photo_proof)");
                            String label = String.format(removePhotoText, Arrays.copyOf(new Object[]{Integer.valueOf(photoNumber)}, 1));
                            Intrinsics.checkNotNullExpressionValue(label, "format(format, *args)");
                            photoOption = new MenuOption(label, R.drawable.menu_remove_photo_proof);
                            menuOptions.add(photoOption);
                        } else if (photoState == 0) {
                            // The first selected job's config supplies the photo labels for every
                            // row. selectedJobs must be initialised, because the call below throws
                            // otherwise and the throw null after it is never reached. It must also
                            // be non-empty, or get(0) throws.
                            ArrayList<Order> orderList = massPodActivity.selectedJobs;
                            if (orderList == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                                throw null;
                            }
                            String[] photoMenuString = orderList.get(0).config.photoMenu;
                            Intrinsics.checkNotNullExpressionValue(photoMenuString, "selectedJobs[0].config.photoMenuString");
                            // An empty photoMenu array falls to the else branch below and uses the
                            // generic numbered wording for every photo.
                            if (!(photoMenuString.length == 0)) {
                                orderList = massPodActivity.selectedJobs;
                                if (orderList == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                                    throw null;
                                }
                                // photoNumber is 1-based, so label index photoNumber - 1 is valid
                                // while photoNumber <= length. For example, with 2 labels, photos
                                // 1 and 2 use them and photo 3 gets generic wording.
                                if (photoNumber <= orderList.get(0).config.photoMenu.length) {
                                    orderList = massPodActivity.selectedJobs;
                                    if (orderList == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                                        throw null;
                                    }
                                    String label = orderList.get(0).config.photoMenu[photoNumber - 1];
                                    Intrinsics.checkNotNullExpressionValue(label, "selectedJobs[0].config.photoMenuString[i-1]");
                                    photoOption = new MenuOption(label, R.drawable.menu_add_photo_proof);
                                    menuOptions.add(photoOption);
                                } else {
                                    // isSpecial chooses between the add-photo and take-photo
                                    // wording for photos beyond the custom labels.
                                    boolean isSpecial = massPodActivity.isSpecial;
                                    if (isSpecial) {
                                        String addPhotoText = massPodActivity.getResources().getString(R.string.alertdialog_item_add_photo_proof);
                                        Intrinsics.checkNotNullExpressionValue(addPhotoText, "resources.getString(R.st\u2026log_item_add_photo_proof)");
                                        String label = String.format(addPhotoText, Arrays.copyOf(new Object[]{Integer.valueOf(photoNumber)}, 1));
                                        Intrinsics.checkNotNullExpressionValue(label, "format(format, *args)");
                                        photoOption = new MenuOption(label, R.drawable.menu_add_photo_proof);
                                        menuOptions.add(photoOption);
                                    } else if (!isSpecial) {
                                        String takePhotoText = massPodActivity.getResources().getString(R.string.alertdialog_item_take_photo_proof);
                                        Intrinsics.checkNotNullExpressionValue(takePhotoText, "resources.getString(R.st\u2026og_item_take_photo_proof)");
                                        String label = String.format(takePhotoText, Arrays.copyOf(new Object[]{Integer.valueOf(photoNumber)}, 1));
                                        Intrinsics.checkNotNullExpressionValue(label, "format(format, *args)");
                                        photoOption = new MenuOption(label, R.drawable.menu_add_photo_proof);
                                        menuOptions.add(photoOption);
                                    }
                                }
                            } else {
                                // Same wording choice as above, for the case where no custom
                                // labels are configured at all.
                                boolean isSpecial = massPodActivity.isSpecial;
                                if (isSpecial) {
                                    String addPhotoText = massPodActivity.getResources().getString(R.string.alertdialog_item_add_photo_proof);
                                    Intrinsics.checkNotNullExpressionValue(addPhotoText, "resources.getString(R.st\u2026log_item_add_photo_proof)");
                                    String label = String.format(addPhotoText, Arrays.copyOf(new Object[]{Integer.valueOf(photoNumber)}, 1));
                                    Intrinsics.checkNotNullExpressionValue(label, "format(format, *args)");
                                    photoOption = new MenuOption(label, R.drawable.menu_add_photo_proof);
                                    menuOptions.add(photoOption);
                                } else if (!isSpecial) {
                                    String takePhotoText = massPodActivity.getResources().getString(R.string.alertdialog_item_take_photo_proof);
                                    Intrinsics.checkNotNullExpressionValue(takePhotoText, "resources.getString(R.st\u2026og_item_take_photo_proof)");
                                    String label = String.format(takePhotoText, Arrays.copyOf(new Object[]{Integer.valueOf(photoNumber)}, 1));
                                    Intrinsics.checkNotNullExpressionValue(label, "format(format, *args)");
                                    photoOption = new MenuOption(label, R.drawable.menu_add_photo_proof);
                                    menuOptions.add(photoOption);
                                }
                            }
                        }
                        // The loop exits after handling photoCount itself, so the last photo is
                        // included before the increment would pass it.
                        if (photoNumber == photoCount) {
                            break;
                        }
                        photoNumber++;
                    }
                }

                ArrayList<Order> orderList2 = massPodActivity.selectedJobs;
                if (orderList2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                    throw null;
                }
                // The arrival row needs options to have index 3 and a positive value there;
                // otherwise no arrival row is added.
                if (orderList2.get(0).config.options.length > 3) {
                    orderList2 = massPodActivity.selectedJobs;
                    if (orderList2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("selectedJobs");
                        throw null;
                    }
                    if (orderList2.get(0).config.options[3] > 0) {
                        long j = massPodActivity.firstPodTime;
                        Resources resources = massPodActivity.getResources();
                        MenuOption arrivalOption;
                        // firstPodTime of 0 means arrival has not been recorded, so the row offers
                        // to record it; any other value offers to cancel it.
                        if (j == 0) {
                            String arrivedText = resources.getString(R.string.alertdialog_item_arrived_at_location);
                            Intrinsics.checkNotNullExpressionValue(arrivedText, "resources.getString(R.st\u2026item_arrived_at_location)");
                            arrivalOption = new MenuOption(arrivedText, R.drawable.menu_arrived_at_location);
                        } else {
                            String cancelArrivedText = resources.getString(R.string.alertdialog_item_cancel_arrived_at_location);
                            Intrinsics.checkNotNullExpressionValue(cancelArrivedText, "resources.getString(R.st\u2026ncel_arrived_at_location)");
                            arrivalOption = new MenuOption(cancelArrivedText, R.drawable.menu_cancel_arrived_at_location);
                        }
                        menuOptions.add(arrivalOption);
                    }
                }
                LayoutInflater layoutInflater = massPodActivity.getLayoutInflater();
                Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                // Same size rule as the other menu: fewer than 8 rows selects the compact layout.
                View menuView = layoutInflater.inflate(menuOptions.size() < 8 ? R.layout.custom_mini_menu_options : R.layout.custom_menu_options, null);
                Intrinsics.checkNotNullExpressionValue(menuView, "{\n            inflater.i\u2026_options, null)\n        }");
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(massPodActivity);
                dialogBuilder.setView(menuView);
                AlertDialog menuDialog = dialogBuilder.create();
                Window window = menuDialog.getWindow();
                Intrinsics.checkNotNull(window);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                Window bottomWindow = menuDialog.getWindow();
                Intrinsics.checkNotNull(bottomWindow);
                // 80 is Gravity.BOTTOM, so this menu sits at the bottom of the screen like the one
                // in branch 1.
                bottomWindow.setGravity(80);

                ((ImageView) menuView.findViewById(R.id.ivCloseMenu)).setOnClickListener(new DismissClickListener2(menuDialog, 2));
                RecyclerView recyclerView = (RecyclerView) menuView.findViewById(R.id.rvMenuOptions);
                recyclerView.setLayoutManager(new LinearLayoutManager(massPodActivity, 1, false));
                recyclerView.setAdapter(new MenuOptionAdapter(menuOptions));
                // Row taps go to PhotoMenuClickListener with the dialog and the same options list
                // the adapter shows.
                PhotoMenuClickListener photoMenuClickListener = new PhotoMenuClickListener(menuDialog, menuOptions, massPodActivity);
                recyclerView.addOnItemTouchListener(new GestureClickListener(massPodActivity, recyclerView, photoMenuClickListener));
                menuDialog.show();
                return;
            }
            case 4: {
                VIActivity viActivity = (VIActivity) target;
                VIActivity instance = VIActivity.NULL_INSTANCE;
                Intrinsics.checkNotNullParameter(viActivity, "this$0");
                // session must be initialised, because the call below throws otherwise.
                AppPrefs session = viActivity.session;
                if (session == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("session");
                    throw null;
                }
                // The unboxed flag must be non-null; the check throws NullPointerException if
                // getisOrgs returns null.
                Boolean isOrgs = session.getisOrgs();
                Intrinsics.checkNotNullExpressionValue(isOrgs, "session.getisOrgs()");
                // When true, history opens on top and this screen stays; when false, a short toast
                // (duration 0) explains why and the screen finishes through finishWithResult.
                if (isOrgs) {
                    viActivity.startActivity(new Intent(viActivity, VIHistoryActivity.class));
                } else {
                    Toast.makeText(viActivity, R.string.device_is_not_connected_to_dashboard, 0).show();
                    viActivity.finishWithResult();
                }
                break;
            }
            case 5: {
                VIChecklistItemActivity viChecklistItemActivity = (VIChecklistItemActivity) target;
                String tag = VIChecklistItemActivity.TAG;
                Intrinsics.checkNotNullParameter(viChecklistItemActivity, "this$0");
                // From API 30 only CAMERA is requested; older versions also need
                // WRITE_EXTERNAL_STORAGE to capture.
                String[] permissions = Build.VERSION.SDK_INT >= 30
                        ? new String[]{"android.permission.CAMERA"}
                        : new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // When any permission is missing, capture is skipped and the system permission
                // request is made; the user has to tap again after granting.
                if (SollavikUtil.hasPermissions(viChecklistItemActivity, Arrays.copyOf(permissions, permissions.length))) {
                    ChecklistItem viChecklistItemCopy = viChecklistItemActivity.viChecklistItemCopy;
                    if (viChecklistItemCopy == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                        throw null;
                    }
                    // At most 4 photos per checklist item: with 0 to 3 already attached, capture
                    // goes ahead; at 4 or more, the limit message is shown instead.
                    if (viChecklistItemCopy.viPhotoPaths.size() < 4) {
                        // photoSource is set to "c" before launching, so the activity can tell
                        // later how the pending photo was obtained.
                        viChecklistItemActivity.photoSource = "c";
                        try {
                            String absolutePath = SollavikUtil.getSollavikDir(viChecklistItemActivity.getApplicationContext()).getAbsolutePath();
                            String itemPrefix = viChecklistItemActivity.viChecklistItemId + "_";
                            AppPrefs session = viChecklistItemActivity.session;
                            if (session == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("session");
                                throw null;
                            }
                            // The file name joins the item id, the session identifier, and a date
                            // and a time, each taken from its own currentTimeMillis call. For
                            // example, item 12 gives viphoto_12_<identifier>_<date>_<time>.jpg in
                            // the app directory.
                            viChecklistItemActivity.photoPath = absolutePath + "/viphoto_" + itemPrefix + session.getIdentifier() + "_" + viChecklistItemActivity.millisToFileDate(System.currentTimeMillis()) + "_" + viChecklistItemActivity.millisToFileTime(System.currentTimeMillis()) + ".jpg";
                            String logTag = VIChecklistItemActivity.TAG;
                            StringBuilder sb = new StringBuilder();
                            sb.append("capturePhoto: Set photoPath to ");
                            sb.append(viChecklistItemActivity.photoPath);
                            Log.d(logTag, sb.toString());
                            // ACTION_IMAGE_CAPTURE with the "output" extra
                            // (MediaStore.EXTRA_OUTPUT) asks the camera app to write the full
                            // image to photoPath instead of returning a thumbnail.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(viChecklistItemActivity.getPackageManager()) != null) {
                                // The output URI has to come from FileProvider under the
                                // "com.sollavik.app.provider" authority. getUriForFile throws when
                                // the authority or path is not configured, and the outer catch
                                // handles that.
                                intent.putExtra("output", FileProvider.getUriForFile(viChecklistItemActivity, "com.sollavik.app.provider", new File(viChecklistItemActivity.photoPath)));
                                ChecklistItem checklistItem = viChecklistItemActivity.viChecklistItemCopy;
                                if (checklistItem == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                                    throw null;
                                }
                                // The item's order is used as the request code, so the result
                                // handler can tell which checklist item the photo belongs to.
                                viChecklistItemActivity.startActivityForResult(intent, checklistItem.order);
                            } else {
                                Log.e(logTag, "capturePhoto: MediaStore.ACTION_IMAGE_CAPTURE not found");
                                // Fall back to Open Camera when no default camera app handles the intent.
                                try {
                                    // The fallback targets one named package; if it is installed
                                    // but does not resolve the capture intent, nothing is launched
                                    // and no message is shown.
                                    if (SollavikUtil.isPackageInstalled(viChecklistItemActivity, "net.sourceforge.opencamera")) {
                                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        openCameraIntent.setPackage("net.sourceforge.opencamera");
                                        if (openCameraIntent.resolveActivity(viChecklistItemActivity.getPackageManager()) != null) {
                                            openCameraIntent.putExtra("output", FileProvider.getUriForFile(viChecklistItemActivity, "com.sollavik.app.provider", new File(viChecklistItemActivity.photoPath)));
                                            ChecklistItem retryChecklistItem = viChecklistItemActivity.viChecklistItemCopy;
                                            if (retryChecklistItem == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("viChecklistItemCopy");
                                                throw null;
                                            }
                                            viChecklistItemActivity.startActivityForResult(openCameraIntent, retryChecklistItem.order);
                                        }
                                    } else {
                                        // When the fallback package is absent, a snackbar reports
                                        // that the capture could not start.
                                        Log.e(logTag, "capturePhoto: CAMERA_APP_OPEN_CAMERA not found");
                                        String errorMessage = viChecklistItemActivity.getResources().getString(R.string.error_no_email_app_found);
                                        Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st\u2026error_no_email_app_found)");
                                        viChecklistItemActivity.showSnackbar(errorMessage);
                                    }
                                } catch (Exception retryError) {
                                    Log.e(logTag, "capturePhoto retry failed: ", retryError);
                                    String errorMessage = viChecklistItemActivity.getResources().getString(R.string.error_no_email_app_found);
                                    Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st\u2026error_no_email_app_found)");
                                    viChecklistItemActivity.showSnackbar(errorMessage);
                                }
                            }
                        } catch (Exception e) {
                            // Catches errors from building the path or URI and from launching the
                            // first intent, logs them with the stack trace, and shows the same
                            // snackbar message.
                            Log.e(VIChecklistItemActivity.TAG, "capturePhoto failed: ", e);
                            String errorMessage = viChecklistItemActivity.getResources().getString(R.string.error_no_email_app_found);
                            Intrinsics.checkNotNullExpressionValue(errorMessage, "resources.getString(R.st\u2026error_no_email_app_found)");
                            viChecklistItemActivity.showSnackbar(errorMessage);
                        }
                    } else {
                        viChecklistItemActivity.showPhotoLimitReached();
                    }
                } else {
                    // The grant result is delivered to the activity's onRequestPermissionsResult
                    // under this request code, which that code must match.
                    ActivityCompat.requestPermissions(viChecklistItemActivity, permissions, 50485);
                }
                break;
            }
            // Any action value other than 0 to 5 ends here, so the target must then be a
            // VISignatureActivity.
            default: {
                VISignatureActivity visSignatureActivity = (VISignatureActivity) target;
                String entrySelected = VISignatureActivity.TAG;
                Intrinsics.checkNotNullParameter(visSignatureActivity, "this$0");
                // Zeroing signedTime marks the signature as unsigned before the pad is cleared.
                visSignatureActivity.signedTime = 0L;
                AbstractViSignatureBinding binding = visSignatureActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // binding must be initialised before each use below; any pending clear animation
                // on the pad is cancelled before clear(true) runs.
                binding.signaturePad.cancelClearAnimation();
                binding = visSignatureActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The binding field is read again before each use, and each read throws if it is
                // null.
                binding.signaturePad.clear(true);
                binding = visSignatureActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // GONE, so the reset control is hidden along with its layout space until a new
                // signature is drawn.
                binding.clearButton.setVisibility(View.GONE);
                binding = visSignatureActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The message is anchored to the root layout.
                Snackbar.make(binding.rootLayout, visSignatureActivity.getResources().getString(R.string.alertdialog_title_job_reset), Snackbar.LENGTH_SHORT).show();
                break;
            }
        }
    }

}
