/*
 * Shows one job's line items in a filterable list and lets the user change them one item at a
 * time: take or remove a proof photo, reject or restore the item, attach or remove scanned serial
 * barcodes, change its quantity, and check items off by scanning or typing a SKU. Every edit
 * changes elements of jobItems in place and sets dataChanged, and returnResult hands both back to
 * the caller. Camera and scanner work goes through startActivityForResult, so photoPath,
 * selectedPosition and scanMode are set before launching and saved with the instance state,
 * because onActivityResult uses them to place the result.
 */
package com.sollavik.app;

import logging.FileLog;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import base.ActivityBase;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuOptionAdapter;
import app.events.ActionReceiver;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.events.KeepAwakeReceiver;
import app.listeners.ActivityActionListener;
import app.listeners.AppPrefs;
import app.listeners.BarcodeUtils;
import app.listeners.DismissClickListener2;
import app.listeners.DismissKeyboardListener;
import app.listeners.DismissKeyboardOnDialogListener;
import app.listeners.InputConfirmListener;
import app.listeners.JobDialogClickListener;
import app.listeners.JobDialogShowListener;
import app.listeners.JobItemAdapter;
import app.listeners.JobNoOpDialogListener;
import app.listeners.JobQuantityClickListener;
import app.listeners.RejectQuantityClickListener;
import app.listeners.DialogActionClickListener;
import app.listeners.TextInputConfirmListener;

import api.DeliveryConfig;
import api.LineItem;
import api.MenuOption;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class SollavikJobActivity extends ActivityBase {
    private static final String TAG = "SollavikJobActivity";
    /**
     * Read (and not used) by the listeners that act for this screen.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Routes a scanner result in onActivityResult. LIST appends the code to the tapped item's
     * serial numbers, SEARCH puts it in the search field, and CORRECT marks the item with that SKU
     * as checked. scanMode is assigned just before each scan starts, and it is saved with the
     * instance state so a recreated screen still routes the result.
     */
    private static final int SCAN_MODE_LIST = 1;
    private static final int SCAN_MODE_SEARCH = 2;
    private static final int SCAN_MODE_CORRECT = 3;
    /**
     * onActivityResult treats a result with this request code as coming from the barcode scanner
     * and passes it to IntentIntegrator.parseActivityResult. Scans here are started with
     * IntentIntegrator.initiateScan, which supplies the request code itself.
     */
    private static final int QR_BARCODE_SCANNED = 49374;
    /**
     * Request code of the camera intent. On this code onActivityResult scales, rotates,
     * face-checks and re-saves the photo, or deletes the file.
     */
    private static final int PHOTO_CAPTURED = 0;
    /**
     * Shared by every runtime permission request in this class, whatever action made it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 50485;
    /**
     * Review modes passed in the "mode" extra and to SollavikReviewActivity.
     */
    private static final int REVIEW_MODE_JOBS = 1;
    /**
     * Sent to SollavikReviewActivity by showIncomingJobsDialog.
     */
    private static final int REVIEW_MODE_INCOMING = 8;
    /**
     * Sent to SollavikReviewActivity by showOpenJobsDialog.
     */
    private static final int REVIEW_MODE_OPEN_JOBS = 32;

    /**
     * Plays the error sound when a scanned or typed code matches no item. beepSoundId is the id
     * that SoundPool.load returned in onCreate. Loading runs asynchronously, so a play issued
     * before it finishes makes no sound.
     */
    public SoundPool soundPool;
    public int beepSoundId;

    public ListView list;
    public Button backButton, clearSearchButton, clearTextButton;
    public ImageButton menuButton, scanButton;
    public EditText searchField;
    public TextView reviewModeText;

    public BroadcastReceiver batteryReceiver, pushReceiver;
    public JobItemAdapter jobItemAdapter;
    public AppPrefs deviceIdentity;
    public Resources resources;
    /**
     * The list the adapter shows and the list returned to the caller. Every edit changes its
     * elements, found by itemId or sku.
     */
    public ArrayList<LineItem> jobItems;

    /**
     * scanDialog holds only the CORRECT-mode result dialog, which onDestroy dismisses. The other
     * three are kept so their show methods can skip building a second copy while one is still on
     * screen.
     */
    public AlertDialog scanDialog, jobsUpdatedDialog, incomingJobsDialog, openJobsDialog;
    /**
     * Built in onCreate for speed, with landmarks, contours and classification switched off and a
     * minimum face size of 0.1 of the image. onActivityResult only asks whether any face was
     * found.
     */
    public FaceDetector faceDetector;

    /**
     * Supplies options, where a value above 0 at index 12 adds the change-quantity entry to the
     * row menu, and photoSize, which onActivityResult passes to loadScaledBitmap.
     */
    public DeliveryConfig jobConfig;

    /**
     * selectedPosition is the adapter position of the last tapped row, and a LIST scan result goes
     * to the item found there. qrIndex is the serial slot picked in the manage-barcodes list.
     * resetCount is the value that restore writes into rejected.
     */
    public int mode, selectedPosition, lastIndex, resetCount, qrIndex, scanMode;
    /**
     * photoPath points to the proof photo file of the last tapped item. The camera writes to it,
     * and onActivityResult reads, overwrites or deletes it.
     */
    public String photoPath, searchText, jobType;

    /**
     * When readOnly is set, a row tap only shows an information dialog. dataChanged records that
     * some edit ran, and returnResult returns it under "mod".
     */
    public boolean readOnly, dataChanged;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);

        // A VM policy built with no options turns on no checks, and it replaces any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Reference resources resource
        resources = getResources();

        // Reference alert dialogs
        jobsUpdatedDialog = null;
        incomingJobsDialog = null;
        openJobsDialog = null;

        SollavikUtil.runInBackground(this);

        deviceIdentity = new AppPrefs(getApplicationContext());

        // Get tracker.
        ((SollavikApplication) getApplication()).getTracker(SollavikApplication.TrackerName.APP_TRACKER);

        // Set up sound-related stuff
        soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        // The sound is loaded once per activity, with priority 1. Only the returned id is kept,
        // and play uses it later.
        beepSoundId = soundPool.load(this.getApplicationContext(), R.raw.error, 1);

        // Reference views that would be needed further
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rl_parent);
        list = (ListView) this.findViewById(R.id.listViewJobItems);
        searchField = (EditText) this.findViewById(R.id.editTextSearchJobItems);
        reviewModeText = (TextView) this.findViewById(R.id.textViewReviewMode);
        backButton = (Button) this.findViewById(R.id.buttonBack);
        scanButton = (ImageButton) this.findViewById(R.id.buttonScanToSearch);
        clearSearchButton = (Button) this.findViewById(R.id.buttonClearSearchJobItems);
        menuButton = (ImageButton) findViewById(R.id.imageButtonMenu);
        clearTextButton = this.findViewById(R.id.clearEditTextButton);

        // Fetch parameters passed
        Intent intent = getIntent();
        // The intent gives the items sent by the caller. Saved state, when there is any, replaces
        // them, so edits made before a recreation are kept and do not revert to the caller's copy.
        jobItems = intent.getParcelableArrayListExtra("items");
        dataChanged = false;
        if (savedInstanceState != null) {
            jobItems = savedInstanceState.getParcelableArrayList("items");
            dataChanged = savedInstanceState.getBoolean("mod");
        }
        jobType = intent.getStringExtra("type");
        jobConfig = intent.getParcelableExtra("cfg");
        readOnly = intent.getBooleanExtra("read_only", false);
        // Without a "mode" extra the screen is in REVIEW_MODE_JOBS, and reviewModeText is hidden
        // below.
        mode = intent.getIntExtra("mode", REVIEW_MODE_JOBS);

        // Hook up the list
        jobItemAdapter = new JobItemAdapter(this, R.layout.listview_job_items, jobItems);
        // The adapter is built on the same list object, so edits to jobItems appear after
        // notifyDataSetChanged or a new filter pass.
        list.setAdapter(jobItemAdapter);
        // Per-launch state is reset here. The photo path and pending scan are restored from
        // savedInstanceState.
        searchText = "";
        photoPath = "";
        selectedPosition = 0;
        lastIndex = 0;
        resetCount = 0;
        qrIndex = 0;
        // If a key is missing from the saved state, the ints come back as 0 and the path as the
        // empty default given here.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
            selectedPosition = savedInstanceState.getInt("selectedPosition");
            scanMode = savedInstanceState.getInt("scanMode");
        }

        // Face detector references
        faceDetector = FaceDetection.getClient(
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_NONE)
                        .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
                        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_NONE)
                        .setMinFaceSize(0.1f)
                        .build());

        // bringToFront raises the banner above its siblings so the list does not cover it. Every
        // mode except REVIEW_MODE_JOBS shows it, and a tap on it goes to ActivityActionListener
        // with code 0.
        reviewModeText.bringToFront();
        if (mode == REVIEW_MODE_JOBS) {
            reviewModeText.setVisibility(View.GONE);
        }
        reviewModeText.setOnClickListener(new ActivityActionListener(this, 0));

        findViewById(R.id.ivSearch).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvSollavikId)).setText(deviceIdentity.getDeviceId());

        // Show the menu dialog
        menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));

        // Return the items to the caller
        backButton.setOnClickListener(new View.OnClickListener() {
            // Uses the same path as the hardware back key, so leaving either way returns the items
            // with RESULT_OK.
            public void onClick(View v) {
                returnResult();
            }
        });

        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button inside the field is visible only while the field has focus.
                clearTextButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged, which runs the filter again with an empty
                // string.
                searchField.setText("");
                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
            }
        });

        // Handler for keyboard events
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Filters on every keystroke. The other two callbacks are left empty because onTextChanged
        // alone is enough.
        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                jobItemAdapter.getFilter().filter(s);
            }
        });

        // Get out of the keyboard
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard. Returning false lets the default editor action
                // handling run too.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
                }
                return false;
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pointToPosition returns INVALID_POSITION for a touch on blank space below the
                // last row or on an empty list, so only a press there hides the keyboard.
                // Returning false leaves scrolling and row clicks to the list.
                int position = list.pointToPosition((int) event.getX(), (int) event.getY());
                if (position == AdapterView.INVALID_POSITION && event.getAction() == MotionEvent.ACTION_DOWN) {
                    SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
                }
                return false;
            }
        });

        // Handler for item click
        list.setOnItemClickListener(new JobItemHandler() {

            public void onItemClick(AdapterView<?> parent,
                                    final View view, final int position, long id) {
                // The keyboard is hidden first in both branches. In read-only mode the only result
                // is an OK dialog, and nothing is changed.
                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
                if (readOnly) {
                    AlertDialog readOnlyDlg = new AlertDialog.Builder(SollavikJobActivity.this).create();
                    readOnlyDlg.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    readOnlyDlg.setTitle(R.string.alertdialog_title_review_mode);
                    readOnlyDlg.setMessage(resources.getString(R.string.alertdialog_message_review_mode));
                    readOnlyDlg.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int i) {
                        }
                    });
                    readOnlyDlg.show();
                } else {
                    // Stored for onActivityResult, which looks up the item for a LIST scan by this
                    // position.
                    selectedPosition = position;
                    final LineItem job = jobItemAdapter.getJob(position);
                    // If the adapter returns no item for the position, the tap ends without a menu
                    // and photoPath is left unchanged.
                    if (job == null) return;
                    // Store path to photo
                    photoPath = new StringBuilder()
                            .append(SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath())
                            .append("/item_").append(job.itemId).append(".jpg").toString();
                    // Create the menu options
                    final ArrayList<MenuOption> options = new ArrayList<>();
                    // For itemId 42 the path is the Sollavik directory plus "/item_42.jpg". There
                    // is one photo per item whatever its quantity, and whether that file exists
                    // decides whether the menu offers taking the photo or removing it.
                    File image = new File(photoPath);
                    if (!image.exists()) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_take_item_photo_proof), R.drawable.menu_add_photo_proof));
                    } else {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_remove_item_photo_proof), R.drawable.menu_remove_photo_proof));
                    }
                    // Reject is always offered. Restore is offered only when rejected is above 0.
                    options.add(new MenuOption(resources.getString(R.string.alertdialog_item_reject_item), R.drawable.menu_reject));
                    if (job.rejected > 0) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_restore_item), R.drawable.menu_force_resubmit));
                    }
                    // The quantity picks the barcode entry. With qty 3 the user gets the manage
                    // list for several codes. With qty 1 the user gets capture while
                    // hasSerialNumbers is false and remove once it is true. With qty 0 or below
                    // there is no barcode entry at all.
                    if (job.qty > 1) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_manage_qr_barcodes), R.drawable.menu_qr_task_scan));
                    } else if (job.qty > 0) {
                        if (!job.hasSerialNumbers()) {
                            options.add(new MenuOption(resources.getString(R.string.alertdialog_item_capture_qr_barcode), R.drawable.menu_qr_task_scan));
                        } else {
                            options.add(new MenuOption(resources.getString(R.string.alertdialog_item_remove_qr_barcode), R.drawable.menu_qr_task_scan));
                        }
                    }

                    // Add to the menu depending on options
                    int[] enabledOptions = jobConfig.options;
                    // The length check stops an options array of 12 or fewer values from throwing.
                    // The entry appears only when index 12 holds a value above 0.
                    if (enabledOptions.length > 12 && enabledOptions[12] > 0) {
                        options.add(new MenuOption(resources.getString(R.string.alertdialog_item_change_item_quantity), R.drawable.menu_change_item_qty));
                    }

                    // Inflate the layout
                    View menuOptionsView = getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);

                    // Show the menu dialog
                    AlertDialog.Builder miniMenuBuilder = new AlertDialog.Builder(SollavikJobActivity.this);
                    miniMenuBuilder.setView(menuOptionsView);
                    final AlertDialog dlg = miniMenuBuilder.create();

                    // Get the close button and attach a listener to it
                    ImageView closeButton = (ImageView) BarcodeUtils.styleDialogAndFindView(dlg,
                            android.R.color.transparent, Gravity.BOTTOM, menuOptionsView, R.id.ivCloseMenu);
                    closeButton.setOnClickListener(new DismissClickListener2(dlg, 0));

                    // Setup the recycler view
                    RecyclerView rvMenuOptions = (RecyclerView) menuOptionsView.findViewById(R.id.rvMenuOptions);
                    rvMenuOptions.setLayoutManager(new LinearLayoutManager(SollavikJobActivity.this));
                    MenuOptionAdapter menuOptAdapter = new MenuOptionAdapter(options);
                    // Rows of the menu map one to one onto options, and onItemClick reads the
                    // chosen entry back by position.
                    rvMenuOptions.setAdapter(menuOptAdapter);

                    // Attach a click listener to the recycler view
                    rvMenuOptions.addOnItemTouchListener(new GestureClickListener(SollavikJobActivity.this, rvMenuOptions, new JobItemDialog() {
                        @Override
                        public void onItemClick(final View view, int position) {
                            // The menu is closed first, so every branch below runs after it is
                            // gone.
                            dlg.dismiss();
                            // Each branch compares the row's text with the resource strings that
                            // built options, so the labels must stay distinct. If two resources
                            // gave the same text, the earlier branch would always win.
                            String action = options.get(position).description;
                            if (action.equals(resources.getString(R.string.alertdialog_item_take_item_photo_proof))) {
                                Context appContext = getApplicationContext();
                                try {
                                    String[] permissions;
                                    // From API 30 only CAMERA is checked. Older releases must also
                                    // grant WRITE_EXTERNAL_STORAGE before the camera is launched.
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        permissions = new String[]{permission.CAMERA};
                                    } else {
                                        permissions = new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE};
                                    }
                                    if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
                                        try {
                                            // EXTRA_OUTPUT makes the camera write the full-size
                                            // image to photoPath through a FileProvider content
                                            // URI. The authority must match the provider that the
                                            // app declares, or getUriForFile throws and the outer
                                            // catch logs the error. The grant flags let the camera
                                            // app write to that URI.
                                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            File photoFile = new File(photoPath);
                                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    FileProvider.getUriForFile(getApplicationContext(), "com.sollavik.app.provider", photoFile));
                                            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                            startActivityForResult(captureIntent, PHOTO_CAPTURED);
                                        } catch (ActivityNotFoundException ex) {
                                            Log.d(TAG, "capturePhoto: ACTION_IMAGE_CAPTURE not found");
                                            Context toastContext;
                                            // Fall back to a known camera app when no default one handles the intent
                                            if (SollavikUtil.isPackageInstalled(appContext, "net.sourceforge.opencamera")) {
                                                try {
                                                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    // The same intent is sent only to the package named
                                                    // here. When it starts, the method returns so the
                                                    // toast below is not shown.
                                                    captureIntent.setPackage("net.sourceforge.opencamera");
                                                    File photoFile = new File(photoPath);
                                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                            FileProvider.getUriForFile(getApplicationContext(), "com.sollavik.app.provider", photoFile));
                                                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    startActivityForResult(captureIntent, PHOTO_CAPTURED);
                                                    return;
                                                } catch (ActivityNotFoundException ex2) {
                                                    Log.e(TAG, ex2.getMessage());
                                                    toastContext = getApplicationContext();
                                                }
                                            } else {
                                                Log.d(TAG, "capturePhoto: CAMERA_APP_OPEN_CAMERA not found");
                                                toastContext = getApplicationContext();
                                            }
                                            Toast.makeText(toastContext, resources.getString(R.string.error_no_email_app_found), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Without the permissions nothing is launched. The request
                                        // is made and this tap ends.
                                        ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "capturePhoto: ", ex);
                                }
                            } else if (action.equals(resources.getString(R.string.alertdialog_item_remove_item_photo_proof))) {
                                String[] permissions;
                                // From API 30 the array to check is empty. Older releases need
                                // WRITE_EXTERNAL_STORAGE before the dialog is offered.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    permissions = new String[]{};
                                } else {
                                    permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE};
                                }
                                if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
                                    AlertDialog removePhotoDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                                    removePhotoDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                    removePhotoDialog.setTitle(R.string.alertdialog_title_remove_item_photo_proof);
                                    removePhotoDialog.setMessage(resources.getString(R.string.alertdialog_message_remove_item_photo_proof));
                                    removePhotoDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dlg, int i) {
                                            // Delete the photo and refresh
                                            File file = new File(photoPath);
                                            // A failed delete is only written to the file log. The
                                            // list is refreshed either way, so the row shows
                                            // whatever state the file is left in.
                                            if (!file.delete()) {
                                                FileLog.log(file, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                                            }
                                            // With a search term the adapter filters again so the
                                            // visible rows are rebuilt. With none, refreshList
                                            // notifies the adapter. Every edit in this class ends
                                            // with this same choice.
                                            String term = searchField.getText().toString();
                                            if (term.isEmpty()) {
                                                refreshList();
                                            } else {
                                                jobItemAdapter.getFilter().filter(term);
                                            }
                                        }

                                    });
                                    removePhotoDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dlg, int i) {
                                            // No further actions required.
                                        }

                                    });
                                    removePhotoDialog.show();
                                } else {
                                    ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
                                }
                            } else if (action.equals(resources.getString(R.string.alertdialog_item_reject_item))) {
                                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);

                                View textEntryView = getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SollavikJobActivity.this);
                                builder.setView(textEntryView);
                                final AlertDialog textDlg = builder.create();
                                textDlg.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent
                                );

                                // Here "this" is the anonymous JobItemDialog, not the activity.
                                textDlg.setOnDismissListener(new DismissKeyboardListener(this));

                                // Set the title of the edittext modal dialog
                                TextView label = (TextView) textEntryView.findViewById(R.id.tvCustomEtDialogTitle);
                                // The prompt includes the full quantity. For qty 5 the number 5 is
                                // put into the format string.
                                label.setText(String.format(resources.getString(R.string.alertdialog_message_enter_reject_qty), job.qty));

                                // Setup the keyboard for the edittext
                                final EditText input = (EditText) textEntryView.findViewById(R.id.etCustomEtDialog);
                                input.setHint(resources.getString(R.string.alertdialog_title_enter_reject_qty));
                                input.setImeActionLabel(resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                                // Numeric keypad only. The dialog, this field and the item itself
                                // all go to RejectQuantityClickListener on OK.
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                                Button cancelButton = (Button) textEntryView.findViewById(R.id.buttonCustomEtDialogBack);
                                cancelButton.setOnClickListener(new TextInputConfirmListener(this, textDlg, input));

                                // Prepare and attach a custom listener to the OK button
                                Button okButton = (Button) textEntryView.findViewById(R.id.buttonCustomEtDialogOk);
                                okButton.setOnClickListener(new RejectQuantityClickListener(this, textDlg, input, job));

                                // Finally, show the dialog
                                textDlg.show();

                                // Enable the keyboard
                                if (input.requestFocus()) {
                                    Window dlgWindow = textDlg.getWindow();
                                    if (dlgWindow != null) {
                                        dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    }
                                }

                            } else if (action.equals(resources.getString(R.string.alertdialog_item_restore_item))) {
                                // dataChanged is set before the search, so it is true even when no
                                // element matches the itemId.
                                dataChanged = true;
                                int itemCount = jobItems.size();
                                // resetCount is 0 at this point, so restore writes rejected = 0
                                // and clears reason on the first element with job's itemId, then
                                // stops.
                                resetCount = 0;
                                for (int i = 0; i < itemCount; i++) {
                                    if (jobItems.get(i).itemId.equals(job.itemId)) {
                                        jobItems.get(i).rejected = resetCount;
                                        jobItems.get(i).reason = "";
                                        String term = searchField.getText().toString();
                                        if (term.isEmpty()) {
                                            refreshList();
                                        } else {
                                            jobItemAdapter.getFilter().filter(term);
                                        }
                                        break;
                                    }
                                }

                            } else if (action.equals(resources.getString(R.string.alertdialog_item_manage_qr_barcodes))) {

                                // serialNos is the item's own list. Its size also tells the click
                                // handler below which labels are removals.
                                final ArrayList<String> serialNos = job.serialNumbers;
                                ArrayList<String> labels = new ArrayList<>();
                                int i;
                                // With 2 stored codes the labels are remove 1, remove 2, capture 3
                                // and cancel. The loop leaves i equal to the number of codes, so
                                // the capture label numbers the next free slot.
                                for (i = 0; i < serialNos.size(); i++) {
                                    labels.add(String.format(resources.getString(R.string.alertdialog_item_remove_qr_barcode_no), (i + 1)));
                                }
                                labels.add(String.format(resources.getString(R.string.alertdialog_item_capture_qr_barcode_no), (i + 1)));
                                labels.add(resources.getString(R.string.alertdialog_item_cancel));

                                final CharSequence[] options = labels.toArray(new CharSequence[labels.size()]);

                                AlertDialog.Builder b = new AlertDialog.Builder(SollavikJobActivity.this);
                                b.setTitle(R.string.alertdialog_title_select_action);
                                b.setItems(options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A choice equal to the number of codes means capture, and
                                        // a smaller one means a removal. The cancel row, at count
                                        // + 1, matches neither test, so choosing it only closes
                                        // the list.
                                        if (which == serialNos.size()) {
                                            // Open the QR and/or Barcode scanner
                                            String[] permissions = new String[]{permission.CAMERA};
                                            if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
                                                // qrIndex records the chosen slot, but a LIST scan
                                                // result is still appended at the end of the item's
                                                // list.
                                                qrIndex = which;
                                                scanMode = SCAN_MODE_LIST;
                                                IntentIntegrator scanner = new IntentIntegrator(SollavikJobActivity.this);
                                                scanner.setOrientationLocked(true);
                                                scanner.setBeepEnabled(true);
                                                scanner.setBarcodeImageEnabled(false);
                                                scanner.initiateScan();
                                            } else {
                                                ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
                                            }
                                        } else if (which < serialNos.size()) {
                                            qrIndex = which;
                                            AlertDialog removeQrDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                                            removeQrDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                            removeQrDialog.setTitle(String.format(resources.getString(R.string.alertdialog_title_remove_qr_barcode_no), (which + 1)));
                                            String serialNo;
                                            try {
                                                // If the lookup fails, the message shows an empty
                                                // serial instead of the dialog failing.
                                                serialNo = job.serialNumbers.get(which);
                                            } catch (Exception ex) {
                                                Log.v("", ex.getMessage());
                                                serialNo = "";
                                            }
                                            removeQrDialog.setMessage(String.format(resources.getString(R.string.alertdialog_message_remove_qr_barcode_no), (which + 1), serialNo));
                                            removeQrDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dataChanged = true;
                                                    int itemCount = jobItems.size();
                                                    for (int i = 0; i < itemCount; i++) {
                                                        if (jobItems.get(i).itemId.equals(job.itemId)) {
                                                            // The element at qrIndex is removed, where qrIndex
                                                            // was set when the row was picked. This onClick's
                                                            // own which is the button id and is not used.
                                                            // List.remove(int) shifts later codes down one
                                                            // place, so the slot numbers change the next time
                                                            // the list is shown.
                                                            jobItems.get(i).serialNumbers.remove(qrIndex);
                                                            String term = searchField.getText().toString();
                                                            if (term.isEmpty()) {
                                                                refreshList();
                                                            } else {
                                                                jobItemAdapter.getFilter().filter(term);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            });
                                            removeQrDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dlg, int i) {
                                                    // Do nothing
                                                }

                                            });
                                            removeQrDialog.show();
                                        }
                                    }
                                });
                                // Show the dialog
                                b.show();

                            } else if (action.equals(resources.getString(R.string.alertdialog_item_capture_qr_barcode))) {
                                // Open the QR and/or Barcode scanner
                                String[] permissions = new String[]{permission.CAMERA};
                                if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
                                    scanMode = SCAN_MODE_LIST;
                                    IntentIntegrator scanner = new IntentIntegrator(SollavikJobActivity.this);
                                    scanner.setOrientationLocked(true);
                                    scanner.setBeepEnabled(true);
                                    scanner.setBarcodeImageEnabled(false);
                                    scanner.initiateScan();
                                } else {
                                    ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
                                }
                            } else if (action.equals(resources.getString(R.string.alertdialog_item_remove_qr_barcode))) {
                                final ArrayList<String> serialNos = job.serialNumbers;
                                AlertDialog removeQrDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                                removeQrDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                removeQrDialog.setTitle(R.string.alertdialog_title_remove_qr_barcode);
                                // This entry is offered only when qty is 1 and hasSerialNumbers is
                                // true. The code at index 0 is the one shown and the one removed
                                // below.
                                removeQrDialog.setMessage(String.format(resources.getString(R.string.alertdialog_message_remove_qr_barcode),
                                        serialNos.get(0)));
                                removeQrDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dataChanged = true;
                                        int itemCount = jobItems.size();
                                        for (int i = 0; i < itemCount; i++) {
                                            if (jobItems.get(i).itemId.equals(job.itemId)) {
                                                // Removes by index, always the first code of the
                                                // matching element.
                                                jobItems.get(i).serialNumbers.remove(0);
                                                String term = searchField.getText().toString();
                                                if (term.isEmpty()) {
                                                    refreshList();
                                                } else {
                                                    jobItemAdapter.getFilter().filter(term);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                });
                                removeQrDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dlg, int i) {
                                        // Do nothing
                                    }

                                });
                                removeQrDialog.show();

                            } else if (action.equals(resources.getString(R.string.alertdialog_item_change_item_quantity))) {
                                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);

                                View textEntryView = getLayoutInflater().inflate(R.layout.custom_edittext_dialog, null);
                                AlertDialog.Builder builder = new AlertDialog.Builder(SollavikJobActivity.this);
                                builder.setView(textEntryView);
                                final AlertDialog textDlg = builder.create();
                                textDlg.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent
                                );

                                textDlg.setOnDismissListener(new DismissKeyboardOnDialogListener(this));

                                // Set the title of the edittext modal dialog
                                TextView label = (TextView) textEntryView.findViewById(R.id.tvCustomEtDialogTitle);
                                // The prompt shows both qty and actualQty, so for values 5 and 4
                                // the user sees both numbers before typing.
                                label.setText(String.format(resources.getString(R.string.alertdialog_message_enter_actual_qty), job.qty, job.actualQty));

                                // Setup the keyboard for the edittext
                                final EditText input = (EditText) textEntryView.findViewById(R.id.etCustomEtDialog);
                                input.setHint(resources.getString(R.string.alertdialog_title_enter_actual_qty));
                                input.setImeActionLabel(resources.getString(R.string.ime_action_done), EditorInfo.IME_ACTION_DONE);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                                //noinspection DuplicateExpressions
                                Button cancelButton = (Button) textEntryView.findViewById(R.id.buttonCustomEtDialogBack);
                                cancelButton.setOnClickListener(new InputConfirmListener(this, textDlg, input, 2));

                                // Prepare and attach a custom listener to the OK button
                                Button okButton = (Button) textEntryView.findViewById(R.id.buttonCustomEtDialogOk);
                                // JobQuantityClickListener receives the item itself along with the
                                // dialog and the input field.
                                okButton.setOnClickListener(new JobQuantityClickListener(this, textDlg, input, job));

                                // Finally, show the dialog
                                textDlg.show();

                                // Enable the keyboard
                                if (input.requestFocus()) {
                                    Window dlgWindow = textDlg.getWindow();
                                    if (dlgWindow != null) {
                                        dlgWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    }
                                }

                            }
                        }

                        // Long presses on menu rows are ignored.
                        @Override
                        public void onItemLongClick(View view, int position) {
                            // Do nothing
                        }
                    }));
                    // The menu is shown only once the item touch listener is attached, so no tap
                    // can reach an unwired menu.
                    dlg.show();
                }
            }
        });

        // Hide the keyboard while the list is scrolled
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
            }
        });

        // QR / Barcode scanner button clicks processed here
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchScanner();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
                SollavikUtil.hideKeyboard(getApplicationContext(), searchField);
            }
        });

        // Notifies the new adapter once, and filters as well if the field already holds text.
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and the items, whether they were edited or not.
        returnResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match what onCreate reads back. "items" and "mod" carry the data, and
        // photoPath, selectedPosition and scanMode let a camera or scanner result arrive after a
        // recreation.
        outState.putParcelableArrayList("items", jobItems);
        outState.putBoolean("mod", dataChanged);
        outState.putString("photoPath", photoPath);
        outState.putInt("selectedPosition", selectedPosition);
        outState.putInt("scanMode", scanMode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown, so the menu inflated above
        // never appears.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the CORRECT-mode dialog is kept in this field. Dismissing it here keeps it from
        // outliving the window.
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requested, int result, Intent intent) {
        super.onActivityResult(requested, result, intent);
        if (requested == PHOTO_CAPTURED) {
            // A photo has been taken
            if (result == RESULT_OK) {
                // The photo was confirmed
                File file = new File(photoPath);
                // The camera can report OK without writing the file. In that case there is nothing
                // to process.
                if (!file.exists()) {
                    return;
                }
                Bitmap photo;

                try {
                    // Check if photo was taken in landscape mode and then adjust accordingly
                    int orientation = (new ExifInterface(photoPath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    photo = SollavikUtil.applyExifOrientation(
                            SollavikUtil.loadScaledBitmap(photoPath, jobConfig.photoSize),
                            orientation
                    );

                    // Face detection runs only from API 26. Older releases save the bitmap right
                    // away in the else branch.
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Check for faces on the image just captured
                        InputImage image = InputImage.fromBitmap(photo, 0);
                        // The success and failure listeners are empty. The decision is made in
                        // onComplete, which runs whether detection succeeded or failed.
                        faceDetector.process(image)
                                .addOnSuccessListener(
                                        new OnSuccessListener<List<Face>>() {
                                            @Override
                                            public void onSuccess(List<Face> faces) {
                                            }
                                        })
                                .addOnFailureListener(
                                        new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                            }
                                        }).addOnCompleteListener(new CapturePhotoListener() {
                                    @Override
                                    public void onComplete(Task<List<Face>> result) {
                                        // A face in the photo brings up a dialog that cannot be
                                        // cancelled, so the user must pick Continue, which saves
                                        // the photo as in the no-face case, or Retake.
                                        if (result.isSuccessful() && !result.getResult().isEmpty()) {
                                            AlertDialog removePhotoDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                                            removePhotoDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                            removePhotoDialog.setTitle(R.string.alertdialog_title_face_detected);
                                            removePhotoDialog.setMessage(resources.getString(R.string.alertdialog_message_face_detected));
                                            removePhotoDialog.setCancelable(false);
                                            removePhotoDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_continue), new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dlg, int i) {
                                                    // Keep the photo despite the detected face
                                                    try {
                                                        if (photo != null) {
                                                            // JPEG at quality 90 overwrites the camera's file
                                                            // with the scaled, rotated bitmap. The list is
                                                            // refreshed afterwards so the row shows the photo.
                                                            FileOutputStream out = new FileOutputStream(photoPath);
                                                            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                                            out.close();
                                                        } else {
                                                            // Without a bitmap the file is deleted, so the item
                                                            // is not left with a photo that could not be
                                                            // processed.
                                                            File photoFile = new File(photoPath);
                                                            if (photoFile.delete()) {
                                                                // Do nothing
                                                            } else {
                                                                Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                                                            }
                                                        }
                                                        String term = searchField.getText().toString();
                                                        if (term.isEmpty()) {
                                                            refreshList();
                                                        } else {
                                                            jobItemAdapter.getFilter().filter(term);
                                                        }
                                                    } catch (Exception ex) {
                                                        // Any failure while writing deletes the file, so the
                                                        // item is left with no photo rather than a partly
                                                        // written one.
                                                        File photoFile = new File(photoPath);
                                                        if (!photoFile.delete()) {
                                                            FileLog.log(photoFile, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                                                        }
                                                    }
                                                    if (removePhotoDialog.isShowing()) {
                                                        removePhotoDialog.dismiss();
                                                    }
                                                }

                                            });
                                            // Here "this" is the CapturePhotoListener, not the
                                            // activity.
                                            removePhotoDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_retake), new DialogActionClickListener(this, 0));
                                            removePhotoDialog.show();
                                        } else {
                                            // No face found, or detection failed: the photo is saved
                                            // the same way as when the user taps Continue on the
                                            // face dialog.
                                            try {
                                                if (photo != null) {
                                                    FileOutputStream out = new FileOutputStream(photoPath);
                                                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                                    out.close();
                                                } else {
                                                    File photoFile = new File(photoPath);
                                                    if (photoFile.delete()) {
                                                        // Do nothing
                                                    } else {
                                                        Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                                                    }
                                                }
                                                String term = searchField.getText().toString();
                                                if (term.isEmpty()) {
                                                    refreshList();
                                                } else {
                                                    jobItemAdapter.getFilter().filter(term);
                                                }
                                            } catch (Exception ex) {
                                                File photoFile = new File(photoPath);
                                                if (!photoFile.delete()) {
                                                    FileLog.log(photoFile, new StringBuilder("Unable to delete file: "), "com.sollavik.app");
                                                }
                                            }
                                        }
                                    }
                                });
                    } else {
                        // The same save and refresh as after detection, but with no face check.
                        try {
                            if (photo != null) {
                                FileOutputStream out = new FileOutputStream(photoPath);
                                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.close();
                            } else {
                                File photoFile = new File(photoPath);
                                if (photoFile.delete()) {
                                    // Do nothing
                                } else {
                                    Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                                }
                            }
                            // Refresh
                            String term = searchField.getText().toString();
                            if (term.isEmpty()) {
                                refreshList();
                            } else {
                                jobItemAdapter.getFilter().filter(term);
                            }
                        } catch (Exception ex) {
                            File photoFile = new File(photoPath);
                            if (photoFile.delete()) {
                                // Do nothing
                            } else {
                                Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Failures before saving, such as reading EXIF or decoding the bitmap, also
                    // delete the file.
                    File photoFile = new File(photoPath);
                    if (photoFile.delete()) {
                        // Do nothing
                    } else {
                        Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                    }
                }

            } else {
                // The photo was not confirmed; remove the file
                File photoFile = new File(photoPath);
                // A cancelled or failed capture deletes any file the camera may have created at
                // photoPath. A failed delete is only logged.
                if (!photoFile.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + photoFile.getAbsolutePath());
                }
            }
        } else if (requested == QR_BARCODE_SCANNED) {
            // parseActivityResult returns null for a request code it does not handle. getContents
            // is null when the user backed out of the scanner, and in both cases nothing happens.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requested, result, intent);
            if (scanResult != null) {
                // handle scan result
                if (scanResult.getContents() != null) {
                    // Trimmed so that whitespace around the code is not stored with it and does
                    // not break the exact SKU match.
                    final String barcodeStr = scanResult.getContents().trim();
                    if (scanMode == SCAN_MODE_LIST) {
                        // The item is taken from the adapter at selectedPosition, the row tapped
                        // before the scan started.
                        LineItem job = jobItemAdapter.getJob(selectedPosition);
                        if (job != null) {
                            int itemCount = jobItems.size();
                            for (int i = 0; i < itemCount; i++) {
                                if (jobItems.get(i).itemId.equals(job.itemId)) {
                                    // The code is appended even if the item already stores it, and
                                    // nothing here limits the number of codes to qty.
                                    jobItems.get(i).serialNumbers.add(barcodeStr);
                                    String term = searchField.getText().toString();
                                    if (term.isEmpty()) {
                                        refreshList();
                                    } else {
                                        jobItemAdapter.getFilter().filter(term);
                                    }
                                    break;
                                }
                            }
                            // Set whenever the adapter returned an item, whether or not an element
                            // with that itemId was found.
                            dataChanged = true;
                        }
                        // This local variable shadows the scanDialog field, so onDestroy does not
                        // dismiss this dialog.
                        AlertDialog scanDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                        scanDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        scanDialog.setTitle(R.string.alertdialog_title_qr_barcode_scanned);
                        scanDialog.setMessage(String.format(resources.getString(R.string.alertdialog_message_qr_barcode_scanned),
                                barcodeStr));

                        // Scan the next QR/barcode
                        scanDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_scan_next), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dlg, int i) {
                                String[] permissions = new String[]{permission.CAMERA};
                                if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
                                    // Scan next keeps scanMode at LIST, so the next code also goes
                                    // to the item at selectedPosition.
                                    scanMode = SCAN_MODE_LIST;
                                    IntentIntegrator scanner = new IntentIntegrator(SollavikJobActivity.this);
                                    scanner.setOrientationLocked(true);
                                    scanner.setBeepEnabled(true);
                                    scanner.setBarcodeImageEnabled(false);
                                    scanner.initiateScan();
                                } else {
                                    ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
                                }
                            }

                        });

                        // Finish button does nothing
                        scanDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_done), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dlg, int i) {
                                // No further action needed
                            }

                        });

                        // Show the dialog to allow the user to decide
                        scanDialog.show();
                    } else if (scanMode == SCAN_MODE_SEARCH) {
                        // Setting the text fires the TextWatcher, which filters the list by the
                        // scanned code.
                        searchField.setText(barcodeStr);
                    } else if (scanMode == SCAN_MODE_CORRECT) {
                        // Mark the scanned item as checked, or play feedback if it is not in the list
                        String scanTitle = resources.getString(R.string.alertdialog_title_wrong_item);
                        String scanMessage = resources.getString(R.string.alertdialog_message_wrong_item);
                        if (markItemChecked(barcodeStr)) {
                            String term = searchField.getText().toString();
                            if (term.isEmpty()) {
                                refreshList();
                            } else {
                                jobItemAdapter.getFilter().filter(term);
                            }
                            // On a match the message says whether some items are still unchecked
                            // or whether this scan checked the last one.
                            if (!allItemsChecked()) {
                                scanTitle = resources.getString(R.string.alertdialog_title_correct_item);
                                scanMessage = resources.getString(R.string.alertdialog_message_correct_item);
                            } else {
                                scanTitle = resources.getString(R.string.alertdialog_title_correct_item_all_checked);
                                scanMessage = resources.getString(R.string.alertdialog_message_correct_item_all_checked);
                            }
                        } else {
                            // Actually plays the beep sound
                            try {
                                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                                // Playback volume is the music stream level as a fraction of its
                                // maximum, so at 6 of 15 both channels play at 0.4.
                                // setVolumeControlStream makes the hardware volume keys control
                                // that same stream on this screen.
                                float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                                soundPool.play(beepSoundId, (volume / maxVolume), (volume / maxVolume), 1, 0, 1f);
                                // Vibrate for 200 ms
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                if (Build.VERSION.SDK_INT >= 26) {
                                    // VibrationEffect needs API 26. Older releases use
                                    // vibrate(long) for the same 200 ms.
                                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                                } else {
                                    vibrator.vibrate(200);
                                }
                            } catch (Exception ex) {
                                Log.v("", ex.getMessage());
                            }
                        }

                        // Stored in the field so onDestroy can dismiss it. Scan next goes to
                        // JobDialogClickListener with "CALL_FROM_CAMERA", Done goes to
                        // JobNoOpDialogListener, and JobDialogShowListener runs when the dialog
                        // appears.
                        scanDialog = new AlertDialog.Builder(SollavikJobActivity.this).create();
                        scanDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        scanDialog.setTitle(scanTitle);
                        scanDialog.setMessage(scanMessage);

                        // Scan the next item
                        scanDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_scan_next), new JobDialogClickListener(SollavikJobActivity.this,
                                "CALL_FROM_CAMERA"));

                        scanDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_done), new JobNoOpDialogListener(SollavikJobActivity.this));

                        scanDialog.setOnShowListener(new JobDialogShowListener(SollavikJobActivity.this));

                        // Show the dialog to allow the user to decide
                        scanDialog.show();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are created again in every onResume, so they are unregistered here to
        // keep only one pair registered at a time.
        unregisterReceiver(batteryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

        try {
            // Errors while removing observers are ignored so that onPause always finishes.
            SollavikUtil.removeActionObservers(this);
        } catch (Exception ex) {
            // Do nothing
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new KeepAwakeReceiver is made on each resume. ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current battery state reaches the receiver as soon as it is
        // registered.
        batteryReceiver = new KeepAwakeReceiver(this);
        IntentFilter rcvFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The overload with flags exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(batteryReceiver, rcvFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, rcvFilter);
        }

        // Register for push notifications
        pushReceiver = new ActionReceiver(this);
        // Push actions come through LocalBroadcastManager, so only broadcasts sent inside this
        // app's process reach ActionReceiver.
        IntentFilter actionFilter = new IntentFilter("com.sollavik.app.action.PUSH");
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, actionFilter);

        SollavikUtil.observeActions(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mirrors onStop.
        GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
        tracker.reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
        tracker.reportActivityStop(this);
    }

    public void returnResult() {
        // The launching intent is reused as the result, so its other extras, such as type, cfg and
        // mode, go back to the caller unchanged.
        Intent intent = getIntent();
        intent.putExtra("items", jobItems);
        // "mod" stays true once any edit branch has run, even if a later edit undid the change.
        intent.putExtra("mod", dataChanged);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles a typed code the same way as a CORRECT-mode scan, through markItemChecked and
     * allItemsChecked. The outcome is written into the given title and message views instead of a
     * new dialog: pastel red for no match, and white on the night theme or black otherwise for a
     * match.
     */
    public final void showCheckFeedback(EditText et, TextView title, TextView message) {
        // First, by default, set the QR/barcode scanning result to ERROR!
        String scanTitle = resources.getString(R.string.alertdialog_title_wrong_item);
        String scanMessage = resources.getString(R.string.alertdialog_message_wrong_item);
        int defaultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.pastel_red);

        // Second, mark the item as checked if found in the list.
        String barcodeStr = et.getText().toString().trim();
        if (markItemChecked(barcodeStr)) {
            String term = searchField.getText().toString();
            if (term.isEmpty()) {
                refreshList();
            } else {
                jobItemAdapter.getFilter().filter(term);
            }

            if (!allItemsChecked()) {
                scanTitle = resources.getString(R.string.alertdialog_title_correct_item);
                scanMessage = resources.getString(R.string.alertdialog_message_correct_item);
                // UI_MODE_NIGHT_MASK picks out the night bits of uiMode, so white is used only
                // when the night theme is active and black in every other case.
                if ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    defaultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
                } else {
                    defaultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
                }

            } else {
                scanTitle = resources.getString(R.string.alertdialog_title_correct_item_all_checked);
                scanMessage = resources.getString(R.string.alertdialog_message_correct_item_all_checked);
                if ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    defaultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
                } else {
                    defaultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
                }
            }
        } else {
            // Actually plays the beep sound
            try {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                soundPool.play(beepSoundId, (volume / maxVolume), (volume / maxVolume), 1, 0, 1f);
                // Vibrate for 200 ms
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(200);
                }
            } catch (Exception ex) {
                Log.v("", ex.getMessage());
            }
        }

        title.setText(scanTitle);
        title.setTextColor(defaultTextColor);
        message.setText(scanMessage);
        message.setTextColor(defaultTextColor);

        // Clear the input field and toggle the keyboard.
        et.setText("");
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * An empty list counts as all checked. The loop stops at the first unchecked item.
     */
    public boolean allItemsChecked() {
        boolean allChecked = true;
        for (LineItem job : jobItems) {
            if (!job.checked) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    /**
     * Only the first item whose sku is exactly equal, case included, gets checked. Other items
     * with the same sku stay unchecked, and an item that was already checked still counts as
     * found.
     */
    public boolean markItemChecked(String sku) {
        // Find the item with the matching sku, and mark it as checked
        boolean found = false;
        int itemCount = jobItems.size();
        for (int i = 0; i < itemCount; i++) {
            if (jobItems.get(i).sku.equals(sku)) {
                jobItems.get(i).checked = true;
                found = true;
                break;
            }
        }
        return found;
    }

    public void showOpenJobsDialog() {
        // A new dialog is built only when none is on screen, so repeated push actions do not stack
        // copies.
        if (openJobsDialog == null || !openJobsDialog.isShowing()) {
            openJobsDialog = new AlertDialog.Builder(this).create();
            openJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            openJobsDialog.setTitle(R.string.notification_content_title_open_jobs);
            openJobsDialog.setMessage(resources.getString(R.string.notification_content_text_open_jobs));
            openJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_view), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dlg, int i) {
                    // Open the review screen for open jobs.
                    Intent intent = new Intent(SollavikJobActivity.this, SollavikReviewActivity.class);
                    intent.putExtra("mode", REVIEW_MODE_OPEN_JOBS);
                    // The review screen is started without asking for a result, so nothing from it
                    // comes back to this activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            });
            openJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dlg, int i) {
                    // Just dismiss, nothing else is needed
                }

            });
            openJobsDialog.show();
        }
    }

    public void showIncomingJobsDialog() {
        // Works the same way as showOpenJobsDialog: only one copy at a time, and View opens the
        // review screen in incoming mode.
        if (incomingJobsDialog == null || !incomingJobsDialog.isShowing()) {
            incomingJobsDialog = new AlertDialog.Builder(this).create();
            incomingJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            incomingJobsDialog.setTitle(R.string.notification_content_title_incoming_jobs);
            incomingJobsDialog.setMessage(resources.getString(R.string.notification_content_text_incoming_jobs));
            incomingJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_review), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dlg, int i) {
                    // Open the incoming jobs screen.
                    Intent intent = new Intent(SollavikJobActivity.this, SollavikReviewActivity.class);
                    intent.putExtra("mode", REVIEW_MODE_INCOMING);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            });
            incomingJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dlg, int i) {
                    // Just dismiss, nothing else is needed
                }

            });
            incomingJobsDialog.show();
        }
    }

    public void showJobsUpdatedDialog() {
        // Only one copy at a time. OK just closes the dialog, and the list is not reloaded here.
        if (jobsUpdatedDialog == null || !jobsUpdatedDialog.isShowing()) {
            jobsUpdatedDialog = new AlertDialog.Builder(this).create();
            jobsUpdatedDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            jobsUpdatedDialog.setTitle(R.string.notification_content_title_jobs_updated);
            jobsUpdatedDialog.setMessage(resources.getString(R.string.notification_content_text_jobs_updated));
            jobsUpdatedDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dlg, int i) {
                    // Just dismiss, nothing else is needed
                }

            });
            jobsUpdatedDialog.show();
        }
    }

    /**
     * Refreshes the list and reapplies the current search filter.
     */
    public void refreshList() {
        // The adapter is notified first. A non-empty search field then triggers a new filter pass,
        // so the visible rows match the current text after an edit.
        jobItemAdapter.notifyDataSetChanged();
        if (searchField.getText().length() > 0) {
            jobItemAdapter.getFilter().filter(searchField.getText());
        }
    }

    /**
     * Static so that other classes can start a CORRECT-mode scan for a given screen. The mode is
     * set on that activity before the scan starts, so its onActivityResult checks the item off by
     * SKU.
     */
    public static void startCheckScanner(SollavikJobActivity activity) {
        String[] permissions = new String[]{permission.CAMERA};
        if (SollavikUtil.hasPermissions(activity, permissions)) {
            activity.scanMode = SCAN_MODE_CORRECT;
            IntentIntegrator scanner = new IntentIntegrator(activity);
            scanner.setOrientationLocked(true);
            scanner.setBeepEnabled(true);
            scanner.setBarcodeImageEnabled(false);
            scanner.initiateScan();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Started from the scan button. SEARCH mode puts the result into the search field, which then
     * filters the list.
     */
    public void startSearchScanner() {
        // Open the QR and/or Barcode scanner
        String[] permissions = new String[]{permission.CAMERA};
        if (SollavikUtil.hasPermissions(SollavikJobActivity.this, permissions)) {
            scanMode = SCAN_MODE_SEARCH;
            IntentIntegrator scanner = new IntentIntegrator(SollavikJobActivity.this);
            scanner.setOrientationLocked(true);
            scanner.setBeepEnabled(true);
            scanner.setBarcodeImageEnabled(false);
            scanner.initiateScan();
        } else {
            ActivityCompat.requestPermissions(SollavikJobActivity.this, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Tap on a row of the item list. activity is the screen the row belongs to.
     */
    public abstract class JobItemHandler implements AdapterView.OnItemClickListener {
        /**
         * The enclosing activity, exposed as a field for listeners that receive the handler or its
         * dialogs rather than the activity itself.
         */
        public final SollavikJobActivity activity = SollavikJobActivity.this;

        /**
         * Choice in the tapped row's menu. The reject, quantity and keyboard listeners reach the
         * screen through parent.activity.
         */
        public abstract class JobItemDialog implements GestureClickListener.OnItemClickListener {
            /**
             * Link from a menu choice back to the row handler that built the menu.
             */
            public final JobItemHandler parent = JobItemHandler.this;
        }
    }

    /**
     * Face check of a new item photo. Its Retake button (DialogActionClickListener mode 0) opens the
     * camera again for activity.photoPath.
     */
    public abstract class CapturePhotoListener implements OnCompleteListener<List<Face>> {
        /**
         * The enclosing activity, reachable from the object that onComplete passes on as "this".
         */
        public final SollavikJobActivity activity = SollavikJobActivity.this;
    }
}
