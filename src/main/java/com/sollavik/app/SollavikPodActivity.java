/*
 * Runs the proof-of-delivery screen for one delivery or collection job. onCreate reads the job,
 * its DeliveryConfig and the requirementFlags array from the launching Intent, merges a saved
 * DeliveryStop with the same job ID, builds the signature and photo file paths from jobId and
 * fileTypePrefix, and fills the views. Taps pass through verifyLocation and checkGeofence, then
 * into validateRequirements for a completed job or validateAndSubmit for a failure reason, and
 * each chain ends in a confirmation dialog. Results from the camera, gallery, signature, items,
 * note, scanner and checklist screens come back through onActivityResult by request code and
 * update the public fields that the listener classes also read. Submission and the plain exit in
 * confirmExit both end in returnResult, which writes those fields into the launching Intent with
 * an action code and finishes.
 */
package com.sollavik.app;

import android.graphics.drawable.ColorDrawable;
import helpers.TextHelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.activity.PodReviewActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import base.ActivityBase;

import app.adapter.MenuOptionAdapter;
import app.events.ActionReceiver;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.events.KeepAwakeReceiver;
import app.listeners.ActionClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.ActivityActionListener;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityClickListener2;
import app.listeners.ActivityImageGetter;
import app.listeners.AppPrefs;
import app.listeners.ArrivedClickListener;
import app.listeners.BarcodeUtils;
import app.listeners.PodDialogClickListener2;
import app.listeners.ChecklistClickListener;
import app.listeners.ChecklistDialogClickListener;
import app.listeners.PodDialogClickListener4;
import app.listeners.DismissClickListener2;
import app.listeners.DemoPodSubmittedDialogListener;
import app.listeners.ActionClickListener4;
import app.listeners.DialogButtonClickListener;
import app.listeners.DialogClickListener;
import app.listeners.DialogDismissClickListener;
import app.listeners.PodDialogClickListener3;
import app.listeners.DismissClickListener;
import app.listeners.ActionClickListener3;
import app.listeners.IndexedDialogClickListener;
import app.listeners.LocationUpdateListener;
import app.listeners.MenuClickListener;
import app.listeners.NoOpPodDialogListener;
import app.listeners.PhotoCaptureResultListener;
import app.listeners.PhotoResultCallback;
import app.listeners.PodActionClickListener;
import app.listeners.PodActivityClickListener;
import app.listeners.PodDialogClickListener5;
import app.listeners.PodPhotoCallback;
import app.listeners.ResultMapper;
import app.listeners.StopLocationUpdatesRunnable;
import app.listeners.SubmitDialogClickListener;
import app.listeners.TooltipShowClickListener;
import app.listeners.TransportContextQuery;
import app.listeners.TutorialClickListener;

import api.DeliveryConfig;
import api.LineItem;
import api.MenuOption;
import api.Order;
import api.DeliveryStop;

import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.activity.result.contract.ActivityResultContracts;
import android.media.ExifInterface;
import androidx.core.location.LocationManagerCompat;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.mlkit.vision.face.FaceDetection;
import tooltip.Tooltip;


import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import com.google.zxing.integration.android.IntentResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class SollavikPodActivity extends ActivityBase {
    public static final int defaultState = 0;
    /**
     * Kept in fields for two reasons: showJobsUpdatedNotice, showIncomingJobsDialog and
     * showOpenJobsDialog skip building a second copy while one is showing, and onDestroy dismisses
     * whichever one is still on screen.
     */
    public AlertDialog jobsUpdatedDialog;
    public AlertDialog incomingJobsDialog;
    public AlertDialog openJobsDialog;
    /**
     * Only checked for an open instance in showMandatoryVehicleChecklist; onDestroy does not
     * dismiss this one.
     */
    public AlertDialog mandatoryVehicleDialog;
    public Resources resources;
    public AppPrefs session;
    /**
     * Recreated and registered on every onResume and unregistered in onPause, so each reference is
     * live only between those two calls.
     */
    public BroadcastReceiver batteryReceiver;
    public BroadcastReceiver refreshReceiver;
    public BroadcastReceiver pushReceiver;
    public ImageButton selectButton;
    public ImageView podPictureView;
    public TextView proofButtonView;
    public ImageView cameraIconView;
    public ImageView noteDotView;
    public RelativeLayout parentLayout;
    /**
     * Line items of the job. They come first from the "items" extra, are updated in place from the
     * saved record in onCreate, and are replaced as a whole when the items screen returns.
     * returnResult sends them back, and showJobUpdatedDialog compares them with the stored job.
     */
    public ArrayList<LineItem> items;
    public DeliveryConfig config;
    /**
     * Path of the proof file last shown as the thumbnail, set by updateProofButton. It starts
     * empty, and the submit dialogs use their with-proof wording whenever it is non-empty.
     */
    public String podImagePath;
    /**
     * Absolute path of this job's signature image, built in onCreate. Every check for a signature
     * tests whether this file exists, not a flag.
     */
    public String signaturePath;
    public String receiverName;
    /**
     * Reason sent back under "rsn". It holds a failure reason from the reason menu, a note picked
     * from config.notes, or an empty string. Capturing a new signature or typing a wrong PIN
     * clears it.
     */
    public String reason;
    public String address;
    public String customerName;
    public String telephone;
    public String ccTelephone;
    public String reference;
    public String dateText;
    public String timeText;
    public String jobTimeData;
    public String trackingNumber;
    public String age;
    public String groupName;
    public String jobOrder;
    public String invoiceNumber;
    public String postalCode;
    public String etaTime;
    public String showOrgName;
    public String instructions;
    public String note;
    public String status;
    public String reviewStatus;
    /**
     * Job identifier from the "id" extra. It is part of every proof file name and is the key for
     * the saved record and for the stored-job lookup.
     */
    public String jobId;
    public String orgId;
    public String vendor;
    public String zone;
    public String updatedAgo;
    public String linkedId;
    /**
     * "d" selects delivery wording and the delivery reason list; any other value is handled as a
     * collection.
     */
    public String jobType;
    /**
     * Scanned code text, trimmed. An empty string means nothing has been scanned. A non-empty
     * value adds one to the proof count and shows the barcode picture.
     */
    public String barcodeValue;
    public String attention;
    /**
     * "c" for camera and "g" for gallery. onActivityResult reads it to decide how a photo result
     * is processed, so it must be set before each photo request is launched.
     */
    public String photoSource;
    public String company;
    public String paymentMode;
    /**
     * Address taken from the saved record and returned under "add"; it stays empty when no saved
     * record exists.
     */
    public String savedAddress;
    /**
     * Status returned when the driver leaves without submitting. It starts as the "stat" extra and
     * is replaced by the saved record's status when one exists.
     */
    public String currentStatus;
    /**
     * Note picked from config.notes before a successful submit; the confirmation dialog puts it
     * into its message when it is non-empty.
     */
    public String selectedReason;
    /**
     * Same value as the "type" extra that also fills jobType. onCreate derives fileTypePrefix from
     * it and returnResult sends it back.
     */
    public String podType = "";
    /**
     * "d_" for podType "d", "c_" for "c", and empty otherwise. It goes into every proof file name
     * so delivery and collection proofs of the same job ID do not overwrite each other.
     */
    public String fileTypePrefix = "";
    /**
     * Expected PIN held as a lowercase hex MD5 digest; showPinEntryDialog compares it with md5Hex
     * of the typed text.
     */
    public String verificationCode = "";
    /**
     * Date string from "fut_date". When it parses with dateFormat, the job counts as a future job
     * and both submit paths stop with a notice.
     */
    public String futureDate = "";
    public String orderNumber = "";
    /**
     * One absolute path per configured photo slot; index i belongs to request code i + 1. The
     * length is requirementFlags[0].
     */
    public String[] photoPaths;
    public String[] verificationNotes;
    public String[] signatureReasons;
    /**
     * Proof position, sent back under "lat" and "lng" only when non-null, and restored from the
     * saved record.
     */
    public Double podLatitude;
    public Double podLongitude;
    public Double arrivalLatitude;
    public Double arrivalLongitude;
    /**
     * Job measurements. Null means not entered yet: validateRequirements treats that as missing
     * when the matching requirement flag is set, and returnResult leaves the key out of the
     * result.
     */
    public Double weight;
    public Double temperature;
    public Double holdTime;
    public Double paidAmount;
    public Double utilization;
    public Double paymentAmount;
    public Double offerAmount;
    public Double latitude;
    public Double longitude;
    /**
     * Assigned geofence centre from the serializable "gf_lat" and "gf_lng" extras. Null or 0.0 in
     * either coordinate makes checkGeofence treat the driver as inside.
     */
    public Double geofenceLatitude;
    public Double geofenceLongitude;
    /**
     * Counts for crates and pallets; null means not entered, as with the Double measurements
     * above.
     */
    public Integer crateCount;
    public Integer palletCount;
    /**
     * Event timestamps in epoch milliseconds. A value of 0 means the event has not happened, and
     * it is still sent back as 0.
     */
    public long trackedTime;
    public long arrivalTrackedTime;
    public long arrivalTime;
    public long signedTime;
    public long calledTime;
    public long textedTime;
    public long headToTime;
    public long eventTime;
    public long submissionTime;
    public long createdTime;
    public long lastTriedTime;
    /**
     * Capture time per photo slot, with the same length and order as photoPaths. restoreProofFiles
     * copies a photo back only where this time is non-zero.
     */
    public long[] photoTakenTimes;
    /**
     * 1-based photo slot for the next camera or gallery request. The request code equals this
     * value, and the target file is photoPaths[pendingPhotoIndex - 1].
     */
    public int pendingPhotoIndex;
    /**
     * Passed unchanged to the helper methods that build the icon line and the address HTML.
     */
    public int stickyMode;
    /**
     * Screen mode from the "mode" extra, default 1. Values handled here: 1 is the normal view, 2
     * greys out the action buttons, 16 is an updated job, 32 an open job and 64 a reviewed job; 4,
     * 8 and 128 get the plain address.
     */
    public int mode;
    public int attemptCount;
    public int geofenceRadius;
    /**
     * Other indexes read in this class: 13 makes a photo mandatory before a failure reason, 14 to
     * 19 require temperature, weight, hold time, utilization, crates and pallets, and 21 blocks
     * the failure menu once the status is Delivered or Partially Delivered.
     */
    public int[] requirementFlags; // Requirement settings; element 0 is the number of photos
    /**
     * Set whenever a signature, photo, note, scan or item change arrives. confirmExit asks before
     * discarding when it is true.
     */
    public boolean modified;
    /**
     * In demo mode showSubmitConfirmation shows the demo dialogs instead of returning a result,
     * and showJobUpdatedDialog does nothing.
     */
    public boolean demoMode;
    public boolean tooltipMode;
    public boolean resumed;
    /**
     * Hides the note, attachment and action controls and shows the plain back button instead.
     */
    public boolean readOnly;
    /**
     * When true, finishing a photo that is not in the last slot offers to take or pick the next
     * empty one.
     */
    public boolean continuousPhoto;
    /**
     * Forces the PIN step before the confirmation on every successful submit.
     */
    public boolean verificationCodeRequired;
    public boolean geofenced;
    public boolean autoHeadTo;
    /**
     * While true, the back key is ignored.
     */
    public boolean exiting;
    public Context appContext;
    /**
     * ML Kit face detector built with default options. On API 26 and up each new photo is
     * converted and handed to it, and the completion listener carries the work on from there.
     */
    public FaceDetector imageProcessor;
    /**
     * Parses futureDate in the yyyy-MM-dd pattern.
     */
    public DateFormat dateFormat;
    /**
     * Set only when verifyLocation requests updates; onDestroy removes the updates through it when
     * it is non-null.
     */
    public LocationManager locationManager;
    public LocationListener locationListener;
    public Long geofenceTime = null;
    /**
     * Read by accessLocationUpdated; this class never assigns it, so it keeps its initial false
     * here.
     */
    public boolean locationEnabled = false;
    /**
     * Last saved device position, used by checkGeofence and returned as "gf_lat" and "gf_lng". It
     * starts at 0.0 and becomes null only when the saved JSON fails to parse.
     */
    public Double savedLatitude;
    public Double savedLongitude;
    public boolean photoReviewStarted;
    public Long photoReviewTime;
    /**
     * Boxed flags that the submit gates unbox with !, so every assignment in this class gives them
     * a non-null value.
     */
    public Boolean photoReviewAcknowledged;
    public Boolean photoReviewDeclined;
    public Double photoReviewLatitude;
    public Double photoReviewLongitude;
    /**
     * Launcher for the photo review screen; its callback stores the review time, the
     * acknowledgement and the position.
     */
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Set when a fix arrives while verifyLocation listens. Without one, the last saved location
     * is used when the updates stop.
     */
    public boolean locked;
    /**
     * True while the loading overlay covers the screen for a navigation choice.
     */
    public boolean loadingOverlayShown;

    /**
     * A dialog button listener of this screen; the demo sign-up button reaches the activity
     * through it.
     */
    public abstract class PodActivityCallback implements DialogInterface.OnClickListener {
        /**
         * Captured outer instance, so a listener that is handed the PodActivityCallback itself, as
         * the demo sign-up button is, can reach the activity without another argument.
         */
        public final SollavikPodActivity activity = SollavikPodActivity.this;
    }

    /**
     * Sets defaults for the saved location and the photo review state, then registers the photo
     * review launcher. Registration happens in the constructor because androidx throws if
     * registerForActivityResult is called once the activity has reached STARTED.
     */
    public SollavikPodActivity() {
        // Shared boxed zero. Because the saved position starts at 0.0 rather than null,
        // checkGeofence measures from 0.0, 0.0 until loadSavedLocation fills in real values.
        Double zero = 0.0;
        savedLatitude = zero;
        savedLongitude = zero;
        photoReviewStarted = false;
        photoReviewTime = null;
        // Both flags start false, so the review gates in validateRequirements and
        // validateAndSubmit apply until the review screen acknowledges or the driver declines.
        photoReviewDeclined = photoReviewAcknowledged = Boolean.FALSE;
        photoReviewLatitude = zero;
        photoReviewLongitude = zero;
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback callback = new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object o) {
                ActivityResult result = (ActivityResult) o;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        // Each extra is copied only when present, so a partial reply keeps earlier
                        // values; a reply carrying only "ack", for example, leaves photoReviewTime
                        // as it was.
                        if (data.hasExtra("time")) {
                            SollavikPodActivity.this.photoReviewTime = data.getLongExtra("time", 0L);
                        }
                        if (data.hasExtra("ack")) {
                            SollavikPodActivity.this.photoReviewAcknowledged = data.getBooleanExtra("ack", false);
                        }
                        if (data.hasExtra("lat")) {
                            SollavikPodActivity.this.photoReviewLatitude = data.getDoubleExtra("lat", 0.0);
                        }
                        if (data.hasExtra("lng")) {
                            SollavikPodActivity.this.photoReviewLongitude = data.getDoubleExtra("lng", 0.0);
                        }
                        // The confirm hint appears only when all four values came back in this
                        // single reply.
                        if (data.hasExtra("time") && data.hasExtra("ack") && data.hasExtra("lat") && data.hasExtra("lng")) {
                            showSnackbar(getString(R.string.pod_check_to_confirm));
                        }
                    }
                }
            }
        };
        resultLauncher = registerForActivityResult(contract, callback);
    }

    /**
     * Opens PodReviewActivity with the signature path, the photo paths, the items and the review
     * type. It goes through resultLauncher, so the reply reaches the constructor's callback and
     * not onActivityResult.
     */
    public static void startPodReview(SollavikPodActivity activity, String podType) {
        Intent intent = new Intent(activity, PodReviewActivity.class);
        intent.putExtra("/signature_", activity.signaturePath);
        intent.putExtra("/photo_", activity.photoPaths);
        intent.putExtra("items", activity.items);
        intent.putExtra("type", podType);

        activity.resultLauncher.launch(intent, null);
    }

    /**
     * Returns the MD5 digest of message as lowercase hex, two characters per byte and 32 in all; a
     * byte of 0x0a becomes "0a" under the "%02x" format. The activity argument is unused.
     * message.getBytes uses the platform default charset, which is UTF-8 on Android. The result is
     * null only when the MD5 algorithm is unavailable.
     */
    public static String md5Hex(SollavikPodActivity activity, String message) {
        String digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            digest = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.v("", e.getMessage());
        }
        return digest;
    }

    /**
     * Sets RESULT_OK with "exit_demo" on the launching Intent and finishes, so the caller receives
     * a demo exit rather than a job result.
     */
    public static void leaveDemoAndStartSollavik(SollavikPodActivity activity) {
        Intent agentIntent = activity.getIntent();
        agentIntent.putExtra("exit_demo", true);
        activity.setResult(Activity.RESULT_OK, agentIntent);
        Log.d("SollavikPodActivity", "goBackLeaveDemoAndStartSollavik: ");
        activity.finish();
    }

    /**
     * Records a demo sign-up click in Firebase Analytics with no event parameters.
     */
    public static void logSignUpAfterDemoSubmitted(SollavikPodActivity activity) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        firebaseAnalytics.logEvent("demo_pod_submitted_click_sign_up", null);
        Log.d("SollavikPodActivity", "logFCMClickSignUpAfterDemoPodSubmitted: ");
    }

    /**
     * Opens the sign-up page in whatever app handles ACTION_VIEW for the link, with the session's
     * ID appended as the value of the last query parameter.
     */
    public static void openRegisterPage(SollavikPodActivity activity) {
        // Append the user's ID to the sign-up link
        String utmUrl = "https://app.dispatch.example/dashboard/#/register?utm_source=google_playstore&d_id="
                .concat(activity.session.getSollavikId());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(utmUrl)));
    }

    /**
     * Static forwarders for listener classes that hold an activity reference; each calls the
     * matching instance member and adds nothing of its own.
     */
    public static boolean accessLocationUpdated(SollavikPodActivity activity) {
        return activity.locationEnabled;
    }

    public static boolean accessHasLocationPermission(SollavikPodActivity activity) {
        return activity.hasLocationPermission();
    }

    public static boolean accessIsGpsEnabled(SollavikPodActivity activity) {
        return activity.isGpsEnabled();
    }

    /**
     * Shows the verifying dialog and starts the location check for the given action string.
     */
    public static void accessVerifyLocation(SollavikPodActivity activity, String action) {
        activity.verifyLocation(action);
    }

    public static void accessShowArrivedDialog(SollavikPodActivity activity) {
        activity.showArrivedAtLocationDialog();
    }

    public static void accessCapturePhoto(SollavikPodActivity activity) {
        activity.capturePhoto();
    }

    /**
     * No fix arrived while verifyLocation listened: the last saved location stands in.
     */
    public void onLocationUpdatesStopped() {
        loadSavedLocation();
    }

    /**
     * Starts the camera for slot pendingPhotoIndex, writing straight into
     * photoPaths[pendingPhotoIndex - 1] through a FileProvider URI, and the reply returns to
     * onActivityResult under request code pendingPhotoIndex. pendingPhotoIndex must lie between 1
     * and photoPaths.length; outside that range the array access throws and the outer catch shows
     * the snackbar.
     */
    public final void capturePhoto() {
        try {
            // Marks the pending result as a camera photo; onActivityResult reads the image from
            // the output file only when the source is "c".
            photoSource = "c";
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app answers ACTION_IMAGE_CAPTURE,
            // which leads to the named-package fallback below.
            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                // getUriForFile needs a provider declared under this authority that covers the
                // photo directory; otherwise it throws and the outer catch reports the failure.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                        "com.sollavik.app.provider", new File(photoPaths[pendingPhotoIndex - 1])));
                startActivityForResult(takePhotoIntent, pendingPhotoIndex);
            } else {
                Log.d("SollavikPodActivity", "capturePhoto: MediaStore.ACTION_IMAGE_CAPTURE not found");

                // Fall back to Open Camera when no default camera app handles the capture
                try {
                    // Second attempt: the same capture request aimed at one specific camera
                    // package, made only when isPackageInstalled reports that package present.
                    if (SollavikUtil.isPackageInstalled(appContext, "net.sourceforge.opencamera")) {
                        photoSource = "c";
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.setPackage("net.sourceforge.opencamera");
                        // If that package is installed but does not answer the capture action,
                        // nothing is launched and no message is shown.
                        if (i.resolveActivity(getPackageManager()) != null) {
                            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                                    "com.sollavik.app.provider", new File(photoPaths[pendingPhotoIndex - 1])));
                            startActivityForResult(i, pendingPhotoIndex);
                        }
                    } else {
                        Log.d("SollavikPodActivity", "capturePhoto: CAMERA_APP_OPEN_CAMERA not found");
                        showSnackbar(resources.getString(R.string.error_no_email_app_found));
                    }
                } catch (Exception e) {
                    Log.e("SollavikPodActivity", "capturePhoto retry failed: ", e);
                    showSnackbar(resources.getString(R.string.error_no_email_app_found));
                }
            }
        } catch (Exception e) {
            // Any failure in the first attempt, including a bad pendingPhotoIndex, ends here with
            // a log entry and a snackbar.
            Log.e("SollavikPodActivity", "capturePhoto failed: ", e);
            showSnackbar(resources.getString(R.string.error_no_email_app_found));
        }
    }

    /**
     * Asks the driver to confirm arrival at the job address and shows the time at which the dialog
     * was built. OK hands that same timestamp to ArrivedClickListener, and Back closes the dialog
     * through DialogDismissClickListener.
     */
    public final void showArrivedAtLocationDialog() {
        // Read once, so the time shown in the message and the time passed to the OK listener match
        // exactly.
        long currentTime = System.currentTimeMillis();
        View dialogView = getLayoutInflater().inflate(R.layout.custom_icon_dialog_yes_no, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window lets the custom layout's own background show without the default
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView orderIcon = (ImageView) dialogView.findViewById(R.id.ivCustomIcon);
        Context context = appContext;
        orderIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.menu_arrived_at_location));
        TextView dialogContents = (TextView) dialogView.findViewById(R.id.tvCustomIconDialogContents);
        // Formats as yyyy-MM-dd HH:mm:ss in the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String currentDateandTime = formatter.format(new Date(currentTime));

        String content = String.format(resources
                        .getString(R.string.alertdialog_message_arrived_at_location),
                address, currentDateandTime);

        dialogContents.setText(content);
        dialogContents.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        Button dialogBack = (Button) dialogView.findViewById(R.id.buttonCustomIconDialogBack);
        dialogBack.setOnClickListener(new DialogDismissClickListener(alertDialog, 2));
        Button okButton = (Button) dialogView.findViewById(R.id.buttonCustomIconDialogOk);
        // ArrivedClickListener receives the dialog so it can close it, and the captured time as
        // the arrival moment.
        okButton.setOnClickListener(new ArrivedClickListener(this, alertDialog, currentTime));
        alertDialog.show();
    }

    /**
     * Copies proof files back into the app directory from the legacy media directory wherever the
     * app copy is missing. The signature is copied only when signedTime is set, each photo only
     * when its photoTakenTimes entry is set, and every item photo without a condition. A file
     * already in the app directory is never overwritten, and a missing source is skipped without a
     * message.
     */
    public final void restoreProofFiles() {
        // Copy saved proof files from the external photo directory when they are
        // missing from the app directory.
        String externalDir = SollavikUtil.getLegacyMediaDir(appContext)
                .getAbsolutePath();
        String sollavikDir = SollavikUtil.getSollavikDir(appContext)
                .getAbsolutePath();

        String filePathTo, filePathFrom;

        if (signedTime != 0L) {
            // Example: with the app directory /d, prefix "d_" and jobId "J7", the target is
            // /d/signature_d_J7.jpg, and the source carries the same name under the legacy
            // directory.
            filePathTo = sollavikDir + "/signature_" + fileTypePrefix + jobId + ".jpg";
            if (!TransportContextQuery.fileExists(filePathTo)) {
                filePathFrom = externalDir + "/signature_" + fileTypePrefix + jobId + ".jpg";

                if (TransportContextQuery.fileExists(filePathFrom)) {
                    SollavikUtil.copyFile(new File(filePathFrom), new File(filePathTo));
                }
            }
        }

        // Same thing for pictures.
        for (int i = 0; i < photoPaths.length; i++) {
            // photoTakenTimes has the same length as photoPaths after onCreate, so index i is
            // valid in both arrays.
            if (photoTakenTimes[i] != 0L) {
                // File names are 1-based: slot i is photo_<prefix><i + 1>_<jobId>.jpg, the same
                // name photoPaths[i] uses.
                filePathTo = sollavikDir + "/photo_" + fileTypePrefix + (i + 1) + "_" + jobId
                        + ".jpg";
                if (!TransportContextQuery.fileExists(filePathTo)) {
                    filePathFrom = externalDir + "/photo_" + fileTypePrefix + (i + 1)
                            + "_" + jobId + ".jpg";

                    if (TransportContextQuery.fileExists(filePathFrom)) {
                        SollavikUtil.copyFile(new File(filePathFrom), new File(filePathTo));
                    }
                }
            }
        }

        // Item photos are named by itemId alone, with no type prefix and no job ID.
        for (int j = 0; j < items.size(); j++) {
            filePathTo = sollavikDir + "/item_" + items.get(j).itemId
                    + ".jpg";
            if (!TransportContextQuery.fileExists(filePathTo)) {
                filePathFrom = externalDir + "/item_"
                        + items.get(j).itemId + ".jpg";

                if (TransportContextQuery.fileExists(filePathFrom)) {
                    SollavikUtil.copyFile(new File(filePathFrom), new File(filePathTo));
                }
            }
        }
    }

    /**
     * Compares the screen's copy of the job with the stored job from SollavikUtil.getJobById and
     * shows a notice only when something differs. For a changed job, OK closes the screen through
     * returnResult with action 16; for a job no longer stored, OK closes it with a plain finish.
     * Demo mode and every mode other than 1 skip the check.
     */
    public final void showJobUpdatedDialog() {
        if (!demoMode) {
            if (mode == 1) {
                AlertDialog alertDialog;
                String positiveLabel;
                DialogInterface.OnClickListener positiveClick;

                // A null result means the job is no longer in the local store, which this method
                // treats as removed.
                Order job = SollavikUtil.getJobById(this, jobId);
                if (job != null) {
                    // Check whether any job fields has been updated
                    boolean jobUpdated = false;
                    // Every listed field must be equal for the job to count as unchanged. The
                    // String fields call equals on this side, so each one must be non-null here. A
                    // screen status of "Submitting..." matches any stored status, and the amounts
                    // are compared as exact doubles.
                    if (!(address.equals(job.address)
                            && customerName.equals(job.name)
                            && telephone.equals(job.tel)
                            && dateText.equals(job.date)
                            && timeText.equals(job.time)
                            && instructions.equals(job.inst)
                            && (status.equals("Submitting...") || status.equals(job.stat))
                            && reviewStatus.equals(job.rstat)
                            && orgId.equals(job.orgId)
                            && vendor.equals(job.vend)
                            && zone.equals(job.zn)
                            && jobType.equals(job.type)
                            && attention.equals(job.att)
                            && company.equals(job.co)
                            && paymentMode.equals(job.payMode)
                            && paymentAmount.doubleValue() == job.payAmt
                            && offerAmount.doubleValue() == job.offer)) {
                        jobUpdated = true;
                    }
                    if (!jobUpdated) {
                        // Check whether any item fields has been updated
                        jobUpdated = !(items.size() == job.items.size());
                        if (!jobUpdated) {
                            // Each screen item needs a stored item with the same itemId and the
                            // same description, sku and qty. For example, a screen item with qty 3
                            // whose stored copy has qty 2 marks the job updated, and so does a
                            // screen item whose ID is missing from the store.
                            for (LineItem figItem : items) {
                                boolean itemExistsInLocalDatabase = false;
                                for (LineItem lclItem : job.items) {
                                    if (figItem.itemId.equals(lclItem.itemId)) {
                                        if (!(figItem.description.equals(lclItem.description)
                                                && figItem.sku.equals(lclItem.sku)
                                                && figItem.qty == lclItem.qty)) {
                                            jobUpdated = true;
                                            break;
                                        }
                                        itemExistsInLocalDatabase = true;
                                    }
                                }
                                if (jobUpdated || !itemExistsInLocalDatabase) {
                                    jobUpdated = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Nothing differs, so no dialog is shown.
                    if (!jobUpdated) return;
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_job_updated);
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_job_updated));
                    positiveLabel = resources.getString(R.string.button_text_ok);
                    positiveClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Action 16 tells the caller that the screen closed because the job
                            // changed; currentStatus and the collected proof fields go with it.
                            returnResult(currentStatus, 16);
                        }
                    };
                } else {
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_job_removed);
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_job_removed));
                    positiveLabel = resources.getString(R.string.button_text_ok);
                    positiveClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A removed job closes the screen without setting a result.
                            finish();
                        }
                    };
                }
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, positiveClick);
                alertDialog.show();
            }
        }
    }

    /**
     * Runs when the driver reports a failed attempt. In order, it blocks on requirementFlags[21]
     * after a delivered status, stops on a future job, and sends the driver to photo review when
     * config.photoPrv asks for it; otherwise it shows a bottom menu of reasons. A picked reason
     * can still stop on a missing photo or signature; if it does not, submitNotDelivered asks for
     * confirmation.
     */
    public final void validateAndSubmit() {
        boolean isRestricted;
        // Only a current status of Delivered or Partially Delivered can be restricted; any other
        // status skips the flag check.
        if (currentStatus.equals("Delivered") || currentStatus.equals("Partially Delivered")) {
            try {
                // The catch covers a requirementFlags array with fewer than 22 entries, which then
                // counts as unrestricted.
                isRestricted = requirementFlags[21] == 1;
            } catch (Exception e) {
                Log.v("", e.getMessage());
                isRestricted = false;
            }
        } else {
            isRestricted = false;
        }
        if (isRestricted) {
            String title = appContext.getString(R.string.alertdialog_title_not_allow_to_cancel);
            String message = appContext.getString(R.string.alertdialog_message_not_allow_to_cancel);
            String okText = appContext.getString(R.string.button_text_ok);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
            builder.setView(dialogView);
            TextView titleView = (TextView) dialogView.findViewById(R.id.title);
            TextView contentView = (TextView) dialogView.findViewById(R.id.content);
            titleView.setText(title);
            contentView.setText(message);
            builder.setCancelable(false);
            // A null listener still gives a working OK button that only closes the dialog.
            builder.setPositiveButton(okText, null);
            Dialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.show();
            return;
        }
        // isValidDate returns true when futureDate parses with dateFormat. The driver then only
        // gets a notice, and nothing is submitted.
        if (SollavikUtil.isValidDate(futureDate, dateFormat)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.text_future_job);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_select_mass_pod_future_job, futureDate));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
            return;
        }
        // The review gate applies when no review has been acknowledged or declined, photoPrv is
        // not "disabled", and at least one photo, the signature or an item photo exists. Only
        // "optional" and "required" open a prompt; any other value falls through to the reason
        // menu.
        if (!photoReviewAcknowledged && !photoReviewDeclined && !Objects.equals(config.photoPrv, "disabled")
                && (hasAnyPhoto() || new File(signaturePath).exists() || hasItemPhotos())) {
            if (Objects.equals(config.photoPrv, "optional")) {
                showOptionalPhotoPrompt("optional");
                return;
            }
            if (Objects.equals(config.photoPrv, "required")) {
                showOptionalPhotoPrompt("required");
                return;
            }
        }

        final ArrayList<MenuOption> menuOptions = new ArrayList<>();
        String[] configuredReasons = config.reasons;
        // An empty config.reasons gives the ten built-in reasons for the job type; otherwise the
        // configured reasons are used in their order, trimmed.
        if (configuredReasons.length == 0) {
            if (jobType.equals("d")) {
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_recipient_not_around), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_wrong_address), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_out_of_time), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_recipient_reject), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_closed), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_intercom_no_reply), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_non_payment), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_vehicle_breakdown), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_bad_weather), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_others), R.drawable.onboarding_default_dot));
            } else {
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_sender_not_around), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_wrong_address), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_goods_not_ready), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_goods_damaged), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_closed), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_intercom_no_reply), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_vehicle_breakdown), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_bad_weather), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_payment_rejected), R.drawable.onboarding_default_dot));
                menuOptions.add(new MenuOption(resources.getString(R.string.alertdialog_item_others), R.drawable.onboarding_default_dot));
            }
        } else {
            for (String option : configuredReasons) {
                menuOptions.add(new MenuOption(option.trim(), R.drawable.onboarding_default_dot));
            }
        }

        // More than eight options use the taller menu layout. The built-in lists have ten entries,
        // so they always get it.
        int layoutId = (menuOptions.size()) > 8 ? R.layout.custom_menu_options : R.layout.custom_mini_menu_options;

        final View menuView = getLayoutInflater().inflate(layoutId, null);

        AlertDialog.Builder menuDialogBuilder = new AlertDialog.Builder(this);
        menuDialogBuilder.setView(menuView);
        final AlertDialog menuDialog = menuDialogBuilder.create();
        // styleDialogAndFindView gives the menu window a transparent background and bottom
        // gravity, then returns the close icon found in the inflated view.
        ImageView cancelBtn = (ImageView) BarcodeUtils.styleDialogAndFindView(menuDialog, android.R.color.transparent,
                Gravity.BOTTOM, menuView, R.id.ivCloseMenu);

        cancelBtn.setOnClickListener(new DialogDismissClickListener(menuDialog, 1));

        RecyclerView recyclerView = (RecyclerView) menuView.findViewById(R.id.rvMenuOptions);
        // Orientation 1 is vertical, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

        MenuOptionAdapter menuAdapter = new MenuOptionAdapter(menuOptions);
        recyclerView.setAdapter(menuAdapter);

        TextView selectTitle = (TextView) menuView.findViewById(R.id.tvSelectAction);
        selectTitle.setText(resources.getString(R.string.alertdialog_title_select_reason));

        // GestureClickListener turns touches on the list into item clicks that carry the adapter
        // position, which indexes menuOptions directly.
        GestureClickListener itemClickListener = new GestureClickListener(this, recyclerView,
                new GestureClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        menuDialog.dismiss();
                        // Flag 13 above 0 makes a photo mandatory for any failure reason. The menu
                        // has already been dismissed, so the driver must open it again after
                        // adding a photo.
                        if (requirementFlags.length > 13 && requirementFlags[13] > 0 && !hasAnyPhoto()) {
                            AlertDialog photoDialog = new AlertDialog.Builder(SollavikPodActivity.this).create();
                            photoDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            photoDialog.setTitle(R.string.alertdialog_title_photo_required);
                            photoDialog.setMessage(resources.getString(R.string.alertdialog_message_photo_required));
                            photoDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    resources.getString(R.string.button_text_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            photoDialog.show();
                            return;
                        }

                        // Stored now so that submitNotDelivered and returnResult can use it; it
                        // stays set even when the signature check below fails.
                        reason = menuOptions.get(position).description;

                        // Check if this reason requires a signature
                        boolean valid = true;
                        // A reason listed in signatureReasons needs the signature file, and the
                        // match is exact and case-sensitive. For example, with signatureReasons
                        // {"Closed"}, picking "Closed" without a signature shows the signature
                        // dialog.
                        for (int i = 0; i < signatureReasons.length; i++) {
                            if (reason.equals(signatureReasons[i]) && !new File(signaturePath).exists()) {
                                valid = false;
                                break;
                            }
                        }

                        if (valid) {
                            submitNotDelivered();
                        } else {
                            AlertDialog signatureDialog = new AlertDialog.Builder(SollavikPodActivity.this).create();
                            signatureDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            signatureDialog.setTitle(R.string.alertdialog_title_signature_required);
                            signatureDialog.setMessage(resources.getString(R.string.alertdialog_message_signature_required));
                            signatureDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    resources.getString(R.string.button_text_ok),
                                    new NoOpPodDialogListener(SollavikPodActivity.this));
                            signatureDialog.show();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // menu does not support long click
                    }

                });

        recyclerView.addOnItemTouchListener(itemClickListener);

        menuDialog.show();
    }

    // Converts an ARGB bitmap to an NV21 byte buffer and recycles the bitmap
    public byte[] bitmapToYuv420(int width, int height, Bitmap bitmap) {
        // Fills an NV21 buffer: a full-resolution Y plane of width * height bytes, followed by one
        // interleaved V and U pair for each 2x2 block. The bitmap is read once into an int array
        // and recycled at the end, so the caller must not draw it afterwards. width and height
        // must match the bitmap, or getPixels throws.
        int frameSize = width * height;
        int argb[] = new int[frameSize];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        // Room for one V and one U byte per 2x2 block, with odd sizes rounded up. Example: width 4
        // and height 2 give frameSize 8 and chromaSize 1 * 2 * 2 = 4, so the buffer holds 12
        // bytes.
        int chromaSize = (int) Math.ceil(height / 2.0) * 2 * (int) Math.ceil(width / 2.0);

        int yIndex = 0;
        int position = 0;
        // frameSize is reused below as the write index of the chroma plane, so chroma writing
        // starts right after the Y plane.
        byte[] outputYuvBuffer = new byte[chromaSize + frameSize];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int R = (argb[position] & 0xff0000) >> 16;
                int G = (argb[position] & 0x00ff00) >> 8;
                int B = (argb[position] & 0x0000ff) >> 0;

                // Integer BT.601 conversion into limited range. White (255, 255, 255) gives Y =
                // ((220 * 255 + 128) >> 8) + 16 = 235 and U = V = 128; black gives Y = 16.
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                // pixel AND every other scanline.
                outputYuvBuffer[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is written on even rows at even positions. position counts across the
                // whole image, and each even row starts at i * width, which is even, so in the 4x2
                // example row 0 writes at positions 0 and 2 and fills the four chroma bytes.
                if (i % 2 == 0 && position % 2 == 0) {
                    outputYuvBuffer[frameSize++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    outputYuvBuffer[frameSize++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                position++;
            }
        }

        // Frees the pixel memory; the returned array does not depend on the bitmap.
        bitmap.recycle();
        return outputYuvBuffer;
    }

    /**
     * Decides whether leaving needs a prompt. When config.submitTime is 1 and the status is In
     * Progress, existing proof blocks leaving with a submission-required notice, and unsaved
     * changes ask for confirmation. In other cases only unsaved changes ask. With none of these,
     * the screen closes at once through finishWithCurrentStatus.
     */
    public void confirmExit() {
        AlertDialog alertDialog;
        if (config.submitTime == 1 && status.equals("In Progress")) {
            // A signature time or any photo file counts as proof here. The dialog's only button
            // uses the shared IndexedDialogClickListener.podAction.
            if (signedTime > 0L || hasAnyPhoto()) {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_pod_submission_required);
                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_submission_required));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                        IndexedDialogClickListener.podAction);
                alertDialog.show();
                return;
            }
            // Reached only when there is no proof; Yes and No go to the listeners built for this
            // branch.
            if (modified) {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_pod_not_submitted);
                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_not_submitted));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes),
                        new PodDialogClickListener3(this, 0));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no),
                        ChecklistDialogClickListener.podAction);
                alertDialog.show();
                return;
            }
        } else if (modified) {
            // The same prompt outside the submit-time rule, with a different pair of listeners.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_pod_not_submitted);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_not_submitted));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes),
                    new PodDialogClickListener4(this, 0));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no),
                    DialogClickListener.POD);
            alertDialog.show();
            return;
        }
        // No proof rule and nothing modified: the screen closes with action 64 and the status held
        // in currentStatus.
        finishWithCurrentStatus();
    }

    /**
     * Shows a dialog that lists, for each organisation with mandatory vehicle checklists, how many
     * of its checklists are done. The JSON from session.getMandatoryChecklists maps each
     * organisation name to an array of checklist IDs, and SollavikUtil.isChecklistCompleted
     * decides each one. If the dialog is already on screen, it is left alone.
     */
    public void showMandatoryVehicleChecklist() {
        Dialog dialog = mandatoryVehicleDialog;
        if (dialog != null && dialog.isShowing()) {
            Log.e("SollavikPodActivity", "showMandatoryVehicleChecklistDialog: not shown as there is already an instance present");
            return;
        }
        View mandatoryDialogView = getLayoutInflater().inflate(R.layout.custom_dialog_vi_mandatory_blocker, null);
        AlertDialog.Builder mandatoryDialogBuilder = new AlertDialog.Builder(this);
        mandatoryDialogBuilder.setView(mandatoryDialogView);
        mandatoryDialogBuilder.setCancelable(true);
        (mandatoryVehicleDialog = mandatoryDialogBuilder.show()).getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Views are looked up on the dialog returned by show, which already holds the inflated
        // layout.
        ImageView cancelBtn = (ImageView) mandatoryVehicleDialog.findViewById(R.id.ivCloseMandatoryDialog);
        TextView orgListContent = (TextView) mandatoryVehicleDialog.findViewById(R.id.tvMandatoryOrgs);
        Button beginCheckBtn = (Button) mandatoryVehicleDialog.findViewById(R.id.buttonViBeginCheck);

        // The close icon and the begin button go to shared listeners with the fixed mode numbers 1
        // and 2.
        cancelBtn.setOnClickListener(new PodActivityClickListener(this, 1));

        String mandatoryOrgsStr = session.getMandatoryChecklists();
        StringBuilder orgsList = new StringBuilder();
        try {
            // Example: {"Org A": ["c1", "c2"]} with only c1 completed gives the line "• Org A (1/2
            // " followed by the completed string and ")". Lines are joined with "\n", and no
            // newline follows the last one.
            JSONObject mandatoryOrgsJSON = new JSONObject(mandatoryOrgsStr);
            Iterator<String> keys = mandatoryOrgsJSON.keys();
            while (keys.hasNext()) {
                String orgName = keys.next();
                JSONArray vehicleChecklistsJSONArray = mandatoryOrgsJSON.getJSONArray(orgName);
                int totalVehicleChecklists = vehicleChecklistsJSONArray.length();
                int totalDone = 0;
                for (int i = 0; i < totalVehicleChecklists; i++) {
                    if (SollavikUtil.isChecklistCompleted(this, vehicleChecklistsJSONArray.getString(i))) {
                        totalDone++;
                    }
                }
                orgsList.append("\u2022 ").append(orgName).append(" (").append(totalDone).append("/")
                        .append(totalVehicleChecklists).append(" ").append(getString(R.string.completed)).append(")");
                if (keys.hasNext()) {
                    orgsList.append("\n");
                }
            }
            Log.d("SollavikPodActivity", "showMandatoryVehicleChecklistDialog: " + orgsList);
            orgListContent.setText(orgsList);

        } catch (Exception e) {
            // Bad JSON is only logged; the list text stays as it was, and the begin button is
            // still wired below.
            Log.e("SollavikPodActivity", "showMandatoryVehicleChecklistDialog: Error with parsing JSON string for mandatory checklists", e);
        }
        beginCheckBtn.setOnClickListener(new PodActionClickListener(this, 2));
    }

    /**
     * Refreshes the proof button. The thumbnail shows the first proof image that loads, and the
     * label counts the signature, the photo files and a scanned code. With no proof, the camera
     * icon stays and the label is hidden.
     */
    public void updateProofButton() {
        // Collect all evidence file paths: signature first, then photos in order
        int totalEvidence = photoPaths.length + 1;
        // Index 0 is the signature and index i + 1 is photo slot i, so the thumbnail prefers the
        // signature when it exists.
        String[] evidencePaths = new String[totalEvidence];
        evidencePaths[0] = signaturePath;
        System.arraycopy(photoPaths, 0, evidencePaths, 1, photoPaths.length);

        // Reset visibility
        podPictureView.setVisibility(View.GONE);
        proofButtonView.setVisibility(View.GONE);
        cameraIconView.setVisibility(View.VISIBLE);

        // Counts only files that exist, and counts the first one only when its thumbnail loads.
        int evidenceCount = 0;

        // Find the first image for the thumbnail; count all available evidence
        for (int i = 0; i < totalEvidence; i++) {
            String path = evidencePaths[i];
            // Missing files add nothing. Example: signature present, photo 1 missing and photo 2
            // present give a count of 2.
            if (!TransportContextQuery.fileExists(path)) continue;

            // While the count is still 0, each existing file is tried as the thumbnail; a file
            // that fails to load is skipped without being counted, so the next existing file gets
            // a try.
            if (evidenceCount == 0) {
                try {
                    // Load the first image for thumbnail display
                    Bitmap thumb = SollavikUtil
                            .loadScaledBitmap(path, config.photoSize);
                    podPictureView.setVisibility(View.VISIBLE);
                    podPictureView.setImageBitmap(thumb);
                    // The submit dialogs use this non-empty path to choose their with-proof
                    // wording.
                    podImagePath = path;
                } catch (Exception e) {
                    Log.e("SollavikPodActivity", e.toString());
                    continue;
                }
            }
            evidenceCount++;
        }

        // Check if there is barcode value
        if (!barcodeValue.isEmpty()) {
            // A scanned code replaces the thumbnail with the barcode drawable and counts as one
            // more item. Example: a signature, two photos and a code give 4.
            Bitmap barcodeShow = BitmapFactory.decodeResource(getResources(), R.drawable.barcode);
            podPictureView.setVisibility(View.VISIBLE);
            podPictureView.setImageBitmap(barcodeShow);
            evidenceCount++;
        }

        // Show count badge on button if more than 0 evidence items
        if (evidenceCount > 0) {
            // The label is button_text_pod followed by the count in parentheses, such as " (4)".
            Log.d("setButtonPodImage", "proofCount: " + evidenceCount);
            proofButtonView.setVisibility(View.VISIBLE);
            String buttonText = resources
                    .getString(R.string.button_text_pod) +
                    " (" + evidenceCount + ")";
            proofButtonView.setText(buttonText);
            cameraIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the last saved location with the assigned geofence and either continues with the
     * requested action or shows an out-of-radius warning. Inside the radius, with no saved
     * location, or with no assigned centre, it goes straight to validateAndSubmit for
     * "failed_selected", showArrivedAtLocationDialog for "arrive_at_selected" or
     * validateRequirements for "submit_selected"; any other action does nothing. Outside the
     * radius, the warning's Continue button carries the action on through its listener.
     */
    public final void checkGeofence(String action) {
        Double nonNullLatitude = savedLatitude;
        Double nonNullLongitude;
        // A null saved latitude or longitude, which a JSON parse failure in loadSavedLocation
        // leaves behind, skips the check entirely.
        if (nonNullLatitude != null && (nonNullLongitude = savedLongitude) != null) {
            int geofenceRadius = this.geofenceRadius;
            boolean assignedWithinGeofence;
            try {
                Double assignedLatitude = geofenceLatitude;
                // 0.0 in either assigned coordinate is read as "no geofence assigned".
                if (assignedLatitude != null && geofenceLongitude != null && assignedLatitude.doubleValue() != 0.0
                        && geofenceLongitude.doubleValue() != 0.0) {
                    Location nonNullLocation = new Location("");
                    nonNullLocation.setLatitude(nonNullLatitude);
                    nonNullLocation.setLongitude(nonNullLongitude);

                    Location assignedGeofenceLocation = new Location("");
                    assignedGeofenceLocation.setLatitude(geofenceLatitude);
                    assignedGeofenceLocation.setLongitude(geofenceLongitude);

                    // distanceTo returns metres, so geofenceRadius is in metres. Example: a saved
                    // point 150 m from the centre is outside with radius 100 and inside with
                    // radius 200. A radius of 0 passes only at exactly the same point.
                    assignedWithinGeofence = nonNullLocation.distanceTo(assignedGeofenceLocation) <= geofenceRadius;
                } else {
                    //if assigned lat / lng has a blank or zero value, then assume user already within geofence radius
                    assignedWithinGeofence = true;
                }
            } catch (Exception e) {
                // Any exception during the check counts as outside.
                assignedWithinGeofence = false;
            }
            if (!assignedWithinGeofence && geofenceLatitude.doubleValue() != 0.0 && geofenceLongitude.doubleValue() != 0.0) {
                //if user is out of assigned geofence radius
                String geofenceLocation;
                // With no job address, the warning shows the coordinates through the latitude and
                // longitude strings instead.
                if (address.isEmpty()) {
                    geofenceLocation = getString(R.string.latitude, String.valueOf(geofenceLatitude)).concat(" ")
                            .concat(getString(R.string.longitude, String.valueOf(geofenceLongitude)));
                } else {
                    geofenceLocation = address;
                }

                // Outside the radius, only submit and failure get the generic warning; arrival
                // gets its own dialog, and any other action stops here.
                if (!action.equals("submit_selected") && !action.equals("failed_selected")) {
                    if (action.equals("arrive_at_selected")) {
                        View view = getLayoutInflater().inflate(R.layout.custom_icon_dialog_yes_no, null);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setView(view);
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        ImageView orderIcon = (ImageView) view.findViewById(R.id.ivCustomIcon);
                        Context context = appContext;
                        orderIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.new_geofence_icon));
                        TextView dialogContents = (TextView) view.findViewById(R.id.tvCustomIconDialogContents);
                        dialogContents.setText(getString(R.string.alertdialog_message_arrive_at_out_of_geo_radius, geofenceLocation));
                        dialogContents.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                        Button dialogBack = (Button) view.findViewById(R.id.buttonCustomIconDialogBack);
                        dialogBack.setText(resources.getString(R.string.button_text_back));
                        dialogBack.setOnClickListener(new DialogButtonClickListener(alertDialog, 4));
                        Button okButton = (Button) view.findViewById(R.id.buttonCustomIconDialogOk);
                        okButton.setText(resources.getString(R.string.button_continue));
                        // Continue on the arrival warning goes through ActionClickListener2 with
                        // mode 1, and Back uses DialogButtonClickListener with mode 4.
                        okButton.setOnClickListener(new ActionClickListener2(this, alertDialog, 1));
                        alertDialog.show();
                    }
                    return;
                }
                View view = getLayoutInflater().inflate(R.layout.custom_icon_dialog_yes_no, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setView(view);
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ImageView orderIcon = (ImageView) view.findViewById(R.id.ivCustomIcon);
                Context context = appContext;
                orderIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.new_geofence_icon));
                TextView dialogContents = (TextView) view.findViewById(R.id.tvCustomIconDialogContents);
                dialogContents.setText(getString(R.string.alertdialog_message_out_of_geo_radius, geofenceLocation));
                dialogContents.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                Button dialogBack = (Button) view.findViewById(R.id.buttonCustomIconDialogBack);
                dialogBack.setText(resources.getString(R.string.button_text_back));
                dialogBack.setOnClickListener(new DismissClickListener2(alertDialog, 1));
                Button okButton = (Button) view.findViewById(R.id.buttonCustomIconDialogOk);
                okButton.setText(resources.getString(R.string.button_continue));
                // Continue passes the original action to SubmitDialogClickListener, so submit and
                // failure keep their separate paths after the warning.
                okButton.setOnClickListener(new SubmitDialogClickListener(this, alertDialog, action, 0));
                alertDialog.show();
                return;
            }
        }
        // Inside geofence area, no known location, or no assigned geofence coordinates
        switch (action) {
            // The switch matches the exact action strings; an unknown string falls through with no
            // effect.
            case "failed_selected":
                validateAndSubmit();
                break;
            case "arrive_at_selected":
                showArrivedAtLocationDialog();
                break;
            case "submit_selected":
                validateRequirements();
                break;
        }
    }

    /**
     * Shows a non-cancelable "verifying" dialog and gets a position before checkGeofence(action)
     * runs. Without GPS or location permission, it uses the last saved location at once. Otherwise
     * it listens on every enabled provider and leaves the rest to StopLocationUpdatesRunnable,
     * which is posted with the dialog and the action to run 3 seconds later.
     */
    public final void verifyLocation(String action) {
        String verifyTitle = resources.getString(R.string.alertdialog_title_verifying);
        String cancelBtnText = resources.getString(R.string.alertdialog_item_cancel);

        AlertDialog.Builder verifyingDialogBuilder = new AlertDialog.Builder(this);
        View verifyingDialogView = getLayoutInflater().inflate(R.layout.custom_progress_dialog, null);
        verifyingDialogBuilder.setView(verifyingDialogView);
        TextView verifyingTitle = (TextView) verifyingDialogView.findViewById(R.id.title);
        TextView verifyingContent = (TextView) verifyingDialogView.findViewById(R.id.content);
        verifyingTitle.setText(verifyTitle);
        verifyingContent.setText("");
        // Non-cancelable, so the back key cannot close the dialog before the check finishes.
        verifyingDialogBuilder.setCancelable(false);
        AlertDialog verifyingDialog = verifyingDialogBuilder.create();
        Window window = verifyingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        verifyingDialog.show();

        try {
            // If either condition is missing, no live position can be requested, and the saved
            // location is used instead.
            if (!isGpsEnabled() || !hasLocationPermission()) {
                loadSavedLocation();
                if (verifyingDialog.isShowing()) {
                    verifyingDialog.dismiss();
                }
                checkGeofence(action);
            } else {
                // Stored in the field so onDestroy can remove the updates if the screen closes
                // first.
                LocationManager manager = locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

                locationListener = new LocationUpdateListener(this);
                // getProviders(true) already lists only enabled providers; isProviderEnabled
                // checks each one again just before its request.
                for (String provider : manager.getProviders(true)) {
                    if (locationManager.isProviderEnabled(provider)) {
                        final long MIN_TIME = 500; // 500 ms
                        final float MIN_DISTANCE = 1.0f;
                        // Updates arrive at most every 500 ms or after 1 m of movement, and all of
                        // them go to the one LocationUpdateListener.
                        locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, locationListener);
                    }
                }

                // Delay the stop of location updates by 3 seconds
                new Handler(Looper.getMainLooper()).postDelayed(new StopLocationUpdatesRunnable(this, verifyingDialog, action), 3000L);
            }
        } catch (Exception e) {
            // Any failure while setting up, such as a SecurityException from the request, falls
            // back to the saved location and follows the same order of steps as above.
            loadSavedLocation();
            if (verifyingDialog.isShowing()) {
                verifyingDialog.dismiss();
            }
            checkGeofence(action);
        }
    }

    /**
     * Checks a successful submission against the job's requirements and shows only the first one
     * that fails, so one tap produces at most one requirement dialog. The order is: future job,
     * signature, photo, note with a photo, any proof, paid amount, then flags 14 to 19. When
     * everything passes, it goes to photo review if needed, then to a note picker, a PIN entry or
     * the confirmation.
     */
    public final void validateRequirements() {
        AlertDialog alertDialog;
        String positiveLabel;
        // Every requirement dialog shares this no-op OK listener; the driver fixes the gap and
        // taps submit again.
        DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        // Example: with config.sig and config.photo both 1 and neither proof present, only the
        // signature dialog shows; the photo dialog appears on the next try.
        if (SollavikUtil.isValidDate(futureDate, dateFormat)) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.text_future_job);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_select_mass_pod_future_job, futureDate));
        } else if (config.sig == 1 && !new File(signaturePath).exists()) {
            // config.sig 1 needs the signature file on disk; signedTime is not consulted.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_signature_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_signature_required));
        } else if (config.photo == 1 && !hasAnyPhoto()) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_photo_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_photo_required));
        } else if (config.pn == 1 && hasAnyPhoto() && note.trim().isEmpty()) {
            // config.pn 1 asks for a note only when at least one photo exists, and a note of only
            // whitespace counts as empty.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_note_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_note_required));
        } else if (config.pod == 1 && !new File(signaturePath).exists() && !hasAnyPhoto()) {
            // config.pod 1 accepts either a signature or any photo.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_pod_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_required));
        } else if (paymentAmount > 0.0 && config.amt == 1 && paidAmount == null) {
            // Applies only to jobs with a payment above zero and config.amt 1. A paid amount of
            // 0.0 counts as entered, since the test is for null.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_paid_amount_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_paid_amount_required));
        } else if (temperature == null && requirementFlags.length > 14 && requirementFlags[14] > 0) {
            // Each flag test checks the array length first, so a shorter requirementFlags simply
            // skips that rule.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_temperature_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_temperature_required));
        } else if (weight == null && requirementFlags.length > 15 && requirementFlags[15] > 0) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_package_weight_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_package_weight_required));
        } else if (holdTime == null && requirementFlags.length > 16 && requirementFlags[16] > 0) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_hold_time_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_hold_time_required));
        } else if (utilization == null && requirementFlags.length > 17 && requirementFlags[17] > 0) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_utilization_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_utilization_required));
        } else if (crateCount == null && requirementFlags.length > 18 && requirementFlags[18] > 0) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_crates_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_crates_required));
        } else if (palletCount == null && requirementFlags.length > 19 && requirementFlags[19] > 0) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_pallets_required);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pallets_required));
        } else {
            // The same review gate as in validateAndSubmit, placed after the requirement checks so
            // review starts only once the proof is complete.
            if (!photoReviewAcknowledged && !photoReviewDeclined && !Objects.equals(config.photoPrv, "disabled")
                    && (hasAnyPhoto() || new File(signaturePath).exists() || hasItemPhotos())) {
                if (Objects.equals(config.photoPrv, "optional")) {
                    showOptionalPhotoPrompt("optional");
                    return;
                }
                if (Objects.equals(config.photoPrv, "required")) {
                    showOptionalPhotoPrompt("required");
                    return;
                }
            }
            // A note list is offered only when there is no signature; with a signature the picker
            // is skipped and reason is cleared.
            if (config.notes.length > 0 && !new File(signaturePath).exists()) {
                final String[] notes = config.notes;
                ArrayList<String> listOfNotes = new ArrayList<>(Arrays.asList(notes));
                // Cancel is appended as the last entry, at index notes.length, which the click
                // handler ignores.
                listOfNotes.add(resources.getString(R.string.alertdialog_item_cancel));
                CharSequence[] listOfNotesCharSequenceArray = listOfNotes.toArray(new CharSequence[listOfNotes.size()]);

                AlertDialog.Builder notesDialogBuilder = new AlertDialog.Builder(this);
                notesDialogBuilder.setTitle(R.string.alertdialog_title_select_note);
                notesDialogBuilder.setItems(listOfNotesCharSequenceArray,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: with notes {"Left at door", "Neighbour"} the dialog has
                                // three entries; index 1 sets reason to "Neighbour", and index 2,
                                // Cancel, does nothing.
                                if (which < notes.length) {
                                    reason = selectedReason = notes[which];

                                    // A PIN is needed when it is required for all submissions, or
                                    // when the chosen note appears in verificationNotes.
                                    if (verificationCodeRequired) {
                                        showPinEntryDialog();
                                    } else if (verificationNotes.length > 0) {
                                        if (Arrays.asList(verificationNotes).contains(selectedReason)) {
                                            showPinEntryDialog();
                                        } else {
                                            showSubmitConfirmation();
                                        }
                                    } else {
                                        showSubmitConfirmation();
                                    }
                                }
                            }
                        }
                );
                notesDialogBuilder.show();
                return;
            }
            // Cleared so that a note picked in an earlier attempt does not reach the confirmation
            // or the result.
            selectedReason = "";
            reason = "";

            if (verificationCodeRequired) {
                showPinEntryDialog();
                return;
            }
            showSubmitConfirmation();
            return;
        }
        // Reached only from the requirement branches, because the success branches return before
        // this point.
        positiveLabel = resources.getString(R.string.button_text_ok);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabel, positiveClick);
        alertDialog.show();
    }

    /**
     * Returns true as soon as any line item has a file named item_<itemId>.jpg in the app
     * directory, and false for an empty item list.
     */
    public final boolean hasItemPhotos() {
        for (LineItem item : items) {
            String itemPhotoPath = SollavikUtil.getSollavikDir(appContext)
                    .getAbsolutePath() + "/item_" + item.itemId
                    + ".jpg";
            if (TransportContextQuery.fileExists(itemPhotoPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks SollavikUtil.hasPermissions about fine and coarse location together.
     */
    public final boolean hasLocationPermission() {
        String[] locationPerms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        return SollavikUtil.hasPermissions(appContext, locationPerms);
    }

    /**
     * Reports whether location is switched on in system settings, using the compat helper that
     * also covers older API levels.
     */
    public final boolean isGpsEnabled() {
        return LocationManagerCompat.isLocationEnabled((LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Returns true when at least one configured photo slot has a file on disk, and false when
     * photoPaths is empty.
     */
    public final boolean hasAnyPhoto() {
        for (String photoPath : photoPaths) {
            if (TransportContextQuery.fileExists(photoPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the driver to confirm a failure, with the chosen reason inserted into the message. The
     * title and text follow jobType, and the text also depends on whether podImagePath is set. Yes
     * goes to DemoPodSubmittedDialogListener and Cancel to PodDialogClickListener5.podAction.
     */
    protected void submitNotDelivered() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        String message;
        if (jobType.equals("d")) {
            alertDialog.setTitle(R.string.alertdialog_title_submit_not_delivered);
            // updateProofButton sets podImagePath only when a proof image loaded, so here a
            // non-empty path stands for "has proof".
            message = !podImagePath.isEmpty()
                    ? String.format(resources.getString(R.string.alertdialog_message_submit_not_delivered_pod), reason)
                    : String.format(resources.getString(R.string.alertdialog_message_submit_not_delivered_no_pod), reason);
        } else {
            alertDialog.setTitle(R.string.alertdialog_title_submit_not_collected);
            message = !podImagePath.isEmpty()
                    ? String.format(resources.getString(R.string.alertdialog_message_submit_not_collected_pod), reason)
                    : String.format(resources.getString(R.string.alertdialog_message_submit_not_collected_no_pod), reason);
        }
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                resources.getString(R.string.button_text_yes),
                new DemoPodSubmittedDialogListener(this));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                resources.getString(R.string.button_text_cancel),
                PodDialogClickListener5.podAction);
        alertDialog.show();
    }

    /**
     * Shows an incoming-jobs notice unless one is already showing. Review opens
     * SollavikReviewActivity with mode 8, and Dismiss only closes the notice.
     */
    public void showIncomingJobsDialog() {
        Dialog dialog = incomingJobsDialog;
        if (dialog == null || !dialog.isShowing()) {
            (incomingJobsDialog = new AlertDialog.Builder(this).create()).getWindow()
                    .setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            incomingJobsDialog.setTitle(R.string.notification_content_title_incoming_jobs);
            incomingJobsDialog.setMessage(resources.getString(R.string.notification_content_text_incoming_jobs));
            incomingJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.button_text_review),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SollavikPodActivity.this, SollavikReviewActivity.class);
                            intent.putExtra("mode", 8);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            incomingJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    resources.getString(R.string.button_text_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            incomingJobsDialog.show();
        }
    }

    /**
     * Jobs-updated notice, shown only when no copy is already on screen; OK only closes it.
     */
    public void showJobsUpdatedNotice() {
        Dialog dialog = jobsUpdatedDialog;
        if (dialog == null || !dialog.isShowing()) {
            (jobsUpdatedDialog = new AlertDialog.Builder(this).create()).getWindow()
                    .setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            jobsUpdatedDialog.setTitle(R.string.notification_content_title_jobs_updated);
            jobsUpdatedDialog.setMessage(resources.getString(R.string.notification_content_text_jobs_updated));
            jobsUpdatedDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.button_text_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            jobsUpdatedDialog.show();
        }
    }

    /**
     * Open-jobs notice. View opens SollavikReviewActivity with mode 32, the same number onCreate
     * uses for its open-jobs display.
     */
    public void showOpenJobsDialog() {
        Dialog dialog = openJobsDialog;
        if (dialog == null || !dialog.isShowing()) {
            (openJobsDialog = new AlertDialog.Builder(this).create()).getWindow()
                    .setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            openJobsDialog.setTitle(R.string.notification_content_title_open_jobs);
            openJobsDialog.setMessage(resources.getString(R.string.notification_content_text_open_jobs));
            openJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.button_text_view),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(SollavikPodActivity.this, SollavikReviewActivity.class);
                            intent.putExtra("mode", 32);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            openJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    resources.getString(R.string.button_text_dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            openJobsDialog.show();
        }
    }

    /**
     * Asks for the PIN in a single-line field and compares the MD5 hex digest of the typed text
     * with verificationCode. A match goes on to showSubmitConfirmation. A mismatch shows an error
     * and clears reason and selectedReason, so the note has to be picked again. Both buttons hide
     * the keyboard.
     */
    public final void showPinEntryDialog() {
        final EditText input = new EditText(this);
        LinearLayout dialogLayout = new LinearLayout(appContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins in pixels on the left and right keep the field off the dialog edges.
        layoutParams.setMargins(50, 0, 50, 0);
        dialogLayout.setLayoutParams(layoutParams);
        input.setLayoutParams(layoutParams);
        input.setSingleLine(true);
        input.requestFocus();
        dialogLayout.addView(input);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        alertDialog.setTitle(resources.getString(R.string.alertdialog_title_key_in_4pin));
        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_key_in_4pin));
        alertDialog.setView(dialogLayout);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                resources.getString(R.string.button_text_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();

                        // md5Hex returns null only when MD5 is unavailable, and a null digest
                        // never counts as a match. The typed text is not trimmed, so a trailing
                        // space makes the PIN fail.
                        if (md5Hex(SollavikPodActivity.this, value) != null
                                && Objects.equals(md5Hex(SollavikPodActivity.this, value), verificationCode)) {
                            showSubmitConfirmation();
                        } else {
                            AlertDialog warningAlert = new AlertDialog.Builder(SollavikPodActivity.this).create();
                            warningAlert.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            warningAlert.setTitle(resources.getString(R.string.alertdialog_title_4pin_error));
                            warningAlert.setMessage(resources.getString(R.string.alertdialog_message_4pin_error));
                            warningAlert.setButton(DialogInterface.BUTTON_POSITIVE,
                                    resources.getString(R.string.button_text_ok),
                                    new PodDialogClickListener2(SollavikPodActivity.this));
                            warningAlert.show();
                            selectedReason = "";
                            reason = "";
                        }
                        SollavikUtil.hideKeyboard(appContext, input);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                resources.getString(R.string.button_text_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SollavikUtil.hideKeyboard(appContext, input);
                    }
                });
        // Not cancelable, so only OK or Cancel can close it, and each of them hides the keyboard.
        alertDialog.setCancelable(false);
        // Opens the soft keyboard as soon as the dialog shows.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * Fills savedLatitude and savedLongitude from the JSON returned by session.getLastLocation.
     * The values change only when "lat", "lng" and "time" are all present and non-null; otherwise
     * the previous values stay. JSON that fails to parse sets both to null, and checkGeofence then
     * skips its check.
     */
    public final void loadSavedLocation() {
        // Load the coordinates of the last location saved.
        String savedLocation = session.getLastLocation();
        // A null string leaves both fields unchanged.
        if (savedLocation != null) {
            try {
                JSONObject locData = new JSONObject(savedLocation);

                // "time" must be present even though its value is not used here.
                if (!locData.isNull("lat") && !locData.isNull("lng")
                        && !locData.isNull("time")) {

                    savedLatitude = locData.getDouble("lat");
                    savedLongitude = locData.getDouble("lng");
                }
            } catch (Exception e) {
                savedLatitude = null;
                savedLongitude = null;
            }
        }
    }

    /**
     * Shows the unfinished-checklist banner unless isMandatoryVclsCompletedToday reports the
     * checklists done for the current demo and read-only state.
     */
    public final void updateVclBanner() {
        TextView confirmationTitle = (TextView) findViewById(R.id.tvVCLIncomplete);
        String message;
        if (SollavikUtil.isMandatoryVclsCompletedToday(this, demoMode, readOnly)) {
            confirmationTitle.setVisibility(View.GONE);
            message = "updateVclBannerVisibility: View.GONE";
        } else {
            confirmationTitle.setVisibility(View.VISIBLE);
            message = "updateVclBannerVisibility: View.VISIBLE";
        }
        Log.d("SollavikPodActivity", message);
    }

    /**
     * Opens a map app at the coordinates, with the address as search text. Uri.encode escapes the
     * address, so "1 Main St" becomes q=1%20Main%20St. A failure to start, such as no app to
     * handle the URI, is only logged.
     */
    public void navigateToGeo(double lat, double lng, String address) {
        try {
            String uri = "geo:" + lat + "," + lng + "?q=" + Uri.encode(address);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }
    }

    /**
     * Opens a navigation app through its own URI scheme with the latitude, the longitude and
     * navigate=yes. There is no catch here, so ActivityNotFoundException reaches the caller when
     * no app handles the scheme.
     */
    public void navigateWithWaze(double latitude, double longitude) {
        // Waze
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + latitude
                + "," + longitude + "&navigate=yes"
        ));
        startActivity(intent);
    }

    /**
     * Builds a pipe-separated coordinate URI for another navigation app, ending in "drive". The
     * parameters are declared as (longitude, latitude), and the URI writes the latitude value
     * first. As above, there is no catch around startActivity.
     */
    public void navigateWithSygic(double longitude, double latitude) {
        // Sygic
        Intent sygic = new Intent(Intent.ACTION_VIEW, Uri
                .parse("com.sygic.aura://coordinate|" + latitude + "|"
                        + longitude + "|drive"));
        startActivity(sygic);
    }

    /**
     * Leaves with action 64, the code for leaving without submitting, and the status already held
     * in currentStatus.
     */
    public void finishWithCurrentStatus() {
        // Return the result to the sender with the current status
        returnResult(currentStatus, 64);
    }

    /**
     * True only when continuous photo mode is on and the finished request was not for the last
     * slot. Example: with 3 slots, request codes 1 and 2 qualify and 3 does not.
     */
    public final boolean shouldPromptNextPhoto(int requestCode, int photoCount) {
        return continuousPhoto && requestCode >= 1 && requestCode <= photoCount - 1;
    }

    /**
     * The status sent back is Delivered or Partially Delivered for jobType "d", and Collected or
     * Partially Collected otherwise, with partial taken from SollavikUtil.isPartial on the items.
     */
    public final void showSubmitConfirmation() {
        // Decided once from the items and reused by the Yes listener, so the status sent matches
        // the title shown even if the items change while the dialog is open.
        final boolean partial = SollavikUtil.isPartial(items);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        String message;
        // There are eight messages: delivery or collection, partial or full, and with or without
        // proof (a non-empty podImagePath). Each also has a second form with the selected note
        // inserted when selectedReason is non-empty.
        if (jobType.equals("d")) {
            alertDialog.setTitle(partial ? R.string.alertdialog_title_submit_partially_delivered
                    : R.string.alertdialog_title_submit_delivered);
            if (!podImagePath.isEmpty()) {
                if (partial) {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_partially_delivered_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_partially_delivered_pod);
                } else {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_delivered_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_delivered_pod);
                }
            } else {
                if (partial) {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_partially_delivered_no_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_partially_delivered_no_pod);
                } else {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_delivered_no_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_delivered_no_pod);
                }
            }
        } else {
            alertDialog.setTitle(partial ? R.string.alertdialog_title_submit_partially_collected
                    : R.string.alertdialog_title_submit_collected);
            if (!podImagePath.isEmpty()) {
                if (partial) {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_partially_collected_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_partially_collected_pod);
                } else {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_collected_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_collected_pod);
                }
            } else {
                if (partial) {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_partially_collected_no_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_partially_collected_no_pod);
                } else {
                    message = !selectedReason.isEmpty()
                            ? String.format(resources.getString(R.string.alertdialog_message_submit_collected_no_pod_reason), selectedReason)
                            : resources.getString(R.string.alertdialog_message_submit_collected_no_pod);
                }
            }
        }
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes),
                new PodActivityCallback() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Outside demo mode, Yes returns the chosen status with action 128.
                        if (!demoMode) {
                            String submitStatus;
                            if (jobType.equals("d")) {
                                submitStatus = partial ? "Partially Delivered" : "Delivered";
                            } else {
                                submitStatus = partial ? "Partially Collected" : "Collected";
                            }
                            returnResult(submitStatus, 128);
                        } else if (tooltipMode) {
                            confirmExit();
                        } else {
                            AlertDialog demoDialog;
                            // In the owner layout, the sign-up listener receives this
                            // PodActivityCallback instance and reaches the activity through its
                            // activity field. Both demo dialogs are non-cancelable, so only their
                            // buttons close them.
                            if (session.isOwner()) {
                                View view = getLayoutInflater()
                                        .inflate(R.layout.custom_dialog_demo_pod_submitted_owner, null);
                                AlertDialog.Builder demoBuilder = new AlertDialog.Builder(SollavikPodActivity.this);
                                demoBuilder.setView(view);
                                demoDialog = demoBuilder.create();
                                demoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                demoDialog.setCancelable(false);
                                ((Button) view.findViewById(R.id.buttonBackFromDemoPodSubmitted))
                                        .setOnClickListener(new DialogDismissClickListener(demoDialog, 3));
                                ((Button) view.findViewById(R.id.buttonSignUpFromDemoPodSubmitted))
                                        .setOnClickListener(new ActionClickListener4(this, demoDialog, 1));
                            } else {
                                View view = getLayoutInflater()
                                        .inflate(R.layout.custom_dialog_demo_pod_submitted_driver, null);
                                AlertDialog.Builder demoBuilder = new AlertDialog.Builder(SollavikPodActivity.this);
                                demoBuilder.setView(view);
                                demoDialog = demoBuilder.create();
                                demoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                demoDialog.setCancelable(false);
                                ((Button) view.findViewById(R.id.buttonBackFromDemoPodSubmitted))
                                        .setOnClickListener(new DismissClickListener2(demoDialog, 1));
                                ((Button) view.findViewById(R.id.buttonGoToJobList))
                                        .setOnClickListener(new ActionClickListener3(new DemoPodSubmittedDialogListener(SollavikPodActivity.this), demoDialog, 3));
                            }
                            // Neither demo branch calls returnResult, so the screen stays open
                            // with its proof until a button listener acts.
                            demoDialog.show();
                        }
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Prompts for photo review. "optional" offers Yes, which opens the review, and No, which sets
     * photoReviewDeclined so later submits skip the gate. "required" offers only Continue into the
     * review. Any other type shows nothing.
     */
    public final void showOptionalPhotoPrompt(String reviewType) {
        AlertDialog alertDialog;
        if (reviewType.equals("optional")) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(resources.getString(R.string.alert_title_optional_photo_review));
            alertDialog.setMessage(resources.getString(R.string.alert_message_optional_photo_review));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPodReview(SollavikPodActivity.this, "optional");
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The decline lasts only for this screen instance; it is neither saved
                            // nor sent back.
                            photoReviewDeclined = Boolean.TRUE;
                        }
                    });
        } else {
            // Unknown types return before a dialog is built.
            if (!reviewType.equals("required")) {
                return;
            }
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(resources.getString(R.string.alert_title_required_photo_review));
            alertDialog.setMessage(resources.getString(R.string.alert_message_required_photo_review));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_continue),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPodReview(SollavikPodActivity.this, "required");
                        }
                    });
        }
        alertDialog.show();
    }

    /**
     * The snackbar is anchored to the root layout, so parentLayout must be assigned in onCreate
     * before any call.
     */
    public void showSnackbar(String text) {
        Snackbar.make(parentLayout, text, Snackbar.LENGTH_SHORT).show();
        Log.d("SollavikMainActivity", "showSnackbar: " + text);
    }

    /**
     * Writes the screen's state into the Intent that started it and finishes with RESULT_OK.
     * status is the status to report, and action is the reason code: 16 for a changed job, 64 for
     * leaving without submitting, 128 for a submission. Nullable measurements and positions are
     * added only when set, so the receiver must treat a missing key as not entered.
     */
    public void returnResult(String status, int action) {
        // Reuses the launching Intent, so the original extras stay in it, and each key written
        // here replaces the value it had.
        Intent agentIntent = getIntent();

        // Send the updated values back to the sender.
        agentIntent.putExtra("add", savedAddress);
        agentIntent.putExtra("id", jobId);
        agentIntent.putExtra("stat", status);
        agentIntent.putExtra("name", receiverName);
        agentIntent.putExtra("rsn", reason);
        agentIntent.putExtra("note", note);
        agentIntent.putExtra("sno", barcodeValue);
        if (podLatitude != null)
            agentIntent.putExtra("lat", podLatitude);
        if (podLongitude != null)
            agentIntent.putExtra("lng", podLongitude);
        if (arrivalLatitude != null)
            agentIntent.putExtra("arr_lat", arrivalLatitude);
        if (arrivalLongitude != null)
            agentIntent.putExtra("arr_lng", arrivalLongitude);
        if (weight != null)
            agentIntent.putExtra("wt", weight);
        if (temperature != null)
            agentIntent.putExtra("temp", temperature);
        if (holdTime != null)
            agentIntent.putExtra("hold", holdTime);
        if (paidAmount != null)
            agentIntent.putExtra("paid", paidAmount);
        if (utilization != null)
            agentIntent.putExtra("util", utilization);
        if (crateCount != null)
            agentIntent.putExtra("crates", crateCount);
        if (palletCount != null)
            agentIntent.putExtra("pallets", palletCount);
        // Timestamps are always sent, with 0 meaning the event did not happen.
        agentIntent.putExtra("tracked", trackedTime);
        agentIntent.putExtra("arr_tracked", arrivalTrackedTime);
        agentIntent.putExtra("arr", arrivalTime);
        agentIntent.putExtra("signed", signedTime);
        agentIntent.putExtra("called", calledTime);
        agentIntent.putExtra("texted", textedTime);
        agentIntent.putExtra("head", headToTime);
        agentIntent.putExtra("time", eventTime);
        agentIntent.putExtra("sbm", submissionTime);
        // A job with no creation time gets the current time on return, and the field is updated as
        // well.
        if (createdTime == 0L)
            createdTime = System.currentTimeMillis();
        agentIntent.putExtra("created", createdTime);
        agentIntent.putExtra("tries", attemptCount);
        agentIntent.putExtra("last_tried", lastTriedTime);
        agentIntent.putExtra("taken", photoTakenTimes);
        // Sends the configured photo count, not the number of photos that exist.
        agentIntent.putExtra("photos", requirementFlags[0]);
        agentIntent.putExtra("items", items);
        agentIntent.putExtra("demo", demoMode);
        agentIntent.putExtra("tooltipMode", tooltipMode);
        agentIntent.putExtra("act", action);
        agentIntent.putExtra("type", podType);
        // The last saved position, which can still be 0.0 or null, goes back as the geofence
        // position.
        agentIntent.putExtra("gf_lat", savedLatitude);
        agentIntent.putExtra("gf_lng", savedLongitude);
        agentIntent.putExtra("gf_time", geofenceTime);
        agentIntent.putExtra("mass_pod", false);
        // The location settings and permission are read fresh at return time.
        agentIntent.putExtra("gps_sts", isGpsEnabled());
        agentIntent.putExtra("gps_pm", hasLocationPermission());
        agentIntent.putExtra("pp_time", photoReviewTime);
        agentIntent.putExtra("pp_lat", photoReviewLatitude);
        agentIntent.putExtra("pp_lng", photoReviewLongitude);
        agentIntent.putExtra("auto_head_to", autoHeadTo);

        // The result must be set before finish for the caller to receive it.
        setResult(Activity.RESULT_OK, agentIntent);
        finish();
    }

    /**
     * Offers to capture the next missing photo after slot startIndex. startIndex is the 1-based
     * code of the photo just finished, which is also the 0-based index of the following slot, so
     * the search starts right after it. Example: with 4 slots, photo 2 just taken, slot 3 filled
     * and slot 4 empty, the loop checks indexes 2 and 3, stops at 3 and offers request code 4.
     * With no empty slot after startIndex, no dialog appears.
     */
    public final void promptNextPhoto(String photoSource, int startIndex) {
        // Check if there are remaining empty photos
        boolean showDialog = false;
        int nextIndex = startIndex;
        for (int i = startIndex; i < photoPaths.length; i++) {
            if (!new File(photoPaths[i]).exists()) {
                showDialog = true;
                nextIndex = i + 1; // convert 0-based array index to 1-based request index
                break;
            }
        }

        if (!showDialog) return;

        // Copied into a final local so the click listeners can use it.
        final int capturedNextIndex = nextIndex;
        // "c" repeats the camera capture and "g" a gallery pick; any other source shows nothing.
        if (photoSource.equals("c")) {
            final AlertDialog promptDialog = new AlertDialog.Builder(this).create();
            promptDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            promptDialog.setTitle(resources.getString(R.string.take_next_photo));
            promptDialog.setCancelable(false);

            promptDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.button_text_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Set only on Yes, so pendingPhotoIndex keeps its old value when the
                            // driver says No.
                            pendingPhotoIndex = capturedNextIndex;
                            capturePhoto();
                        }
                    });
            promptDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    resources.getString(R.string.button_text_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            promptDialog.dismiss();
                        }
                    });
            promptDialog.show();
        } // End check for camera capture

        else if (photoSource.equals("g")) {
            final AlertDialog promptDialog = new AlertDialog.Builder(this).create();
            promptDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            promptDialog.setTitle(resources.getString(R.string.choose_next_photo));
            promptDialog.setCancelable(false);
            promptDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    resources.getString(R.string.button_text_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // photoSource is set here as well, because onActivityResult decides by
                            // it when the pick returns.
                            pendingPhotoIndex = capturedNextIndex;
                            SollavikPodActivity.this.photoSource = "g";
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, pendingPhotoIndex);
                        }
                    });
            promptDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    resources.getString(R.string.button_text_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            promptDialog.dismiss();
                        }
                    });
            promptDialog.show();
        } // End check for photo gallery
    }

    /**
     * Routes results by request code: 0 is the signature, 1 to photoPaths.length are photos,
     * photoPaths.length + 1 is the items screen, photoPaths.length + 2 the note screen, 49374 a
     * barcode scan and 900 a vehicle checklist. A cancelled photo or signature deletes its file.
     * Every result, whatever its code, ends with showJobUpdatedDialog, so a job that changed while
     * another screen was open is noticed on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File externalFile;
        if (requestCode == 0) {
            // Signature capture
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("signed")) {
                        // A new signature clears any reason or note picked earlier.
                        signedTime = data.getLongExtra("signed", 0L);
                        selectedReason = "";
                        reason = "";
                    }
                    if (data.hasExtra("name")) {
                        receiverName = data.getStringExtra("name");
                    }
                    // The signature screen reports in "mod" whether it changed anything.
                    if (data.getBooleanExtra("mod", false)) {
                        modified = true;
                    }
                }
                // The snackbar and the proof refresh depend on the file existing, not on the
                // extras.
                if (new File(signaturePath).exists()) {
                    showSnackbar(resources.getString(R.string.darryl_action_signature_captured));
                    updateProofButton();
                }
            } else {
                // Any result other than OK deletes the signature file, including one kept from an
                // earlier capture.
                externalFile = new File(signaturePath);
                if (!externalFile.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + externalFile.getAbsolutePath());
                }
            }
        } else if (requestCode < 1 || requestCode > photoPaths.length) {
            // Codes 1 to photoPaths.length are handled as photos in the outer else branches; this
            // branch covers every other code.
            if (requestCode == photoPaths.length + 1) {
                // Items screen
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("items") && data.hasExtra("mod")) {
                    // Replaces the whole list. The result must carry both "items" and "mod", or it
                    // is ignored.
                    items = data.getParcelableArrayListExtra("items");
                    if (data.getBooleanExtra("mod", false)) {
                        modified = true;
                    }
                }
            } else if (requestCode != photoPaths.length + 2) {
                // Results under 49374 are parsed with IntentIntegrator.parseActivityResult; a null
                // result or null contents leave everything unchanged.
                if (requestCode == 49374) {
                    // Handles QR Barcode Scan
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanResult != null) {
                        String contents = (String) scanResult.getContents();
                        if (contents != null) {
                            // Trimmed and stored as proof; updateProofButton then counts it and
                            // shows the barcode picture.
                            barcodeValue = contents.trim();
                            showSnackbar(resources.getString(R.string.darryl_action_qr_scanned));
                            updateProofButton();
                            modified = true;
                            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            alertDialog.setTitle(R.string.alertdialog_title_qr_barcode_scanned);
                            alertDialog.setMessage(String.format(resources.getString(R.string.alertdialog_message_qr_barcode_scanned),
                                    barcodeValue));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                                    DismissClickListener.POD_DISMISS);
                            alertDialog.show();
                        }
                    }
                } else if (requestCode == 900 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("vi_checklist_name")) {
                    // Only the banner is refreshed; the checklist name is only logged.
                    try {
                        Log.d("SollavikPodActivity", "onActivityResult: Back from completed vehicle submission of "
                                + data.getStringExtra("vi_checklist_name"));
                        updateVclBanner();
                    } catch (Exception e) {
                        Log.e("SollavikPodActivity", "onActivityResult: error with getting extra from KEY_VI_CHECKLIST_NAME", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("note") && data.hasExtra("mod")) {
                // Note screen
                if ((note = data.getStringExtra("note")).trim().isEmpty()) {
                    // The dot marks a non-empty note, and a note of only whitespace counts as
                    // empty.
                    noteDotView.setVisibility(View.GONE);
                } else {
                    noteDotView.setVisibility(View.VISIBLE);
                }
                showSnackbar(getString(R.string.darryl_action_note_updated));
                if (data.getBooleanExtra("mod", false)) {
                    modified = true;
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Request code n is slot n, so the file index is n - 1; request 2, for example, writes
            // photoPaths[1].
            int photoIndex = requestCode - 1;
            // photoSource was set before the launch by capturePhoto, promptNextPhoto or a
            // listener. "c" reads the camera's output file and "g" reads the picked URI.
            if (!photoSource.equals("c")) {
                // Handle photos selected from the gallery
                if (photoSource.equals("g")) {
                    try {
                        // The URI is opened twice, once for the EXIF orientation and once for
                        // decoding, because ExifInterface consumes the first stream.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        // The orientation defaults to 0 when the tag is missing.
                        int orientation = new ExifInterface(inputStream).getAttributeInt("Orientation", 0);
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                        int photoSize = config.photoSize;
                        Bitmap resizedBitmapOrientation = SollavikUtil.applyExifOrientation(
                                SollavikUtil.scaleBitmap(bitmap, photoSize, photoSize), orientation);
                        // On API 26 and up, the scaled and rotated bitmap is converted to NV21 and
                        // passed to the detector. Saving is left to PodPhotoCallback, so this
                        // branch writes no file and sets no timestamp itself. bitmapToYuv420
                        // recycles the bitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Scan the photo for a barcode before saving it
                            InputImage image = InputImage.fromByteArray(bitmapToYuv420(resizedBitmapOrientation.getWidth(),
                                            resizedBitmapOrientation.getHeight(), resizedBitmapOrientation),
                                    resizedBitmapOrientation.getWidth(), resizedBitmapOrientation.getHeight(), 0, ImageFormat.NV21);
                            imageProcessor.process(image)
                                    .addOnSuccessListener(ResultMapper.bytesAction)
                                    .addOnFailureListener(TransportContextQuery.instanceA)
                                    .addOnCompleteListener(new PodPhotoCallback(this, data, orientation, requestCode));
                        } else {
                            // Below API 26 the photo is decoded again, scaled to config.photoSize,
                            // rotated and saved here as a JPEG at quality 90.
                            try {
                                Bitmap decoded = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                                int size = config.photoSize;
                                Bitmap oriented = SollavikUtil.applyExifOrientation(SollavikUtil.scaleBitmap(decoded, size, size), orientation);
                                if (oriented != null) {
                                    FileOutputStream out = new FileOutputStream(photoPaths[photoIndex]);
                                    oriented.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    out.close();
                                    // The capture time is set only after the file has been
                                    // written.
                                    photoTakenTimes[photoIndex] = System.currentTimeMillis();
                                    showSnackbar(resources.getString(R.string.darryl_action_photo_proof_captured)
                                            + " " + requestCode);
                                    updateProofButton();
                                    modified = true;
                                    // After slot requestCode, continuous mode offers the next
                                    // empty slot, and the search starts at index requestCode.
                                    if (shouldPromptNextPhoto(requestCode, photoPaths.length)) {
                                        promptNextPhoto("g", requestCode);
                                    }
                                } else {
                                    // A null bitmap after rotation deletes the slot's file.
                                    File failedPhoto = new File(photoPaths[photoIndex]);
                                    if (!failedPhoto.delete()) {
                                        Log.v("com.sollavik.app", "Unable to delete file: " + failedPhoto.getAbsolutePath());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception removes a partly written file so that a broken
                                // image never counts as proof.
                                if (new File(photoPaths[photoIndex]).exists()) {
                                    File failedPhoto = new File(photoPaths[photoIndex]);
                                    if (!failedPhoto.delete()) {
                                        Log.v("com.sollavik.app", "Unable to delete file: " + failedPhoto.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The first error is shown to the driver, and then the same photo is tried
                        // again with a bitmap input for the detector.
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                        // Retry with the bitmap-based scanner input
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(data.getData());
                            int orientation = new ExifInterface(inputStream).getAttributeInt("Orientation", 0);
                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                            int photoSize = config.photoSize;
                            // fromBitmap with rotation 0 hands the detector the already rotated
                            // bitmap without the NV21 conversion.
                            InputImage image = InputImage.fromBitmap(SollavikUtil.applyExifOrientation(
                                    SollavikUtil.scaleBitmap(bitmap, photoSize, photoSize), orientation), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Completion goes to PhotoResultCallback with the same data,
                                // orientation and request code; again no file is written here.
                                imageProcessor.process(image)
                                        .addOnSuccessListener(ResultMapper.bytesAction)
                                        .addOnFailureListener(TransportContextQuery.instanceA)
                                        .addOnCompleteListener(new PhotoResultCallback(this, data, orientation, requestCode));
                            } else {
                                try {
                                    Bitmap decoded = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                                    int size = config.photoSize;
                                    Bitmap oriented = SollavikUtil.applyExifOrientation(SollavikUtil.scaleBitmap(decoded, size, size), orientation);
                                    // This older path saves the photo, reloads the file scaled and
                                    // saves it again; a reload that yields null deletes the file.
                                    FileOutputStream out = new FileOutputStream(photoPaths[photoIndex]);
                                    oriented.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    out.close();
                                    // Reload the saved file to make sure it is a valid photo
                                    Bitmap scaledPhoto = SollavikUtil.loadScaledBitmap(photoPaths[photoIndex], config.photoSize);
                                    // Null here means the saved file could not be decoded.
                                    if (scaledPhoto != null) {
                                        FileOutputStream scaledOut = new FileOutputStream(photoPaths[photoIndex]);
                                        scaledPhoto.compress(Bitmap.CompressFormat.JPEG, 90, scaledOut);
                                        scaledOut.close();
                                        photoTakenTimes[photoIndex] = System.currentTimeMillis();
                                        showSnackbar(resources.getString(R.string.darryl_action_photo_proof_captured)
                                                + " " + requestCode);
                                        updateProofButton();
                                        modified = true;
                                        if (shouldPromptNextPhoto(requestCode, photoPaths.length)) {
                                            promptNextPhoto("g", requestCode);
                                        }
                                    } else {
                                        File failedPhoto = new File(photoPaths[photoIndex]);
                                        if (!failedPhoto.delete()) {
                                            Log.v("com.sollavik.app", "Unable to delete file: " + failedPhoto.getAbsolutePath());
                                        }
                                    }
                                } catch (Exception e3) {
                                    if (new File(photoPaths[photoIndex]).exists()) {
                                        File failedPhoto = new File(photoPaths[photoIndex]);
                                        if (!failedPhoto.delete()) {
                                            Log.v("com.sollavik.app", "Unable to delete file: " + failedPhoto.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        } catch (IOException e2) {
                            Log.e("", "");
                            Toast.makeText(getApplicationContext(), e2.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // Handle photos captured via camera
                if (new File(photoPaths[photoIndex]).exists()) {
                    // The camera app wrote this file; if it is missing, nothing is processed and
                    // no message is shown.
                    try {
                        // The EXIF orientation is read from the camera's file before the file is
                        // rescaled and rewritten.
                        int orientation = new ExifInterface(photoPaths[photoIndex]).getAttributeInt("Orientation", 0);
                        Bitmap scaledPhotoOrientated = SollavikUtil.applyExifOrientation(
                                SollavikUtil.loadScaledBitmap(photoPaths[photoIndex], config.photoSize), orientation);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Scan the photo for a barcode before saving it
                            InputImage image = InputImage.fromByteArray(bitmapToYuv420(scaledPhotoOrientated.getWidth(),
                                            scaledPhotoOrientated.getHeight(), scaledPhotoOrientated),
                                    scaledPhotoOrientated.getWidth(), scaledPhotoOrientated.getHeight(), 0, ImageFormat.NV21);
                            // Completion goes to PhotoCaptureResultListener with the request code
                            // and orientation; no file is written in this branch.
                            imageProcessor.process(image)
                                    .addOnSuccessListener(ResultMapper.bytesAction)
                                    .addOnFailureListener(TransportContextQuery.instanceA)
                                    .addOnCompleteListener(new PhotoCaptureResultListener(this, requestCode, orientation));
                        } else {
                            try {
                                Bitmap bitmap = SollavikUtil.applyExifOrientation(
                                        SollavikUtil.loadScaledBitmap(photoPaths[photoIndex], config.photoSize), orientation);
                                // The rescaled, rotated image replaces the camera's original file
                                // at the same path.
                                FileOutputStream out = new FileOutputStream(photoPaths[photoIndex]);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.close();
                                showSnackbar(resources.getString(R.string.darryl_action_photo_proof_captured) + " " + requestCode);
                                updateProofButton();
                                // Set after updateProofButton here, unlike the gallery path. The
                                // button reads files, not times, so the order does not change what
                                // it shows.
                                photoTakenTimes[photoIndex] = System.currentTimeMillis();
                                modified = true;
                                if (shouldPromptNextPhoto(requestCode, photoPaths.length)) {
                                    promptNextPhoto("c", requestCode);
                                }
                            } catch (Exception e) {
                                if (new File(photoPaths[photoIndex]).exists()) {
                                    externalFile = new File(photoPaths[photoIndex]);
                                    if (!externalFile.delete()) {
                                        Log.v("com.sollavik.app", "Unable to delete file: " + externalFile.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading or scaling the camera file deletes that file.
                        Log.e("SollavikPodActivity", e.toString());
                        if (new File(photoPaths[photoIndex]).exists()) {
                            externalFile = new File(photoPaths[photoIndex]);
                            if (!externalFile.delete()) {
                                Log.v("com.sollavik.app", "Unable to delete file: " + externalFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } else {
            // A non-OK result for a photo slot deletes the slot's file if present, so a photo
            // already in that slot is removed as well; cancelling a retake of slot 2, for example,
            // deletes photoPaths[1].
            int photoIndex = requestCode - 1;
            if (!new File(photoPaths[photoIndex]).exists()) {
                Log.v("", "");
            } else {
                externalFile = new File(photoPaths[photoIndex]);
                if (!externalFile.delete()) {
                    Log.v("com.sollavik.app", "Unable to delete file: " + externalFile.getAbsolutePath());
                }
            }
        }
        showJobUpdatedDialog();
    }

    /**
     * Builds the screen: it resets the proof state, reads the job and config from the Intent,
     * creates the file paths, merges the saved record, restores missing proof files, then fills
     * and wires the views. The order matters: requirementFlags must be read before the paths are
     * built, the saved record must be merged before restoreProofFiles, and the proof views must be
     * found before updateProofButton.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pod);
        appContext = getApplicationContext();
        // An empty VmPolicy replaces any VM policy set earlier, so from here on no VM checks are
        // active in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        resources = getResources();
        jobsUpdatedDialog = null;
        incomingJobsDialog = null;
        openJobsDialog = null;
        SollavikUtil.runInBackground(this);
        session = new AppPrefs(getApplicationContext());
        ((TextView) findViewById(R.id.tvSollavikId)).setText(session.getSollavikId());
        ((ImageView) findViewById(R.id.ivSearch)).setVisibility(View.GONE);
        ImageButton menuButton = (ImageButton) findViewById(R.id.imageButtonMenu);
        ((SollavikApplication) getApplication()).getTracker(SollavikApplication.TrackerName.APP_TRACKER);
        // The camera is the default photo source until a gallery pick sets "g".
        photoSource = "c";
        String addressHtml = "";
        barcodeValue = "";
        note = "";
        reason = "";
        receiverName = "";
        selectedReason = "";
        savedAddress = "";
        podImagePath = "";
        // Null means not entered; the saved record may fill these values below.
        utilization = null;
        paidAmount = null;
        holdTime = null;
        temperature = null;
        weight = null;
        arrivalLongitude = null;
        arrivalLatitude = null;
        podLongitude = null;
        podLatitude = null;
        palletCount = null;
        crateCount = null;
        // Zero timestamps mean the events have not happened.
        lastTriedTime = 0L;
        createdTime = 0L;
        submissionTime = 0L;
        eventTime = 0L;
        headToTime = 0L;
        textedTime = 0L;
        calledTime = 0L;
        signedTime = 0L;
        arrivalTime = 0L;
        arrivalTrackedTime = 0L;
        trackedTime = 0L;
        attemptCount = 0;
        pendingPhotoIndex = 0;
        modified = false;
        autoHeadTo = false;
        // getStringExtra returns null for a missing key. Fields that later code calls equals or
        // isEmpty on, such as jobType, address, instructions and linkedId, are expected to be
        // present.
        Intent intent = getIntent();
        address = intent.getStringExtra("add");
        customerName = intent.getStringExtra("name");
        telephone = intent.getStringExtra("tel");
        ccTelephone = intent.getStringExtra("cc_tel");
        reference = intent.getStringExtra("ref");
        dateText = intent.getStringExtra("date");
        timeText = intent.getStringExtra("time");
        jobTimeData = intent.getStringExtra("job_time_data");
        trackingNumber = intent.getStringExtra("track_no");
        age = intent.getStringExtra("age");
        groupName = intent.getStringExtra("group_name");
        jobOrder = intent.getStringExtra("job_order");
        invoiceNumber = intent.getStringExtra("invoice_no");
        postalCode = intent.getStringExtra("postal_code");
        etaTime = intent.getStringExtra("eta_time");
        showOrgName = intent.getStringExtra("show_org_name");
        instructions = intent.getStringExtra("inst");
        status = intent.getStringExtra("stat");
        reviewStatus = intent.getStringExtra("rstat");
        jobId = intent.getStringExtra("id");
        orgId = intent.getStringExtra("org_id");
        vendor = intent.getStringExtra("vend");
        zone = intent.getStringExtra("zn");
        updatedAgo = intent.getStringExtra("ago");
        items = intent.getParcelableArrayListExtra("items");
        jobType = intent.getStringExtra("type");
        attention = intent.getStringExtra("att");
        company = intent.getStringExtra("co");
        paymentMode = intent.getStringExtra("pay_mode");
        // A missing amount defaults to 0.0, which hides the payment section.
        paymentAmount = intent.getDoubleExtra("pay_amt", 0.0);
        offerAmount = intent.getDoubleExtra("offer", 0.0);
        latitude = intent.getDoubleExtra("lat", 0.0);
        longitude = intent.getDoubleExtra("lng", 0.0);
        stickyMode = intent.getIntExtra("sticky", 0);
        linkedId = intent.getStringExtra("linked_id");
        // config must be present, since its requirement flags size the photo arrays.
        config = (DeliveryConfig) intent.getParcelableExtra("cfg");
        // The default mode 1 is the normal job view.
        mode = intent.getIntExtra("mode", 1);
        continuousPhoto = intent.getBooleanExtra("cont_photo", false);
        demoMode = intent.getBooleanExtra("demo", false);
        tooltipMode = intent.getBooleanExtra("tooltipMode", false);
        readOnly = intent.getBooleanExtra("read_only", false);
        // Reads the requirement flags and sizes photoTakenTimes in one step; element 0 is the slot
        // count.
        photoTakenTimes = new long[(requirementFlags = config.getRequirementFlags())[0]];
        // Overwritten below when a saved record exists.
        currentStatus = status;
        podType = intent.getStringExtra("type");
        futureDate = intent.getStringExtra("fut_date");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        verificationCode = intent.getStringExtra("v_code");
        verificationNotes = intent.getStringArrayExtra("v_code_notes");
        verificationCodeRequired = intent.getBooleanExtra("v_code_req", false);
        signatureReasons = intent.getStringArrayExtra("sig_reasons");
        geofenced = intent.getBooleanExtra("geof", false);
        geofenceRadius = intent.getIntExtra("geof_r", 0);
        // Serializable extras, so a missing key gives null rather than 0.0.
        geofenceLatitude = (Double) intent.getSerializableExtra("gf_lat");
        geofenceLongitude = (Double) intent.getSerializableExtra("gf_lng");
        orderNumber = intent.getStringExtra("ord_no");
        autoHeadTo = intent.getBooleanExtra("auto_head_to", false);
        // Built with default options; onActivityResult passes each new photo to it.
        imageProcessor = FaceDetection.getClient(new FaceDetectorOptions.Builder().build());
        String absolutePath = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath();
        // podType must be non-null. "d" and "c" get a prefix; any other value gets none.
        if (podType.equals("d")) {
            fileTypePrefix = "d_";
        } else if (podType.equals("c")) {
            fileTypePrefix = "c_";
        }
        // Example: prefix "c_" and jobId "J7" give <dir>/signature_c_J7.jpg, and the photo slots
        // become <dir>/photo_c_1_J7.jpg, photo_c_2_J7.jpg and so on.
        signaturePath = absolutePath + "/signature_" + fileTypePrefix + jobId + ".jpg";
        photoPaths = new String[requirementFlags[0]];
        for (int i = 0; i < photoPaths.length; i++) {
            photoPaths[i] = absolutePath + "/photo_" + fileTypePrefix + (i + 1) + "_" + jobId + ".jpg";
        }
        // Remove leftover photo files beyond the configured photo count
        int photoNumber = requirementFlags[0];
        // With 3 configured slots the loop tries photo 4 through photo 10 and stops at slot 10; a
        // missing file is only logged. With 10 or more slots, nothing is deleted.
        while (photoNumber < 10) {
            File file = new File(absolutePath + "/photo_" + fileTypePrefix + (++photoNumber) + "_" + jobId + ".jpg");
            if (!file.delete()) {
                Log.v("com.sollavik.app", "Unable to delete file: " + file.getAbsolutePath());
                continue;
            }
            Log.v("", "");
        }
        // A saved record for this job ID restores the proof, measurements and times from an
        // earlier visit.
        DeliveryStop savedPod = SollavikUtil.getPodById(getApplicationContext(), jobId);
        if (savedPod != null) {
            savedAddress = savedPod.getAddress();
            currentStatus = savedPod.getStatus();
            receiverName = savedPod.getReceiverName();
            reason = savedPod.getReason();
            note = savedPod.getNote();
            barcodeValue = savedPod.getSerialNumber();
            podLatitude = savedPod.getLatitude();
            podLongitude = savedPod.getLongitude();
            arrivalTrackedTime = savedPod.getArrivalTrackedTime();
            arrivalLatitude = savedPod.getArrivalLatitude();
            arrivalLongitude = savedPod.getArrivalLongitude();
            weight = savedPod.getWeight();
            temperature = savedPod.getTemperature();
            holdTime = savedPod.getHoldTime();
            paidAmount = savedPod.getPaidAmount();
            utilization = savedPod.getUtilization();
            crateCount = savedPod.getCrates();
            palletCount = savedPod.getPallets();
            trackedTime = savedPod.getTrackedTime();
            arrivalTime = savedPod.getArrivedTime();
            signedTime = savedPod.getSignedTime();
            calledTime = savedPod.getCalledTime();
            textedTime = savedPod.getTextedTime();
            headToTime = savedPod.getHeadToTime();
            eventTime = savedPod.getTime();
            submissionTime = savedPod.getSubmittedTime();
            createdTime = savedPod.getCreatedTime();
            attemptCount = savedPod.getTries();
            lastTriedTime = savedPod.getLastTriedTime();
            // A non-zero review time means a review was completed earlier, so the gate stays open
            // on this visit.
            if (savedPod.getPhotoReviewTime() != 0L) {
                photoReviewAcknowledged = Boolean.TRUE;
                photoReviewTime = savedPod.getPhotoReviewTime();
                photoReviewLatitude = savedPod.getPhotoReviewLatitude();
                photoReviewLongitude = savedPod.getPhotoReviewLongitude();
            }
            // Fit the saved photo times to the configured photo count
            if (photoTakenTimes.length > savedPod.getPhotoTakenTimes().length) {
                // Example: 3 slots and 2 saved times give [t1, t2, 0]; 2 slots and 3 saved times
                // give [t1, t2].
                long[] times = new long[photoTakenTimes.length];
                System.arraycopy(savedPod.getPhotoTakenTimes(), 0, times, 0, savedPod.getPhotoTakenTimes().length);
                photoTakenTimes = times;
            } else if (photoTakenTimes.length < savedPod.getPhotoTakenTimes().length) {
                long[] times = new long[photoTakenTimes.length];
                System.arraycopy(savedPod.getPhotoTakenTimes(), 0, times, 0, photoTakenTimes.length);
                photoTakenTimes = times;
            } else {
                // With equal lengths the saved array is used as it is.
                photoTakenTimes = savedPod.getPhotoTakenTimes();
            }
            // Copy saved item state onto the matching current items
            ArrayList<LineItem> savedItems = savedPod.getItems();
            // Each saved item updates at most one current item, the first with the same itemId;
            // saved items with no match are dropped.
            int savedCount = savedItems.size();
            int itemCount = items.size();
            for (int i = 0; i < savedCount; i++) {
                int j = 0;
                while (j < itemCount) {
                    LineItem savedItem = savedItems.get(i);
                    LineItem currentItem = items.get(j);
                    if (!savedItem.getItemId().equals(currentItem.getItemId())) {
                        j++;
                        continue;
                    }
                    currentItem.setReason(savedItem.getReason());
                    currentItem.setSerialNumbers(savedItem.getSerialNumbers());
                    // The actual quantity is copied only when it differs from the saved ordered
                    // quantity.
                    if (savedItem.getActualQty() != savedItem.getQty()) {
                        currentItem.setActualQty(savedItem.getActualQty());
                    }
                    currentItem.setRejected(savedItem.getRejected());
                    currentItem.setChecked(savedItem.isChecked());
                    break;
                }
            }
        }
        // Runs after the merge because it depends on signedTime and photoTakenTimes from the saved
        // record.
        restoreProofFiles();
        TextView jobTitleView = (TextView) findViewById(R.id.textViewJob);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        ViewGroup headerGroup = (ConstraintLayout) findViewById(R.id.clIdTimeStatus);
        TextView titleView = (TextView) findViewById(R.id.tvDeliveryCollectionTitle);
        TextView refView = (TextView) findViewById(R.id.tvRef);
        TextView timeFrameView = (TextView) findViewById(R.id.tvTimeFrame);
        TextView statusView = (TextView) findViewById(R.id.tvJobStatus);
        TextView addressView = (TextView) findViewById(R.id.tvAddressContent);
        TextView iconsView = (TextView) findViewById(R.id.tvJobHtmlIcons);
        TextView updatedAgoView = (TextView) findViewById(R.id.tvUpdatedAgo);
        Button itemsButton = (Button) findViewById(R.id.buttonItems);
        Button noteButton = (Button) findViewById(R.id.buttonNote);
        noteDotView = (ImageView) findViewById(R.id.ivNoteDot);
        ImageButton attachmentButton = (ImageButton) findViewById(R.id.buttonAtt);
        TextView paymentTitleView = (TextView) findViewById(R.id.tvPaymentTitle);
        TextView paymentInfoView = (TextView) findViewById(R.id.tvPaymentInfo);
        TextView orderTitleView = (TextView) findViewById(R.id.tvOrderTitle);
        TextView orderInfoView = (TextView) findViewById(R.id.tvOrderInfo);
        TextView instructionsTitleView = (TextView) findViewById(R.id.tvInstructionsTitle);
        TextView instructionsInfoView = (TextView) findViewById(R.id.tvInstructionsInfo);
        ViewGroup podActionsGroup = (ConstraintLayout) findViewById(R.id.clPodActions);
        selectButton = (ImageButton) findViewById(R.id.buttonSelect);
        podPictureView = (ImageView) findViewById(R.id.ivPodIconPicture);
        cameraIconView = (ImageView) findViewById(R.id.ivCameraIcon);
        proofButtonView = (TextView) findViewById(R.id.tvProofButton);
        ImageButton deliveredButton = (ImageButton) findViewById(R.id.buttonDelivered);
        ImageButton notDeliveredButton = (ImageButton) findViewById(R.id.buttonNotDelivered);
        ImageButton backButton = (ImageButton) findViewById(R.id.buttonBack);
        ImageButton callButton = (ImageButton) findViewById(R.id.buttonCall);
        ImageButton navigateButton = (ImageButton) findViewById(R.id.buttonNavigate);
        Button plainBackButton = (Button) findViewById(R.id.buttonPlainBack);
        TextView reviewModeView = (TextView) findViewById(R.id.textViewReviewMode);
        TextView jobPaymentView = (TextView) findViewById(R.id.textViewJobPayment);
        TextView jobOrderNumberView = (TextView) findViewById(R.id.textViewJobOrderNumber);
        TextView jobInstructionsView = (TextView) findViewById(R.id.textViewJobInstructions);
        // Kept above the other views; the code below sets its text according to mode.
        reviewModeView.bringToFront();
        StringBuilder reviewModeText = new StringBuilder();
        TextHelper.appendString(resources, R.string.textview_review_mode, reviewModeText, " - ");
        reviewModeView.setText(reviewModeText.append(resources.getString(R.string.alertdialog_item_updated_jobs)).toString());
        // The checklist banner state is set before the mode-specific views.
        updateVclBanner();
        // Mode 1 hides the review label. Mode 2 greys out and disables the action buttons and
        // hides the label. Mode 32 retitles the label for open jobs and hides the status. Other
        // modes keep the updated-jobs label.
        int currentMode = mode;
        if (currentMode != 1) {
            if (currentMode != 2) {
                if (currentMode == 32) {
                    StringBuilder openJobsText = new StringBuilder();
                    TextHelper.appendString(resources, R.string.textview_review_mode, openJobsText, " - ");
                    reviewModeView.setText(openJobsText.append(resources.getString(R.string.alertdialog_item_open_jobs))
                            .toString());
                    statusView.setVisibility(View.INVISIBLE);
                }
            } else {
                deliveredButton.setEnabled(false);
                deliveredButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_grey));
                deliveredButton.setVisibility(View.VISIBLE);
                notDeliveredButton.setEnabled(false);
                notDeliveredButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_grey));
                notDeliveredButton.setVisibility(View.VISIBLE);
                callButton.setEnabled(false);
                callButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_grey));
                callButton.setVisibility(View.VISIBLE);
                navigateButton.setEnabled(false);
                navigateButton.setBackground(ContextCompat.getDrawable(appContext, R.drawable.button_grey));
                navigateButton.setVisibility(View.VISIBLE);
                reviewModeView.setVisibility(View.GONE);
            }
        } else {
            reviewModeView.setVisibility(View.GONE);
        }
        // Tapping the label explains review mode; OK only closes the dialog.
        reviewModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                AlertDialog reviewDialog = new AlertDialog.Builder(SollavikPodActivity.this).create();
                reviewDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                reviewDialog.setTitle(R.string.alertdialog_title_review_mode);
                reviewDialog.setMessage(resources.getString(R.string.alertdialog_message_review_mode));
                reviewDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                reviewDialog.show();
            }
        });
        String title;
        // "c" gets the collection colours and title; every other type shows as a delivery.
        if (jobType.equals("c")) {
            headerGroup.setBackground(ContextCompat.getDrawable(this, R.drawable.card_collection_top));
            title = getString(R.string.text_collect);
        } else {
            headerGroup.setBackground(ContextCompat.getDrawable(this, R.drawable.card_delivery_top_darkened));
            title = getString(R.string.text_deliver);
        }
        titleView.setText(title);
        String typeLabel = jobType.equals("c") ? getString(R.string.text_collect) : getString(R.string.text_deliver);
        // Modes 32 and 64 always show the type with the job date; the other modes show the
        // reference and hide the view when it is empty.
        if (mode != 32 && mode != 64) {
            int refVisibility;
            if (TextUtils.isEmpty(reference)) {
                refVisibility = View.GONE;
            } else {
                refView.setText(new StringBuilder().append(typeLabel.toUpperCase()).append(" ").append(reference).toString());
                refVisibility = View.VISIBLE;
            }
            refView.setVisibility(refVisibility);
        } else {
            refView.setText(new StringBuilder().append(typeLabel.toUpperCase()).append(" ").append(dateText).toString());
        }
        // Build the coloured time frame line from the available job fields
        String timeFrame = "";
        // Each present field is wrapped in a coloured font tag and followed by a space, the
        // separator and another space. Example: age "2d" and postal code "12345" give a line
        // reading 2d SEP 12345 in that colour after the trim below, where SEP is the separator
        // string.
        if (age != null && !age.isEmpty()) {
            StringBuilder sb = new StringBuilder("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(age).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (trackingNumber != null && !trackingNumber.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(trackingNumber).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (jobTimeData != null && !jobTimeData.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(jobTimeData).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (groupName != null && !groupName.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(groupName).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (jobOrder != null && !jobOrder.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(jobOrder).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (invoiceNumber != null && !invoiceNumber.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(invoiceNumber).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (postalCode != null && !postalCode.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(postalCode).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (etaTime != null && !etaTime.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(appContext.getString(R.string.eta_header)).append(etaTime).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        if (showOrgName != null && !showOrgName.isEmpty()) {
            StringBuilder sb = new StringBuilder().append(timeFrame).append("<font color =\"");
            TransportContextQuery.appendColor(appContext, R.color.time_field_color, sb, "\">");
            timeFrame = sb.append(showOrgName).append("</font> ")
                    .append(appContext.getString(R.string.time_field_separator)).append(" ").toString();
        }
        // Removing three characters takes away the final space, separator and space when
        // time_field_separator is one character long.
        if (!timeFrame.equals("")) {
            // Drop the trailing separator
            timeFrame = timeFrame.substring(0, timeFrame.length() - 3);
        }
        // With no fields, the line is hidden entirely.
        if (timeFrame.isEmpty()) {
            timeFrameView.setVisibility(View.GONE);
        } else {
            timeFrameView.setVisibility(View.VISIBLE);
            timeFrameView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(timeFrame, Html.FROM_HTML_MODE_LEGACY, null, null)
                    : Html.fromHtml(timeFrame, null, null));
        }
        // Mode 64 shows the review status; the other modes show the job status.
        SollavikUtil.applyJobStatus(getApplicationContext(), statusView, mode == 64 ? reviewStatus : status, false);
        String icons = SollavikUtil.buildJobIcons(jobType, paymentAmount, instructions, items, telephone, attention, stickyMode, linkedId);
        // Hidden when the icon HTML contains nothing but spaces.
        if (TextUtils.isEmpty(icons.replace(" ", ""))) {
            iconsView.setVisibility(View.GONE);
        } else {
            iconsView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(icons, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this), null)
                    : Html.fromHtml(icons, new ActivityImageGetter(this), null));
            iconsView.setVisibility(View.VISIBLE);
            iconsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                }
            });
        }
        // Mode 16 shows how the job changed: updated, added or removed, each in its own colour and
        // followed by the age text. Any other review status gives an empty line that is still
        // visible.
        if (mode == 16) {
            String updatedText;
            StringBuilder updatedBuilder;
            switch (reviewStatus) {
                case "updated":
                    updatedBuilder = new StringBuilder("<b><font color=\"").append("#D6981B").append("\">");
                    TextHelper.appendString(resources, R.string.text_updated, updatedBuilder, "</font></b> ");
                    updatedText = updatedBuilder.append(updatedAgo).toString();
                    break;
                case "added":
                    updatedBuilder = new StringBuilder("<b><font color=\"").append("#43A047").append("\">");
                    TextHelper.appendString(resources, R.string.text_added, updatedBuilder, "</font></b> ");
                    updatedText = updatedBuilder.append(updatedAgo).toString();
                    break;
                case "removed":
                    updatedBuilder = new StringBuilder("<b><font color=\"").append("#F44336").append("\">");
                    TextHelper.appendString(resources, R.string.text_removed, updatedBuilder, "</font></b> ");
                    updatedText = updatedBuilder.append(updatedAgo).toString();
                    break;
                default:
                    updatedText = "";
                    break;
            }
            updatedAgoView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(updatedText, Html.FROM_HTML_MODE_LEGACY, new ActivityImageGetter(this), null)
                    : Html.fromHtml(updatedText, new ActivityImageGetter(this), null));
            updatedAgoView.setVisibility(View.VISIBLE);
        } else {
            updatedAgoView.setVisibility(View.GONE);
        }
        int addressMode = mode;
        // Modes 1, 2, 4, 8 and 128 share the basic address; 16, 32 and 64 use their own builders;
        // any other mode leaves the address empty.
        if (addressMode != 1 && addressMode != 2 && addressMode != 4 && addressMode != 8 && addressMode != 128) {
            if (addressMode == 16) {
                addressHtml = SollavikUtil.buildUpdatedJobAddress(getApplicationContext(), company, address, zone, updatedAgo,
                        customerName, reference, status, reviewStatus, timeText, jobType, paymentAmount, instructions,
                        items, telephone, attention, stickyMode, linkedId);
            } else if (addressMode == 32) {
                addressHtml = SollavikUtil.buildOpenJobAddress(getApplicationContext(), company, address, vendor, zone,
                        timeText, offerAmount);
            } else if (addressMode == 64) {
                addressHtml = SollavikUtil.buildReviewJobAddress(getApplicationContext(), company, address, vendor, zone,
                        dateText, reviewStatus, timeText, jobType, paymentAmount, offerAmount, instructions, items,
                        telephone, attention, stickyMode, linkedId);
            }
        } else {
            addressHtml = SollavikUtil.buildAddressHtml(getApplicationContext(), company, address, zone, customerName,
                    reference, status, timeText);
        }
        int sdkInt = Build.VERSION.SDK_INT;
        addressView.setText(sdkInt >= Build.VERSION_CODES.N
                ? Html.fromHtml(addressHtml, Html.FROM_HTML_MODE_LEGACY, null, null)
                : Html.fromHtml(addressHtml, null, null));
        // With an order number, both the info view and the bold line are filled; without one, all
        // three order views are hidden.
        if (orderNumber != null && !orderNumber.isEmpty()) {
            orderInfoView.setText(orderNumber);
            StringBuilder orderText = new StringBuilder();
            orderText.append("<b>");
            TextHelper.appendString(resources, R.string.order_number, orderText, "</b> ");
            String orderHtml = orderText.append(orderNumber).toString();
            jobOrderNumberView.setText(sdkInt >= Build.VERSION_CODES.N
                    ? Html.fromHtml(orderHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(orderHtml));
            // The text direction follows the default locale.
            jobOrderNumberView.setTextDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
                    ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        } else {
            orderTitleView.setVisibility(View.GONE);
            orderInfoView.setVisibility(View.GONE);
            jobOrderNumberView.setVisibility(View.GONE);
        }
        // Payment shows only for a positive amount, and includes the payment mode when one is
        // given.
        if (paymentAmount > 0.0) {
            if (paymentMode != null && !paymentMode.isEmpty()) {
                String paymentText = String.format(resources.getString(R.string.textview_job_payment_amount_mode),
                        paymentAmount, paymentMode);
                paymentInfoView.setText(sdkInt >= Build.VERSION_CODES.N
                        ? Html.fromHtml(paymentText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(paymentText));
            } else {
                String paymentText = String.format(resources.getString(R.string.textview_job_payment_amount), paymentAmount);
                Spanned spanned = sdkInt < Build.VERSION_CODES.N
                        ? Html.fromHtml(paymentText) : Html.fromHtml(paymentText, Html.FROM_HTML_MODE_LEGACY);
                paymentInfoView.setText(spanned);
            }
            // Only this branch sets the root layout direction from the locale.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
                parentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                parentLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } else {
            jobPaymentView.setVisibility(View.GONE);
            paymentTitleView.setVisibility(View.GONE);
            paymentInfoView.setVisibility(View.GONE);
        }
        menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));
        StringBuilder itemsText = new StringBuilder();
        // The label is the items text followed by the count in parentheses, such as " (3)" for
        // three items.
        TextHelper.appendString(resources, R.string.button_text_items, itemsText, " (");
        itemsButton.setText(itemsText.append(items.size()).append(")").toString());
        itemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // An empty list shows a notice instead of opening the items screen.
                if (!items.isEmpty()) {
                    // After a completed review, opening items first asks to reset it. Continue
                    // clears the review state but does not open the items screen, so a second tap
                    // is needed.
                    if (photoReviewAcknowledged) {
                        // Opening items resets the completed photo review
                        AlertDialog resetDialog = new AlertDialog.Builder(SollavikPodActivity.this).create();
                        resetDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        resetDialog.setTitle(R.string.alert_title_reset_preview);
                        resetDialog.setMessage(resources.getString(R.string.alert_message_reset_preview));
                        resetDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_continue),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        photoReviewAcknowledged = Boolean.FALSE;
                                        photoReviewLatitude = 0.0;
                                        photoReviewLongitude = 0.0;
                                        photoReviewTime = null;
                                    }
                                });
                        resetDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_back),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        resetDialog.show();
                        return;
                    }
                    try {
                        Intent itemsIntent = new Intent(SollavikPodActivity.this, SollavikJobActivity.class);
                        itemsIntent.putExtra("items", items);
                        itemsIntent.putExtra("type", jobType);
                        itemsIntent.putExtra("cfg", config);
                        itemsIntent.putExtra("read_only", readOnly);
                        itemsIntent.putExtra("mode", mode);
                        // Request code photoPaths.length + 1 routes the reply to the items branch
                        // of onActivityResult.
                        startActivityForResult(itemsIntent, photoPaths.length + 1);
                    } catch (Exception e) {
                        Log.v("", e.getMessage());
                    }
                } else {
                    AlertDialog noItemsDialog = new AlertDialog.Builder(SollavikPodActivity.this).create();
                    noItemsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    noItemsDialog.setTitle(R.string.alertdialog_title_no_items);
                    noItemsDialog.setMessage(resources.getString(R.string.alertdialog_message_no_items));
                    noItemsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    noItemsDialog.show();
                }
            }
        });
        // The dot shows only when a note exists and the note button is visible.
        if (note.trim().isEmpty()) {
            noteDotView.setVisibility(View.GONE);
        } else if (noteButton.getVisibility() == View.VISIBLE) {
            noteDotView.setVisibility(View.VISIBLE);
        }
        noteButton.setOnClickListener(new PodActionClickListener(this, 0));
        attachmentButton.setOnClickListener(new ChecklistClickListener(this, 0));
        // Newlines become <br> for the HTML view, and an empty text shows the n/a string;
        // "Gate\r\nCode", for example, shows on two lines.
        String instructionsHtml = instructions.isEmpty() ? resources.getString(R.string.text_na)
                : instructions.replaceAll("(\r\n|\n)", "<br>");
        instructionsInfoView.setText(sdkInt >= Build.VERSION_CODES.N
                ? Html.fromHtml(instructionsHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(instructionsHtml));
        jobInstructionsView.setTextDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR
                ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        // Called after podPictureView, proofButtonView and cameraIconView are found, because it
        // writes to all three.
        updateProofButton();
        deliveredButton.setOnClickListener(new ActivityClickListener(this, 0));
        notDeliveredButton.setOnClickListener(new ActionClickListener(this, 1));
        selectButton.setOnClickListener(new MenuClickListener(this, 1));
        backButton.setOnClickListener(new ActivityActionListener(this, 1));
        plainBackButton.setOnClickListener(new PodActivityClickListener(this, 0));
        callButton.setOnClickListener(new PodActionClickListener(this, 1));
        navigateButton.setOnClickListener(new ActivityClickListener2(this, 0));
        // Read-only views hide the editing controls and the action bar and offer only the plain
        // back button.
        if (readOnly) {
            noteButton.setVisibility(View.GONE);
            attachmentButton.setVisibility(View.GONE);
            podActionsGroup.setVisibility(View.GONE);
            plainBackButton.setVisibility(View.VISIBLE);
        }
        // A read-only job in mode 1 with a non-empty linkedId shows the pending-collection notice.
        if (mode == 1 && readOnly && !linkedId.isEmpty()) {
            AlertDialog pendingDialog = new AlertDialog.Builder(this).create();
            pendingDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            pendingDialog.setTitle(R.string.alertdialog_title_pending_collection);
            pendingDialog.setMessage(resources.getString(R.string.alertdialog_message_pending_collection));
            pendingDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            pendingDialog.show();
        }
        // Guided demo: a modal tooltip points at the navigate button, which is drawn as selected;
        // its Next and close buttons go to the tutorial listeners.
        if (demoMode && tooltipMode) {
            // Demo tutorial: point at the navigate button
            Tooltip.Builder tooltipBuilder = new Tooltip.Builder(this);
            tooltipBuilder.setAnchorView(navigateButton);
            tooltipBuilder.setGravity(Gravity.TOP);
            tooltipBuilder.setArrowDirection(2);
            tooltipBuilder.setContentView(R.layout.tooltip_get_directions);
            tooltipBuilder.setDismissOnInsideTouch(false);
            tooltipBuilder.setDismissOnOutsideTouch(false);
            tooltipBuilder.setArrowSize(SollavikUtil.dpToPx(getApplicationContext(), 12.0F));
            tooltipBuilder.setPadding(0.0F);
            tooltipBuilder.setOverlayColor(ContextCompat.getColor(this, R.color.clement_tooltip_overlay));
            tooltipBuilder.setModal(true);
            tooltipBuilder.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.clement_tooltip_background));
            tooltipBuilder.setAnimated(false);
            Tooltip tooltip = tooltipBuilder.build();
            tooltip.findViewById(R.id.tvTooltipGetDirectionsNext)
                    .setOnClickListener(new TooltipShowClickListener(this, deliveredButton, tooltip, navigateButton));
            tooltip.findViewById(R.id.ivCloseTooltipGetDirections)
                    .setOnClickListener(new TutorialClickListener(this, tooltip, navigateButton, 2));
            tooltip.show();
            navigateButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.button_purple_demo_selected));
        }
    }

    /**
     * Marks the screen as resumed and registers the battery, refresh and push receivers. Each
     * receiver is created fresh here and unregistered in onPause, so every resume pairs with one
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        batteryReceiver = new KeepAwakeReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33; older releases
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(batteryReceiver, filter);
        }

        // Refresh the job when notified that it has changed
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showJobUpdatedDialog();
            }
        };

        // Local broadcasts stay inside this app's process. A refresh runs the stored-job
        // comparison again while the screen is in front.
        IntentFilter refreshFilter = new IntentFilter("com.sollavik.app.action.REFRESH");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, refreshFilter);

        pushReceiver = new ActionReceiver(this);
        IntentFilter pushFilter = new IntentFilter("com.sollavik.app.action.PUSH");
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);

        SollavikUtil.observeActions(this);

        // removeActionObservers runs right after observeActions and is the only one of the two
        // guarded, so its failure is logged without stopping onResume.
        try {
            SollavikUtil.removeActionObservers(this);
        } catch (Exception e) {
            Log.e("SollavikPodActivity", "onResume: ", e);
        }
    }

    @Override
    public void onBackPressed() {
        // The check repeats the confirmExit logic for the hardware back key, unless an exit is
        // already under way.
        if (!exiting) {
            confirmExit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returns true to keep the inflated menu, but onPrepareOptionsMenu returns false, so the
        // menu is never shown.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Try to stop requesting location updates.
        LocationManager manager = locationManager;
        // Non-null only after verifyLocation has asked for updates. Removing them stops deliveries
        // to a listener that was built with this activity.
        if (manager != null) {
            manager.removeUpdates(locationListener);
        }

        // Dismissing the dialogs that are still open avoids leaking their windows once the
        // activity is gone.
        Dialog dialog = jobsUpdatedDialog;
        if (dialog != null && dialog.isShowing()) {
            jobsUpdatedDialog.dismiss();
        }

        Dialog dialog1 = incomingJobsDialog;
        if (dialog1 != null && dialog1.isShowing()) {
            incomingJobsDialog.dismiss();
        }

        Dialog dialog2 = openJobsDialog;
        if (dialog2 != null && dialog2.isShowing()) {
            openJobsDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;

        // Unregistering a receiver that was never registered throws, so this relies on onResume
        // having run first, which the lifecycle ensures.
        unregisterReceiver(batteryReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false here stops the options menu from being displayed.
        return false;
    }
}
