/*
 * Turns a tap on the stop's action menu into work on the host activity: a permission check, an
 * activity launch, a follow-up dialog, or a direct change to the activity's public fields.
 * onItemClick first dismisses the menu and reads the tapped item's description, then picks one
 * branch. Item 0 is always the signature slot and items 1 through photoPaths.length are photo
 * slots, chosen by index. Every later item is matched by comparing its description with string
 * resources, and the first match wins. Follow-up dialogs either write back into the activity
 * through anonymous listeners, which usually set modified, or hand this listener to small listener
 * classes. The only mutable state kept here is the busy flag, which lets one tap through and drops
 * repeats.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.SollavikSignatureActivity;
import com.sollavik.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import api.DeliveryStop;
import api.FailedDelivery;
import api.MenuOption;
import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.jobs.EtaLookupDialog;
import androidx.core.content.ContextCompat;
import logging.FileLog;
import androidx.core.app.ActivityCompat;
import scanner.QrScannerBuilder;

/**
 * Implements the item callback that GestureClickListener invokes. The menu dialog and item list
 * are fixed when the object is built, and within this class busy is only ever set to true. So one
 * instance serves one shown menu for one accepted tap.
 */
public class PodMenuItemClickListener implements GestureClickListener.OnItemClickListener {
    /**
     * Host activity for the stop. Every branch and every nested dialog listener reads and writes
     * its public fields directly: paths, config, job identifiers, captured values and the modified
     * flag.
     */
    public final SollavikPodActivity activity;
    /**
     * The menu this listener belongs to. It is dismissed before any branch runs, so follow-up
     * dialogs, pickers and scanners open with the menu already closed.
     */
    public final AlertDialog dialog;
    /**
     * Raw list of MenuOption entries in the order the menu shows them. The click position indexes
     * it directly. The order must be the signature entry first, then one entry per photo path,
     * then the text-matched actions, or the index-based branches will act on the wrong item.
     */
    public final ArrayList items;
    /**
     * Shared guard for all branches. Each branch checks it and sets it to true before acting. A
     * later tap arriving while it is true only writes a log line, so any second tap on this
     * instance is dropped, whichever item it hits.
     */
    public boolean busy;

    /**
     * busy starts false so the first tap on a freshly shown menu is handled.
     */
    public PodMenuItemClickListener(SollavikPodActivity activity, AlertDialog dialog, ArrayList items) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        busy = false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Dismissing first means a tap that is dropped by busy, or that matches no branch, still
        // closes the menu.
        dialog.dismiss();
        Log.d("SollavikPodActivity", "onItemClick: " + position);
        // The description is read before any branch, even for the index-based signature and photo
        // branches. An out-of-range position therefore fails here with the list's index exception.
        // Text-matched branches need this string to equal the resource text exactly. An item whose
        // text matches none of them does nothing beyond closing the menu and logging.
        final String cmd = ((MenuOption) items.get(position)).getDescription();
        // Index 0 is treated as the signature slot whatever its text says. It either starts a
        // signature capture or offers to remove the existing signature.
        if (position == 0) {
            if (!busy) {
                busy = true;
                // Whether a file exists at signaturePath decides between adding and removing, not
                // any in-memory flag. A path whose file is missing leads to the capture path, and
                // a file that survives a failed delete leads back to the remove path.
                if (!new File(activity.signaturePath).exists()) { // add signature
                    try {
                        String[] perms;
                        // The permission set depends on the platform level. From API 33 only media
                        // location is checked. API 29 to 32 adds the external storage read and
                        // write pair. Older levels check only that pair, because media location
                        // permission first appears in API 29.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            perms = new String[]{"android.permission.ACCESS_MEDIA_LOCATION"};
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            perms = new String[]{"android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        } else {
                            perms = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        }
                        // When every listed permission is held, the signature screen is launched.
                        // Otherwise a permission request is made and this tap ends without
                        // launching anything.
                        if (SollavikUtil.hasPermissions(activity, perms)) {
                            Intent intent = new Intent(activity, SollavikSignatureActivity.class);
                            // The signature screen gets the file path to write, the receiver name,
                            // a boolean that is true only when getSigName() returns 1, and the
                            // whole config object.
                            intent.putExtra("path", activity.signaturePath);
                            intent.putExtra("name", activity.receiverName);
                            intent.putExtra("sig_name", activity.config.getSigName() == 1);
                            intent.putExtra("cfg", activity.config);
                            // Request code 0 keeps this result apart from the gallery picks, which
                            // use the photo slot number, 1 or higher, as their request code.
                            activity.startActivityForResult(intent, 0);
                        } else {
                            Log.d("SollavikPodActivity", "requesting permissions: ");
                            // All permission requests in this listener share this request code,
                            // whichever item made them.
                            ActivityCompat.requestPermissions(activity, perms,
                                    50485);
                        }
                    } catch (Exception e) {
                        Log.e("SollavikPodActivity", e.toString());
                    }
                } else { // remove signature
                    String[] perms;
                    // From API 30 no permission is listed before removal is offered. Earlier
                    // levels need external storage write access to delete the file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        perms = new String[0];
                    } else {
                        perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                    }
                    if (SollavikUtil.hasPermissions(activity, perms)) {
                        // Removal waits for Yes on this confirm dialog; until then no file or
                        // field is touched.
                        final AlertDialog removeSignatureDialog = new AlertDialog.Builder(activity).create();
                        removeSignatureDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        removeSignatureDialog.setTitle(R.string.alertdialog_title_remove_signature);
                        removeSignatureDialog.setMessage(activity.resources.getString(R.string.alertdialog_message_remove_signature));
                        removeSignatureDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the POD image path points at the signature file itself, it is
                                // blanked first so it does not name a file that is about to be
                                // deleted.
                                if (activity.podImagePath.equals(activity.signaturePath)) {
                                    activity.podImagePath = "";
                                }
                                File f1 = new File(activity.signaturePath);
                                // A failed delete is only written to the file log. The fields
                                // below are cleared either way. If the file survives, the next tap
                                // on item 0 offers removal again because that branch tests the
                                // file.
                                if (!f1.delete()) {
                                    FileLog.log(f1, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                                }
                                // Receiver name and signed time are reset alongside the file. The
                                // proof button is refreshed after the name is cleared, and
                                // modified marks the stop as changed.
                                activity.receiverName = "";
                                activity.updateProofButton();
                                activity.signedTime = 0L;
                                activity.modified = true;
                                activity.showSnackbar(activity.resources.getString(R.string.darryl_action_signature_removed));
                            }
                        });
                        removeSignatureDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // there is nothing to do here
                            }
                        });
                        removeSignatureDialog.show();

                    } else {
                        // Without the permission only a request is made, and no confirm dialog
                        // appears on this tap.
                        ActivityCompat.requestPermissions(activity, perms, 50485);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked signature secondary click for A15 Pixel bug");
            }
        } else if (position >= 1 && position <= activity.photoPaths.length) {
            // Photo slots are 1-based in the menu and 0-based in photoPaths. For example, with
            // three paths, tapping item 2 checks photoPaths[1] and records 2 as the pending slot.
            if (!busy) {
                busy = true;
                // The slot number is stored on the activity before any dialog or launch. The
                // gallery pick below uses it as its request code.
                activity.pendingPhotoIndex = position;
                // An empty slot, meaning no file at its path, offers to add a photo. A slot whose
                // file exists offers removal instead.
                if (!new File(activity.photoPaths[position - 1]).exists()) {
                    // Only when getAllowGallery() returns 1 does a two-item submenu offer camera
                    // or gallery. Any other value goes straight to the camera path further down.
                    if (activity.config.getAllowGallery() == 1) {
                        // Submenu order is relied on by the switch below: index 0 is take photo
                        // and index 1 is choose from gallery.
                        ArrayList proofMenuOptions = new ArrayList<>();
                        proofMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_take_new_photo), R.drawable.menu_add_photo_proof));
                        proofMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_choose_from_gallery), R.drawable.menu_choose_from_gallery));
                        LayoutInflater inflater = activity.getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.custom_mini_menu_options, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(dialogLayout);
                        AlertDialog mmenu = builder.create();
                        ImageView ivClose = (ImageView) BarcodeUtils.styleDialogAndFindView(mmenu, android.R.color.transparent, 80, dialogLayout, R.id.ivCloseMenu);
                        // The close icon dismisses the submenu without choosing anything, which
                        // leaves the slot empty.
                        ivClose.setOnClickListener(new DismissClickListener2(mmenu, 2));
                        RecyclerView recyclerView = dialogLayout.findViewById(R.id.rvMenuOptions);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        MenuOptionAdapter adapter = new MenuOptionAdapter(proofMenuOptions);
                        recyclerView.setAdapter(adapter);
                        // Final reference so the anonymous listener can dismiss the submenu it is
                        // attached to.
                        final AlertDialog menu = mmenu;
                        recyclerView.addOnItemTouchListener(new GestureClickListener(activity, recyclerView, new GestureClickListener.OnItemClickListener() {
                            // This field shadows the outer busy flag, so submenu taps are guarded
                            // by their own flag. The outer flag is already true by the time the
                            // submenu is shown.
                            public boolean busy = false;

                            @Override
                            public void onItemClick(View view, int position) {
                                menu.dismiss();
                                switch (position) {
                                    case 0:
                                        if (!busy) {
                                            busy = true;
                                            String[] perms;
                                            // From API 30 only camera permission is checked;
                                            // earlier levels also check external storage write
                                            // access.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                perms = new String[]{"android.permission.CAMERA"};
                                            } else {
                                                perms = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                                            }
                                            if (SollavikUtil.hasPermissions(activity, perms)) {
                                                // This submenu calls capturePhoto on the activity.
                                                // The direct path below goes through
                                                // accessCapturePhoto instead.
                                                activity.capturePhoto();
                                            } else {
                                                ActivityCompat.requestPermissions(activity, perms, 50485);
                                            }
                                        } else {
                                            Log.e("SollavikMainActivity", "blocked take new photo submenu secondary click for A15 Pixel bug");
                                        }
                                        break;
                                    case 1:
                                        if (!busy) {
                                            busy = true;
                                            try {
                                                String[] perms;
                                                // From API 30 the gallery pick lists no permission;
                                                // earlier levels check storage read and write.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                    perms = new String[]{};
                                                } else {
                                                    perms = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                                                }
                                                if (SollavikUtil.hasPermissions(activity, perms)) {
                                                    // The photo source is marked as "g" on the activity
                                                    // before the picker starts; the camera branch of
                                                    // this submenu does not set it here.
                                                    activity.photoSource = "g";
                                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                                    intent.setType("image/*");
                                                    // The pick asks for any image type and uses the slot
                                                    // number as its request code. For example, the third
                                                    // slot launches with request code 3.
                                                    activity.startActivityForResult(intent, activity.pendingPhotoIndex);
                                                } else {
                                                    ActivityCompat.requestPermissions(activity, perms, 50485);
                                                }
                                            } catch (Exception e) {
                                                Log.e("SollavikPodActivity", e.toString());
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setType("image/*");
                                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                                    // The chooser launch reuses the same slot request
                                                    // code as the direct pick.
                                                    activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), activity.pendingPhotoIndex);
                                                } catch (Exception e2) {
                                                    Log.e("SollavikPodActivity", e2.toString());
                                                }
                                            }
                                        } else {
                                            // mitigation of A15 Pixel double click bug
                                            Log.e("SollavikMainActivity", "blocked upload from gallery submenu secondary click for A15 Pixel bug");
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        }));
                        // The submenu is shown only after its touch listener is attached.
                        mmenu.show();
                    } else {
                        String[] perms;
                        // Camera path used when gallery choice is off: same permission split as
                        // the submenu's camera item, with camera only from API 30.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            perms = new String[]{"android.permission.CAMERA"};
                        } else {
                            perms = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                        }
                        if (SollavikUtil.hasPermissions(activity, perms)) {
                            // The pending slot number was already stored above, before this call.
                            SollavikPodActivity.accessCapturePhoto(activity);
                        } else {
                            ActivityCompat.requestPermissions(activity, perms, 50485);
                        }
                    }
                } else {
                    String[] perms;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Deleting a stored photo lists no permission from API 30; earlier levels
                        // check storage write access.
                        perms = new String[]{};
                    } else {
                        perms = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                    }
                    if (SollavikUtil.hasPermissions(activity, perms)) {
                        AlertDialog builder = new AlertDialog.Builder(activity).create();
                        builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        // The 1-based slot number is passed into both the title and message
                        // formats, so the user sees the slot as numbered in the menu.
                        builder.setTitle(String.format(activity.resources.getString(R.string.alertdialog_title_remove_photo_proof), (position)));
                        builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_photo_proof), (position)));
                        // The remove listener gets this listener, the 1-based slot number and the
                        // matching 0-based array index. For the second slot these are 2 and 1.
                        builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new PhotoProofRemoveListener(this, position, (position - 1)));
                        builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // there is nothing to do here
                            }
                        });
                        builder.show();
                    } else {
                        ActivityCompat.requestPermissions(activity, perms, 50485);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked photo secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_capture_qr_barcode))) {
            // QR and barcode scanning check only the camera permission on every platform level.
            if (!busy) {
                busy = true;
                String[] slist = {"android.permission.CAMERA"};
                if (SollavikUtil.hasPermissions(activity, slist)) {
                    // The scanner is set to locked orientation, a beep on a read and no saved
                    // barcode image, then started from the activity.
                    QrScannerBuilder scanner = new QrScannerBuilder(activity);
                    scanner.setOrientationLocked(true);
                    scanner.setBeepEnabled(true);
                    scanner.setBarcodeImageEnabled(false);
                    scanner.initiateScan();
                } else {
                    ActivityCompat.requestPermissions(activity, slist, 50485);
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked capture QR/Barcode secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_qr_barcode))) {
            if (!busy) {
                busy = true;
                // The confirm message includes the current barcodeValue so the user sees which
                // code is being removed.
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_qr_barcode);
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_qr_barcode), activity.barcodeValue));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes shows a snackbar, empties barcodeValue, refreshes the proof button
                        // and marks the stop modified.
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_qr_removed));
                        activity.barcodeValue = "";
                        activity.updateProofButton();
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove QR/Barcode secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_head_to_location))) {
            if (!busy) {
                busy = true;
                // headToTime is set before the ETA or datastore step, so it is recorded on the
                // activity in every case, including demo mode and the ETA path.
                activity.headToTime = System.currentTimeMillis();
                activity.showSnackbar(activity.resources.getString(R.string.darryl_action_head_to_location));
                // With ETA enabled, meaning getEtaEnabled() is 1, the lookup dialog is built with
                // the address, job id, current time, demo flag and ETA mode, and this branch saves
                // no records itself. Otherwise records are saved here unless demo mode is on.
                if (activity.config.getEtaEnabled() == 1) {
                    new EtaLookupDialog(activity, activity.address, activity.jobId, System.currentTimeMillis(), activity.demoMode, activity.config.getEtaMode());
                } else if (!activity.demoMode) {
                    // The head record holds the job id, the current time, empty strings and true.
                    // The cancel branch builds the same record type with false and the chosen
                    // reason.
                    FailedDelivery head = new FailedDelivery(activity.jobId, System.currentTimeMillis(), "", "", true, 0L, 0, 0L);
                    SollavikUtil.saveHeadRecord(activity.getApplicationContext(), head);
                    // Save Head/Cancellation to Persisted Entity Record
                    DeliveryStop POD = SollavikUtil.getPodById(activity.getApplicationContext(), activity.jobId); // Update Head Field on Persisted POD Record
                    // An existing stop only gets a new head time. A missing one is built from the
                    // activity's status, items, job type and job id, with a zero-filled long array
                    // sized by requirementFlags[0]. For example, a flag value of 3 gives three
                    // zeros.
                    if (POD != null) {
                        POD.setHead(System.currentTimeMillis());
                    } else {
                        // Instantiate New POD Object if POD Not Found in Datastore
                        POD = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null,
                                null, null, null, null, activity.requirementFlags[0], 0L, 0L, 0L, 0L,
                                System.currentTimeMillis(), new long[activity.requirementFlags[0]], activity.jobId, activity.status,
                                "", "", "", "", activity.items, 0L, 0L, System.currentTimeMillis(),
                                0, 0L, activity.jobType, null, null, null,
                                false, false, false, 0L, 0.0, 0.0);
                    }
                    // The stop is saved whether it was loaded or newly built. Each
                    // System.currentTimeMillis() call here is separate, so the saved times can
                    // differ by a few milliseconds from headToTime.
                    SollavikUtil.savePodRecord(activity.getApplicationContext(), POD); // Save Latest Stop Instance to Datastore
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked head to location secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_cancel_head_to_location))) {
            if (!busy) {
                busy = true;
                // Four cancel reasons are listed in this order. The chosen entry's description
                // text becomes the stored reason.
                ArrayList cancelMenuOptions = new ArrayList<>();
                cancelMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_traffic_jam), R.drawable.onboarding_default_dot));
                cancelMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_change_route), R.drawable.onboarding_default_dot));
                cancelMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_out_of_time), R.drawable.onboarding_default_dot));
                cancelMenuOptions.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_bad_weather), R.drawable.onboarding_default_dot));
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.custom_mini_menu_options, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                AlertDialog mmenu = builder.create();
                ImageView ivClose = (ImageView) BarcodeUtils.styleDialogAndFindView(mmenu, android.R.color.transparent, 80, dialogLayout, R.id.ivCloseMenu);
                // The close icon dismisses the reason menu without recording anything; headToTime
                // keeps its value.
                ivClose.setOnClickListener(new DismissClickListener2(mmenu, 1));
                RecyclerView recyclerView = dialogLayout.findViewById(R.id.rvMenuOptions);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                MenuOptionAdapter adapter = new MenuOptionAdapter(cancelMenuOptions);
                recyclerView.setAdapter(adapter);
                ((TextView) dialogLayout.findViewById(R.id.tvSelectAction)).setText(activity.resources.getString(R.string.alertdialog_title_select_reason));
                final AlertDialog finalMmenu = mmenu;
                recyclerView.addOnItemTouchListener(new GestureClickListener(activity, recyclerView, new GestureClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        finalMmenu.dismiss();
                        // The reason is the localized description of the chosen option, so the
                        // stored reason text depends on the device language.
                        final String cancelReason = ((MenuOption) cancelMenuOptions.get(position)).description;
                        String message = activity.getString(R.string.darryl_action_cancel_head_to_location) + " " + cancelReason;
                        // The snackbar appears for every choice, before the cancel check below
                        // decides whether anything is reset.
                        activity.showSnackbar(message);
                        if (!cancelReason.equals(activity.resources.getString(R.string.alertdialog_item_cancel))) { // ignore if user clicked cancel
                            // headToTime is cleared in demo mode too; only the datastore writes
                            // depend on demoMode.
                            activity.headToTime = 0L;
                            if (!activity.demoMode) { // set the datastore POD record unless demo mode is enabled
                                // false marks this record as a cancellation, and the chosen reason
                                // text is stored with it.
                                FailedDelivery cancel = new FailedDelivery(activity.jobId, System.currentTimeMillis(), "", cancelReason, false, 0L, 0, 0L);
                                SollavikUtil.saveHeadRecord(activity.getApplicationContext(), cancel);
                                // Save Head/Cancellation to Persisted Entity Record
                                DeliveryStop POD = SollavikUtil.getPodById(activity.getApplicationContext(), activity.jobId); // Update Head Field on Persisted POD Record
                                if (POD != null) {
                                    // An existing stop has its head time set back to 0. A missing
                                    // stop is built exactly as in the head branch except that 0
                                    // takes the place of the current time.
                                    POD.head = 0L; // Clear Head Time on Persisted POD Record
                                } else {
                                    // Instantiate New POD Object if POD Not Found in Datastore
                                    POD = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null,
                                            null, null, null, null, activity.requirementFlags[0], 0L, 0L, 0L, 0L,
                                            0L, new long[activity.requirementFlags[0]], activity.jobId, activity.status,
                                            "", "", "", "", activity.items, 0L, 0L, System.currentTimeMillis(),
                                            0, 0L, activity.jobType, null, null, null,
                                            false, false, false, 0L, 0.0, 0.0);
                                }
                                SollavikUtil.savePodRecord(activity.getApplicationContext(), POD); // Save Latest Stop Instance to Datastore
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
                mmenu.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked cancel head to location secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_arrived_at_location))) {
            if (!busy) {
                busy = true;
                // Location verification starts only when all four hold: geofenced is set,
                // accessLocationUpdated returns false, location permission is granted, and GPS is on.
                // Every other combination goes straight to the arrived dialog.
                if (activity.geofenced) { // under location verification, verify the location first when permission and GPS are available
                    if (!SollavikPodActivity.accessLocationUpdated(activity)) {
                        if (SollavikPodActivity.accessHasLocationPermission(activity)) {
                            if (SollavikPodActivity.accessIsGpsEnabled(activity)) {
                                SollavikPodActivity.accessVerifyLocation(activity, "arrive_at_selected");
                            } else {
                                SollavikPodActivity.accessShowArrivedDialog(activity);
                            }
                        } else {
                            SollavikPodActivity.accessShowArrivedDialog(activity);
                        }
                    } else {
                        SollavikPodActivity.accessShowArrivedDialog(activity);
                    }
                } else {
                    SollavikPodActivity.accessShowArrivedDialog(activity);
                }

            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked arrived at location secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_cancel_arrived_at_location))) {
            if (!busy) {
                busy = true;
                // The cancel-arrival confirmation uses a custom yes/no layout with its own icon,
                // back and OK buttons, rather than the stock dialog buttons.
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_icon_dialog_yes_no, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog acceptDialog = builder.create();
                acceptDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView ivCustomIcon = dialogLayout.findViewById(R.id.ivCustomIcon);
                ivCustomIcon.setBackground(ContextCompat.getDrawable(activity.appContext, R.drawable.menu_cancel_arrived_at_location));
                TextView tvCustomIconDialogContents = dialogLayout.findViewById(R.id.tvCustomIconDialogContents);
                // The message is filled with the address and arrivalTime, a millisecond timestamp
                // formatted as yyyy-MM-dd HH:mm:ss in the device's default locale and time zone.
                tvCustomIconDialogContents.setText(String.format(activity.resources.getString(R.string.alertdialog_message_cancel_arrived_at_location), activity.address, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(activity.arrivalTime))));
                tvCustomIconDialogContents.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                Button buttonCustomIconDialogBack = dialogLayout.findViewById(R.id.buttonCustomIconDialogBack);
                buttonCustomIconDialogBack.setOnClickListener(new DismissClickListener2(acceptDialog, 5));
                Button buttonCustomIconDialogOk = dialogLayout.findViewById(R.id.buttonCustomIconDialogOk);
                // OK hands this listener, the dialog and 2 to ActionClickListener4. Back only goes
                // to the dismiss listener, so no arrival state changes here.
                buttonCustomIconDialogOk.setOnClickListener(new ActionClickListener4(this, acceptDialog, 2));
                acceptDialog.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked cancel arrived at location secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_package_weight))) {
            if (!busy) {
                busy = true;
                // The same edit-text layout serves weight, temperature, hold time, paid amount,
                // utilization, crates and pallets. Only the title, hint, input type, dismiss
                // argument and OK listener differ.
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_package_weight));
                EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_package_weight));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Weight uses a numeric keyboard that allows a decimal point but no minus sign.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 3));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // InputConfirmListener gets the dialog and the text field so it can read the typed
                // value and close the dialog.
                buttonCustomEtDialogOk.setOnClickListener(new InputConfirmListener(this, weightDialog, etCustomEtDialog, 1));
                weightDialog.show();
                // Focus is requested after show, once the dialog window exists. The keyboard is
                // forced visible only when the field took focus and the window is present.
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }

            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter package weight secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_package_weight))) {
            if (!busy) {
                busy = true;
                // Each remove entry follows one pattern: a plain confirm dialog whose message
                // shows the current value, Yes shows a snackbar, sets the field to null and marks
                // modified, and Cancel changes nothing.
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_package_weight);
                // The current weight is formatted into the message, so a null weight appears as
                // whatever the format string makes of null.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_package_weight), activity.weight));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_package_weight));
                        // null, not zero, marks the weight as absent.
                        activity.weight = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove package weight secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_temperature))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_temperature));
                EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_temperature));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Temperature is the only decimal field here that also allows a minus sign on the
                // keyboard.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 4));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                buttonCustomEtDialogOk.setOnClickListener(new NumberInputListener(this, weightDialog, etCustomEtDialog, 2));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter temperature secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_temperature))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_temperature);
                // The current temperature fills the message so the user sees the value being
                // removed.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_temperature), activity.temperature));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_temperature));
                        // null marks the temperature as absent.
                        activity.temperature = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove temperature secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_hold_time))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_hold_time));
                EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_hold_time));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Hold time takes unsigned decimals.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 4));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // NumberInputListener is shared by hold time (0), pallets (1) and temperature
                // (2), and only this last argument differs between them.
                buttonCustomEtDialogOk.setOnClickListener(new NumberInputListener(this, weightDialog, etCustomEtDialog, 0));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter hold time secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_hold_time))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_hold_time);
                // The current hold time fills the confirm message.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_hold_time), activity.holdTime));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_hold_time));
                        // null marks the hold time as absent.
                        activity.holdTime = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove hold time secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_paid_amount))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_paid_amount));
                final EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_paid_amount));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Paid amount takes unsigned decimals; the text field is final but is passed to
                // the OK listener rather than captured.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 3));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // PaidAmountClickListener receives this listener, the dialog, the field and 1.
                buttonCustomEtDialogOk.setOnClickListener(new PaidAmountClickListener(this, weightDialog, etCustomEtDialog, 1));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter paid amount secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_paid_amount))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_paid_amount);
                // The current paidAmount fills the confirm message.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_paid_amount), activity.paidAmount));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_paid_amount));
                        // null marks the paid amount as absent.
                        activity.paidAmount = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove paid amount secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_utilization))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_utilization));
                final EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_utilization));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Utilization takes unsigned decimals.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 4));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // UtilizationInputListener takes no trailing number, unlike the other input
                // listeners built in this method.
                buttonCustomEtDialogOk.setOnClickListener(new UtilizationInputListener(this, weightDialog, etCustomEtDialog));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter utilization secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_utilization))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_utilization);
                // The current utilization fills the confirm message.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_utilization), activity.utilization));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_utilization));
                        // null marks utilization as absent.
                        activity.utilization = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove utilization secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_crates))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_crates));
                EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_crates));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Crates are whole numbers: the keyboard allows a minus sign but no decimal point.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 2));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // InputConfirmListener also serves the weight dialog, which passes 1. This entry
                // passes 0.
                buttonCustomEtDialogOk.setOnClickListener(new InputConfirmListener(this, weightDialog, etCustomEtDialog, 0));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter crates secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_crates))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_crates);
                // The current crate count fills the confirm message.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_crates), activity.crateCount));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_crates));
                        // null marks the crate count as absent.
                        activity.crateCount = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove crates secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_enter_pallets))) {
            if (!busy) {
                busy = true;
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogLayout);
                final AlertDialog weightDialog = builder.create();
                Window window = weightDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                TextView tvCustomEtDialogTitle = dialogLayout.findViewById(R.id.tvCustomEtDialogTitle);
                tvCustomEtDialogTitle.setText(activity.resources.getString(R.string.alertdialog_message_enter_pallets));
                EditText etCustomEtDialog = dialogLayout.findViewById(R.id.etCustomEtDialog);
                etCustomEtDialog.setHint(activity.resources.getString(R.string.alertdialog_title_enter_pallets));
                etCustomEtDialog.setImeActionLabel(activity.resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                // Pallets, like crates, are whole numbers that may carry a minus sign.
                etCustomEtDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                Button buttonCustomEtDialogBack = dialogLayout.findViewById(R.id.buttonCustomEtDialogBack);
                buttonCustomEtDialogBack.setOnClickListener(new DismissClickListener2(weightDialog, 3));
                Button buttonCustomEtDialogOk = dialogLayout.findViewById(R.id.buttonCustomEtDialogOk);
                // NumberInputListener gets the pallet dialog, its text field and 1.
                buttonCustomEtDialogOk.setOnClickListener(new NumberInputListener(this, weightDialog, etCustomEtDialog, 1));
                weightDialog.show();
                if (etCustomEtDialog.requestFocus()) {
                    Window windowRef = weightDialog.getWindow();
                    if (windowRef != null) {
                        windowRef.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked enter pallets secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_remove_pallets))) {
            if (!busy) {
                busy = true;
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_remove_pallets);
                // The current pallet count fills the confirm message.
                builder.setMessage(String.format(activity.resources.getString(R.string.alertdialog_message_remove_pallets), activity.palletCount));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.showSnackbar(activity.resources.getString(R.string.darryl_action_remove_pallets));
                        // null marks the pallet count as absent.
                        activity.palletCount = null;
                        activity.modified = true;
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked remove pallets secondary click for A15 Pixel bug");
            }
        } else if (cmd.equals(activity.resources.getString(R.string.alertdialog_item_reattempt_job))) {
            if (!busy) {
                busy = true;
                // Reattempting asks for confirmation first; Cancel leaves everything as it is.
                AlertDialog builder = new AlertDialog.Builder(activity).create();
                builder.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                builder.setTitle(R.string.alertdialog_title_reattempt_job);
                builder.setMessage(activity.resources.getString(R.string.alertdialog_message_reattempt_job));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes passes the activity's currentStatus and 256 to returnResult, with no
                        // field changed here before the call.
                        activity.returnResult(activity.currentStatus, 256);
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // there is nothing to do here
                    }
                });
                builder.show();
            } else {
                // mitigation of A15 Pixel double click bug
                Log.e("SollavikMainActivity", "blocked reattempt job secondary click for A15 Pixel bug");
            }
        }
    }

    /**
     * Long presses on the main menu do nothing here and do not dismiss it or touch busy.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }
}
