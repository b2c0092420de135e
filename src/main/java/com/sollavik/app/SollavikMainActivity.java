/*
 * Runs the main job-list screen of a delivery app. It loads cached jobs from preferences, starts
 * and stops a tracking service, and switches between the normal list, mass-POD selection,
 * transfer-jobs and select-next-location modes, which currentMode and massPodActive track
 * together. onCreate binds views and listeners and restores the started state; onResume registers
 * broadcast receivers that reload the list, and onPause unregisters them. startPodActivity opens
 * SollavikPodActivity for one job, and onActivityResult turns the returned extras into a saved
 * DeliveryStop before reloading through loadJobs and then refreshJobList. Barcodes are read both
 * through IntentIntegrator, whose result lands in onActivityResult, and through a CameraX preview
 * whose frames go to ML Kit.
 */
package com.sollavik.app;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.adapter.OnboardingAdapter;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Size;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.ActivityImageGetter;
import app.AnimationClickListener;
import app.listeners.AppPrefs;
import app.CancelDialogListener;
import app.listeners.DialogListeners;
import app.listeners.CameraResolutionProvider;
import app.listeners.CameraCloseListener;
import app.listeners.JobItemClickListener;
import app.listeners.JobListAdapter;
import app.listeners.TutorialClickListener;
import app.listeners.MainLocationListener;
import app.listeners.MainActionClickListener;
import app.listeners.MainActivityClickListener;
import app.listeners.MainActionClickListener2;
import app.listeners.MainBannerClickListener;
import app.MainButtonClickListener;
import app.listeners.MainDialogCloseListener;
import app.listeners.MainDialogNoOpListener;
import app.listeners.MainDialogPlaceholderListener;
import app.listeners.MainEditorActionListener;
import app.listeners.MainMenuClickListener;
import app.listeners.MainResetDialogListener;
import app.listeners.MainScreenClickListener;
import app.listeners.MainToggleClickListener;
import app.listeners.MainViewClickListener;
import app.NegativeDialogListener;
import app.listeners.NoOpClickListener;
import app.NotificationSettingsListener;
import app.OnboardingTabStrategy;
import app.listeners.ScanResultHandler;
import app.SplashKeepCondition;
import app.StopTrackingDialogListener;
import app.listeners.ActionClickListener3;
import app.listeners.TooltipStepClickListener;

import base.ActivityBase;

import com.sollavik.app.activity.VIActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

import api.Order;
import api.DeliveryConfig;
import api.FailedDelivery;
import api.OnboardingItem;
import api.DeliveryStop;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.zxing.integration.android.IntentResult;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.jobs.AcceptRunTask;
import app.jobs.CheckInTask;
import app.jobs.CleanUpTask;
import app.jobs.DownloadJobsTask;
import app.jobs.ReattemptJobTask;

import androidx.core.app.NotificationManagerCompat;

import util.BatteryReceiver;
import app.events.SollavikUtil;
import util.PushReceiver;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;


import com.google.zxing.integration.android.IntentIntegrator;
import android.graphics.drawable.ColorDrawable;
import androidx.core.location.LocationManagerCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.text.HtmlCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.security.ProviderInstaller;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import java.util.concurrent.ExecutionException;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.analytics.GoogleAnalytics;
import tooltip.Tooltip;

/**
 * As a SwipeRefreshLayout.OnRefreshListener the activity receives onRefresh when the list is
 * pulled down. Almost all state is kept in public fields, which the listener, receiver and task
 * objects built with this activity read and change directly, so a field's meaning must stay stable
 * for those classes too.
 */
public class SollavikMainActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned 0 in the static initializer below; nothing in this class reads it.
     */
    public static final int zeroConstant;
    private static final String TAG = "SollavikMainActivity";
    /**
     * The jobs-updated, incoming-jobs and open-jobs dialogs each keep their own field, so their
     * show methods can skip building a second copy while one is still on screen.
     */
    public AlertDialog jobsUpdatedDialog;
    public AlertDialog incomingJobsDialog;
    public AlertDialog openJobsDialog;
    /**
     * Shared by most one-off dialogs in this class: each new dialog overwrites the reference, so
     * onDestroy can dismiss only whichever dialog was stored last.
     */
    public AlertDialog alertDialog;
    public AlertDialog extraDialog;
    /**
     * Kept so showMandatoryVehicleChecklistDialog refuses to open a second blocker while this one
     * shows; postChecklistDialog plays the same role for the end-of-day check in toggleStartStop.
     */
    public AlertDialog mandatoryChecklistDialog;
    public AlertDialog postChecklistDialog;
    /**
     * Tested in selectMassPodJob: the success sound, the select button background and the toast
     * happen only while this sheet is showing.
     */
    public BottomSheetDialog jobSelectionDialog;
    /**
     * Set at the start of onCreate and used for nearly every dialog title, message and button
     * label.
     */
    public Resources resources;
    /**
     * Created in onCreate before any other use; its pref and editor members are read and written
     * directly for keys such as started, opened, mass_pod_scan_type, gps_status_store and
     * sole_org_id.
     */
    public AppPrefs sessionPrefs;
    /**
     * Holds the three sounds loaded in onCreate; play calls pass the ids kept in the sound-id
     * fields below.
     */
    public SoundPool soundPool;
    public FusedLocationProviderClient locationProvider;
    public BroadcastReceiver batteryReceiver;
    /**
     * The list shown by jobAdapter. loadJobs replaces it with a new list and refreshJobList
     * reorders it in place and hands it to jobAdapter.updateJobs, so any code that swaps this
     * reference must call refreshJobList before the adapter shows the change.
     */
    public ArrayList<Order> jobs;
    public BroadcastReceiver pushReceiver;
    /**
     * Jobs picked in mass-POD or transfer mode. loadJobs rebuilds it, keeping only ids still
     * present in jobs, and deselectJob clears selectedOrgId and selectedJobType when it becomes
     * empty.
     */
    public ArrayList<Order> selectedJobs;
    public BroadcastReceiver refreshReceiver;
    public JobListAdapter jobAdapter;
    public BroadcastReceiver downloadReceiver;
    /**
     * Path of a captured signature file; onActivityResult for request 1 copies it to the other
     * selected jobs on success or deletes it on any other result.
     */
    public String signaturePath;
    public BroadcastReceiver currentReceiver;
    /**
     * Organisation that every selected job must share. An empty string means nothing is selected
     * yet; callers fill it from the first picked job before calling selectMassPodJob, which
     * compares it with equals and so needs it non-null.
     */
    public String selectedOrgId;
    public BroadcastReceiver cacheReceiver;
    /**
     * Job type, "d" or "c", that every selected job must share, with the same empty-means-unset
     * rule as selectedOrgId.
     */
    public String selectedJobType;
    /**
     * Set in onCreate from the location system service; startPod asks it whether the gps provider
     * is enabled.
     */
    public LocationManager locationManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Id returned by SoundPool.load in onCreate, played by startPodActivity whenever the opened
     * job has a payment amount above zero.
     */
    public int cashRegisterSoundId;
    public ProgressBar progressBar;
    /**
     * Played together with a short vibration by playErrorFeedback when a scanned mass-POD pick is
     * rejected.
     */
    public int errorSoundId;
    public TextView sollavikIdText;
    /**
     * Played by playSuccessFeedback when a scanned job is newly added to the selection while the
     * selection sheet is open.
     */
    public int successSoundId;
    public TextView jobsText;
    /**
     * Screen mode: 1 is the normal list, 2 and 4 count as mass-POD and transfer mode only together
     * with massPodActive, and 128 is select-next-location mode, as the is...Mode methods test. The
     * value also travels to SollavikPodActivity as the mode extra.
     */
    public int currentMode;
    public TextView cachedJobListText;
    /**
     * Tells onActivityResult what a returned IntentIntegrator scan is for: 2 searches the list and
     * is set by scanToSearch, 5 starts AcceptRunTask, 6 starts CheckInTask and is set by
     * scanCheckIn, and 4 starts a job download when the scan comes back empty.
     */
    public int scanPurpose;
    public TextView modeTitleText;
    /**
     * In-memory copy of the started preference: startPod and stopPod write both, and onCreate
     * restores it from sessionPrefs.isStarted before deciding whether to resume tracking.
     */
    public boolean started;
    public TextView selectNextLocationText;
    public boolean isResumed;
    public TextView sollavikIdLabel;
    /**
     * Must be true for isMassPodMode or isTransferJobsMode to report their modes; both exit
     * methods set it back to false.
     */
    public boolean massPodActive;
    public TextView sollavikIdNewText;
    public boolean demoMode;
    public TextView dashboardStatusText;
    /**
     * Sent to SollavikPodActivity and read back from its result; with demo mode and action 64 it
     * shows the job-status tutorial once, after which onActivityResult clears it.
     */
    public boolean tooltipMode;
    public TextView linkDeviceText;
    /**
     * True in select-next-location mode; onActivityResult passes it as the readOnly argument when
     * it reopens a job after action 16 or opens the single match of a search scan.
     */
    public boolean submitting;
    public TextView postChecklistBanner;
    /**
     * Set before each DownloadJobsTask is created; while it is true onResume skips its reload and
     * the cache receiver keeps the cached-list label hidden. Nothing in this class sets it back to
     * false.
     */
    public boolean refreshPending;
    public LinearLayout copyIdOwnerLayout;
    /**
     * Read after every camera bind, so the torch is switched on again for the newly bound camera
     * object.
     */
    public boolean torchEnabled;
    public LinearLayout copyIdDriverLayout;
    /**
     * Copy of sessionPrefs.isDashboardConnected taken by updateOrgs; it chooses between the no-job
     * view and the first-time view and gates vehicle inspection.
     */
    public boolean hasOrganisation;
    public ConstraintLayout searchLayout;
    public boolean cameraBoundFlag;
    public ConstraintLayout dashboardStatusLayout;
    public String pendingScanValue;
    public ConstraintLayout firstTimeDriverLayout;
    public ListView jobListView;
    public String lastOrgName;
    public EditText searchEditText;
    public Button startStopButton;
    public Button exitDemoButton;
    public Button backButton;
    public Button selectButton;
    /**
     * Kept in a field so the listener added in startCamera can read the provider once the future
     * completes.
     */
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public Button clearSearchButton;
    public Preview preview;
    public Button scanEmptyStateButton;
    public PreviewView previewView;
    public Button signUpEmptyStateButton;
    /**
     * Built in bindCameraUseCases; stopCamera replaces its analyzer to stop barcode work without
     * unbinding.
     */
    public ImageAnalysis imageAnalysis;
    public Button registerButton;
    public Button driverIntentButton;
    public Button businessOwnerButton;
    /**
     * Null until the first successful bind; enableTorch and disableTorch check for that before
     * using it.
     */
    public Camera camera;
    public Button scanAsDriverButton;
    /**
     * Set in onCreate; logFCMVehicleAdded sends its event through it.
     */
    public FirebaseAnalytics analytics;
    public ImageButton menuButton;
    public ViewPager2 onboardingPager;
    public ImageButton scanToSearchButton;
    public TabLayout onboardingTabs;
    public ImageView lorryImage;
    /**
     * Rebuilt with three cards on every call of showRegisterLayout with true.
     */
    public ArrayList<OnboardingItem> onboardingPages;
    public ImageView searchIcon;
    public ImageView logoImage;
    public ImageView searchBarIcon;
    public ImageView closeDashboardStatusIcon;
    public View noJobFoundView;
    public View firstTimeLoginView;
    public View registerLayout;
    public View intentCollectionLayout;
    public RelativeLayout mainContentsLayout;
    /**
     * Passed to CheckInTask when a check-in scan returns; the values are whatever these fields
     * hold at that moment, starting as null.
     */
    public Double lastLatitude = null;
    public Double lastLongitude = null;
    /**
     * File-name prefix for signatures copied to selected jobs: selectMassPodJob sets "d_" for type
     * d and "c_" for type c and leaves it unchanged for any other type.
     */
    public String podPrefix = "";
    public String scanQuery = "";
    public boolean ratingShown = false;
    public boolean scanInProgressFlag = false;
    public boolean cameraStarted = false;
    /**
     * 259200000 ms is 72 hours: 259200000 / 3600000 = 72.
     */
    public long cleanupIntervalMillis = 259200000L;
    /**
     * 2000 ms, which is two seconds.
     */
    public Long scanDelayMillis = 2000L;
    /**
     * startCamera does nothing while this stays false.
     */
    public Boolean cameraEnabled = Boolean.FALSE;
    /**
     * The copy-ID popup (emptyStateDialog) opens once until its button clears dashboardLinkedFlag.
     */
    public AlertDialog emptyStateDialog;
    public boolean dashboardLinkedFlag = false;
    /**
     * The role chosen on the intent-collection screen, stored as is_business_owner on registering.
     */
    public boolean isBusinessOwner = false;
    /**
     * Sent with the signup as label, address and city. A check-in from the launch link would fill
     * emptyText (no code here does: that link handler is lost), and then registering would not offer
     * the guided tour.
     */
    public String lastJobStatusText;
    public String emptyText = "";
    public String pendingStatusText;

    static {
        zeroConstant = 0;
    }

    // Copies signature, photo and item images of a POD from the legacy media folder when missing
    public static void copyPodMediaFiles(SollavikMainActivity activity, DeliveryStop pod) {
        // Both folder paths come from SollavikUtil; only the file names differ between media
        // kinds, and each copy goes from the legacy folder into the current one.
        String legacyDir = SollavikUtil.getLegacyMediaDir(activity.getApplicationContext()).getAbsolutePath();
        String mediaDir = SollavikUtil.getSollavikDir(activity.getApplicationContext()).getAbsolutePath();
        String prefix;
        // Any type other than "d" gets the c_ prefix, so for job J7 of type d the signature name
        // is signature_d_J7.jpg and for any other type signature_c_J7.jpg.
        if (pod.type.equals("d")) {
            prefix = "d_";
        } else {
            prefix = "c_";
        }
        try {
            // A signed time of 0 means no signature was captured, so no signature file is looked
            // for.
            if (pod.signed != 0L) {
                String target = mediaDir + "/signature_" + prefix + pod.jobId + ".jpg";
                // Files already in the current folder are never overwritten; a copy happens only
                // when the target is missing and the source exists.
                if (!new File(target).exists()) {
                    String source = legacyDir + "/signature_" + prefix + pod.jobId + ".jpg";
                    if (new File(source).exists()) {
                        SollavikUtil.copyFile(new File(source), new File(target));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            // taken holds one time per photo slot and the number in the file name starts at 1, so
            // a nonzero taken[0] for delivery J7 copies photo_d_1_J7.jpg and skips slots whose
            // time is 0.
            long[] photosTaken = pod.taken;
            for (int i = 0; i < photosTaken.length; i++) {
                // Each photo has its own try so one failed copy is logged and the remaining photos
                // are still tried; the outer try catches failures before the loop starts, such as
                // a null array.
                try {
                    if (photosTaken[i] != 0L) {
                        int photoNumber = i + 1;
                        String target = mediaDir + "/photo_" + prefix + photoNumber + "_" + pod.jobId + ".jpg";
                        if (!new File(target).exists()) {
                            String source = legacyDir + "/photo_" + prefix + photoNumber + "_" + pod.jobId + ".jpg";
                            if (new File(source).exists()) {
                                SollavikUtil.copyFile(new File(source), new File(target));
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Item images are named by item id alone, with no job or type prefix; a failure here is
        // dropped without logging and the next item is tried.
        for (int i = 0; i < pod.items.size(); i++) {
            try {
                String target = mediaDir + "/item_" + pod.items.get(i).itemId + ".jpg";
                if (!new File(target).exists()) {
                    String source = legacyDir + "/item_" + pod.items.get(i).itemId + ".jpg";
                    if (new File(source).exists()) {
                        SollavikUtil.copyFile(new File(source), new File(target));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds a back-camera preview and an analysis stage that sends each frame to ML Kit barcode
     * scanning, then binds both to this activity's lifecycle. startCamera calls it on the main
     * executor once the camera provider future completes.
     */
    public final void bindCameraUseCases(PreviewView previewView, ProcessCameraProvider cameraProvider,
                                         final ImageButton scanButton) {
        // Stored in a field so stopCamera can later detach its surface provider.
        preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        Integer firstValue = 0;
        builder.setBackpressureStrategy(firstValue);
        builder.setOutputImageFormat(1);
        // 1280 by 960 is a 4:3 target; CameraX may choose the nearest size the device supports.
        Size size = new Size(1280, 960);
        builder.setTargetResolution(size);
        (imageAnalysis = builder.build()).setAnalyzer(Executors.newSingleThreadExecutor(), new ImageAnalysis.Analyzer() {
            @Override
            public void analyze(ImageProxy imageProxy) {
                // Frames arrive on a single-thread executor created on each bind, while barcode
                // results and failures are delivered on the main thread through
                // TaskExecutors.MAIN_THREAD.
                SollavikMainActivity activity = SollavikMainActivity.this;
                try {
                    // A frame whose image is null is not sent to the scanner.
                    if (imageProxy.getImage() != null) {
                        InputImage inputImage = InputImage.fromMediaImage(imageProxy.getImage(), imageProxy.getImageInfo().getRotationDegrees());
                        // BarcodeScanning.getClient with no options looks for every barcode format
                        // ML Kit supports.
                        Task<List<Barcode>> task = BarcodeScanning.getClient().process(inputImage);
                        ScanResultHandler successListener = new ScanResultHandler(activity, scanButton);
                        Task<List<Barcode>> result = task;
                        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
                        result.addOnSuccessListener(mainExecutor, successListener);
                        result.addOnFailureListener(mainExecutor, e -> Log.e(TAG, "analyze: ", e));
                        // CameraCloseListener gets the frame and runs when the task completes,
                        // after success or failure alike.
                        result.addOnCompleteListener(new CameraCloseListener(activity, imageProxy));
                        result.addOnCanceledListener(() -> Log.d(TAG, "analyze: canceled"));
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public Size getDefaultTargetResolution() {
                return null;
            }
        });
        try {
            // Unbinding first makes a repeated call replace the earlier preview and analysis
            // instead of adding more use cases to the lifecycle; a failed bind is ignored and
            // leaves camera as it was.
            cameraProvider.unbindAll();
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis);
            // The torch belongs to the camera object just bound, so the saved torchEnabled choice
            // is applied again after each bind.
            if (torchEnabled) {
                enableTorch();
            }
        } catch (Exception ignored) {
        }
    }

    // Marks the next in-progress job as "heading to" when auto head-to is enabled
    public final void selectNextInProgressJob(Order job, String source) {
        // Does nothing unless the handled job's config enables auto head-to, and marks at most one
        // job: the first match in list order.
        if (job.config.autoHeadTo) {
            // After a mass POD the passed job only supplies its config, so the first In Progress
            // job of any id is marked; for other sources the handled job itself is skipped.
            // Example: jobs [J1 In Progress, J2 In Progress] and job J1 from "int" marks J2, while
            // "mass_pod" would mark J1.
            if (source.equals("mass_pod")) {
                for (Order candidate : jobs) {
                    if (Objects.equals(candidate.stat, "In Progress")) {
                        markHeadingTo(candidate);
                        return;
                    }
                }
                return;
            }
            for (Order candidate : jobs) {
                if (!candidate.id.equals(job.id) && Objects.equals(candidate.stat, "In Progress")) {
                    markHeadingTo(candidate);
                    return;
                }
            }
        }
    }

    /**
     * Removes the first entry with the same id and returns at once, so indices shifted by the
     * removal are never visited.
     */
    public void deselectJob(Order job) {
        int size = selectedJobs.size();
        for (int i = 0; i < size; i++) {
            if (selectedJobs.get(i).id.equals(job.id)) {
                selectedJobs.remove(i);
                // Clearing the filters when the list empties lets the next picked job set a new
                // organisation and type.
                if (selectedJobs.isEmpty()) {
                    selectedOrgId = "";
                    selectedJobType = "";
                }
                return;
            }
        }
    }

    /**
     * Inflates the rating layout, shows it with a transparent window so the layout's own
     * background is visible, then wires its three buttons to listener objects chosen by case
     * number.
     */
    public void showRatingDialog() {
        View view = getLayoutInflater().inflate(R.layout.custom_rating_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        (alertDialog = builder.show()).getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Button rateNowButton = alertDialog.findViewById(R.id.button_rate_now);
        Button rateLaterButton = alertDialog.findViewById(R.id.button_rate_later);
        Button feedbackButton = alertDialog.findViewById(R.id.button_feedback);
        // The case numbers passed here select which action each shared listener class performs for
        // these buttons.
        rateNowButton.setOnClickListener(new MainButtonClickListener(this, 4));
        rateLaterButton.setOnClickListener(new MainActionClickListener2(this, 6));
        feedbackButton.setOnClickListener(new MainBannerClickListener(this, 6));
        alertDialog.show();
    }

    /**
     * Collects every job whose ref equals the given reference exactly, in list order; returns an
     * empty list when none match.
     */
    public ArrayList<Order> getJobsByReference(String reference) {
        ArrayList<Order> result = new ArrayList<>();
        for (Order job : jobs) {
            if (job.ref.equals(reference)) {
                result.add(job);
            }
        }
        return result;
    }

    /**
     * Falls back to "camera_type" when the preference is unset or stored as an empty string.
     */
    public final String getMassPodScanType() {
        String scanType = sessionPrefs.pref.getString("mass_pod_scan_type", "");
        return scanType.isEmpty() ? "camera_type" : scanType;
    }

    /**
     * True when any job other than jobId is In Progress; onActivityResult uses it to decide
     * whether select-next-location mode is entered.
     */
    public boolean hasOtherJobInProgress(String jobId) {
        for (Order job : jobs) {
            if (!job.id.equals(jobId) && job.stat.equals("In Progress")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a job to the mass-POD selection after a fixed chain of checks; the first failing one
     * shows an error dialog and returns. Order: same organisation, same job type, not
     * future-dated, paid amount and temperature recorded when required, no verification code, and
     * for an In Progress delivery with a linked job, that job's status. Sound and vibration play
     * only for camera_type and external_type scans, never for manual_select.
     */
    public final void selectMassPodJob(final Order job, String scanType) {
        if (job.type.equals("d")) {
            podPrefix = "d_";
        } else if (job.type.equals("c")) {
            podPrefix = "c_";
        }
        // The caller fills selectedOrgId and selectedJobType from the job when the selection is
        // empty, so the first pick always passes this test and the type test below.
        if (!selectedOrgId.equals(job.orgId)) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playErrorFeedback();
            }
            // Each rejection builds a new dialog into the shared alertDialog field, replacing the
            // previous reference.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_mass_pod_selection_error);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_not_allow_cross_organization));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
            return;
        }
        if (!selectedJobType.equals(job.type)) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playErrorFeedback();
            }
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_mass_pod_selection_error);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_not_allow_cross_job_type));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
            return;
        }
        // A futDate that parses as yyyy-MM-dd marks a job scheduled for later, which cannot join
        // the selection; an empty or unparsable futDate lets the job through.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        if (SollavikUtil.isValidDate(job.futDate, format)) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playErrorFeedback();
            }
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_mass_pod_selection_error);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_select_mass_pod_future_job, job.futDate));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Re-derives the filters from the first job still selected, or clears them,
                    // because the caller may have filled them from the rejected job while the
                    // selection was empty.
                    if (!selectedJobs.isEmpty()) {
                        selectedOrgId = selectedJobs.get(0).orgId;
                        selectedJobType = selectedJobs.get(0).type;
                    } else {
                        selectedOrgId = "";
                        selectedJobType = "";
                    }
                }
            });
            alertDialog.show();
            return;
        }
        DeliveryStop pod = SollavikUtil.getPodById(getApplicationContext(), job.id);
        DeliveryConfig config = job.config;
        // Payment counts as missing when the config demands an amount (amt equal to 1), the job's
        // payAmt is above zero, and either no POD exists yet or its paid value is null.
        boolean paidAmountRequired = config.amt == 1 && job.payAmt > 0.0
                && (pod == null || pod.paid == null);
        int[] requirements = config.options;
        // Index 14 of config.options flags a temperature requirement, so arrays of 14 or fewer
        // entries never demand one; as with payment, a recorded temp on the POD satisfies it.
        boolean temperatureRequired = requirements.length > 14 && requirements[14] > 0
                && (pod == null || pod.temp == null);
        if (paidAmountRequired || temperatureRequired) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playErrorFeedback();
            }
            String message = resources.getString(R.string.alertdialog_message_select_mass_pod_requirement_not_meet) + "\n\n";
            if (paidAmountRequired) {
                message = message + resources.getString(R.string.alertdialog_message_select_mass_pod_paid_amount_required) + "\n";
            }
            // The message lists only what is missing. With both missing it reads: requirement
            // header, blank line, paid line, temperature line, blank line, edit-now prompt.
            String fullMessage = (temperatureRequired
                    ? message + resources.getString(R.string.alertdialog_message_select_mass_pod_temperature_required) + "\n"
                    : message) + "\n"
                    + resources.getString(R.string.alertdialog_message_select_mass_pod_edit_now);
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_mass_pod_selection_error);
            alertDialog.setMessage(fullMessage);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opening the job editable lets the driver record the missing values; the
                    // filters keep whatever the caller set.
                    openJob(job, false);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!selectedJobs.isEmpty()) {
                        selectedOrgId = selectedJobs.get(0).orgId;
                        selectedJobType = selectedJobs.get(0).type;
                    } else {
                        selectedOrgId = "";
                        selectedJobType = "";
                    }
                }
            });
            alertDialog.show();
            return;
        }
        // Jobs with vCodeReq set are refused outright, whatever else they meet.
        if (config.vCodeReq) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playErrorFeedback();
            }
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(resources.getString(R.string.alertdialog_title_mass_pod_selection_error));
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_select_mass_pod_with_4pin));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!selectedJobs.isEmpty()) {
                        selectedOrgId = selectedJobs.get(0).orgId;
                        selectedJobType = selectedJobs.get(0).type;
                    } else {
                        selectedOrgId = "";
                        selectedJobType = "";
                    }
                }
            });
            alertDialog.show();
            return;
        }
        // An In Progress delivery with a linked job is selectable only when that linked job is
        // neither In Progress nor Not Collected. The loop looks the linked job up by id in jobs;
        // if none matches, nothing is selected and no dialog shows.
        if (!job.linkedId.isEmpty() && job.type.equals("d") && job.stat.equals("In Progress")) {
            int size = jobs.size();
            for (int i = 0; i < size; i++) {
                Order linkedJob = jobs.get(i);
                if (job.linkedId.equals(linkedJob.id)) {
                    if (!linkedJob.stat.equals("In Progress") && !linkedJob.stat.equals("Not Collected")) {
                        // addSelectedJob returns true for a job already in the list, so a repeated
                        // scan replays neither the success feedback nor the toast.
                        boolean alreadySelected = addSelectedJob(job);
                        if (jobSelectionDialog != null && jobSelectionDialog.isShowing() && !alreadySelected) {
                            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                                playSuccessFeedback();
                            }
                            Drawable background;
                            if (selectedJobs.size() == 0) {
                                background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.general_button_disabled);
                            } else {
                                background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.general_button_disable_enable);
                            }
                            selectButton.setBackground(background);
                            Toast.makeText(getApplicationContext(), getString(R.string.text_job_selected), Toast.LENGTH_SHORT).show();
                        }
                        refreshJobList();
                        if (job.stat.equals("In Progress")) {
                            continue;
                        }
                        alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertDialog.setTitle(R.string.alertdialog_title_pod_already_submitted);
                        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_already_submitted));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    } else {
                        if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                            playErrorFeedback();
                        }
                        alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertDialog.setTitle(R.string.alertdialog_title_mass_pod_selection_error);
                        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_mass_pod_selection_error));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!selectedJobs.isEmpty()) {
                                    selectedOrgId = selectedJobs.get(0).orgId;
                                    selectedJobType = selectedJobs.get(0).type;
                                } else {
                                    selectedOrgId = "";
                                    selectedJobType = "";
                                }
                            }
                        });
                    }
                    alertDialog.show();
                }
            }
            return;
        }
        // Jobs that are not In Progress deliveries with a linked id reach this plain path, which
        // selects the job and refreshes the list before any status notice.
        boolean alreadySelected = addSelectedJob(job);
        if (jobSelectionDialog != null && jobSelectionDialog.isShowing() && !alreadySelected) {
            if (Objects.equals(scanType, "camera_type") || Objects.equals(scanType, "external_type")) {
                playSuccessFeedback();
            }
            Drawable background;
            if (selectedJobs.size() == 0) {
                background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.general_button_disabled);
            } else {
                background = ContextCompat.getDrawable(getApplicationContext(), R.drawable.general_button_disable_enable);
            }
            selectButton.setBackground(background);
            Toast.makeText(getApplicationContext(), getString(R.string.text_job_selected), Toast.LENGTH_SHORT).show();
        }
        refreshJobList();
        // A job not In Progress has already been added to the selection at this point; the dialog
        // tells the driver its POD was submitted.
        if (job.stat.equals("In Progress")) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        alertDialog.setTitle(R.string.alertdialog_title_pod_already_submitted);
        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_pod_already_submitted));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    // A delivery whose linked collection is still open is opened read-only
    public final void openJob(Order job, boolean readOnly) {
        // A readOnly request from the caller is kept. Only an editable request for an In Progress
        // delivery whose linked job, fetched through SollavikUtil.getJobById, is still In Progress
        // or Not Collected is forced to read-only; a missing linked job leaves it editable.
        if (!readOnly && !job.linkedId.isEmpty() && job.type.equals("d") && job.stat.equals("In Progress")) {
            Order collectionJob = SollavikUtil.getJobById(getApplicationContext(), job.linkedId);
            if (collectionJob != null && (collectionJob.stat.equals("In Progress") || collectionJob.stat.equals("Not Collected"))) {
                startPodActivity(job, demoMode, true);
                return;
            }
        }
        startPodActivity(job, demoMode, readOnly);
    }

    // Moves jobs that are still submitting to the end of the list and refreshes the list views
    public void refreshJobList() {
        // Stable split of jobs: [A Submitting..., B, C] becomes [B, C, A], keeping order within
        // each group. jobs is refilled in place, so the list object itself does not change here.
        ArrayList<Order> submittingJobs = new ArrayList<>();
        ArrayList<Order> otherJobs = new ArrayList<>();
        for (Order job : jobs) {
            if (Objects.equals(job.stat, "Submitting...")) {
                submittingJobs.add(job);
                continue;
            }
            otherJobs.add(job);
        }
        jobs.clear();
        jobs.addAll(otherJobs);
        jobs.addAll(submittingJobs);

        // Both lists are passed because loadJobs may have replaced them with new objects since the
        // adapter last received them.
        jobAdapter.updateJobs(jobs, selectedJobs);
        jobAdapter.notifyDataSetChanged();
        // A non-empty search box is applied again so the refreshed data appears filtered rather
        // than in full.
        if (searchEditText.getText().length() > 0) {
            jobAdapter.getFilter().filter(searchEditText.getText());
        }
        if (jobs.isEmpty()) {
            setPodEmpty();
        } else {
            // With jobs present every empty-state view is hidden and only the list shows.
            progressBar.setVisibility(View.GONE);
            lorryImage.setVisibility(View.GONE);
            jobsText.setVisibility(View.GONE);
            jobListView.setVisibility(View.VISIBLE);
            noJobFoundView.setVisibility(View.GONE);
            firstTimeLoginView.setVisibility(View.GONE);
        }
        // The dashboard banner and the end-of-day banner depend on preferences and the job
        // summary, so both are redrawn on every refresh.
        updateDashboardStatus();
        togglePostChecklistBanner();
    }

    /**
     * Asks for the last known location without waiting and launches the scanner at once; the
     * location result goes to MainLocationListener case 1, and the scan returns to
     * onActivityResult, where scanPurpose 6 starts CheckInTask with lastLatitude and
     * lastLongitude.
     */
    public void scanCheckIn() {
        Task<Location> task = locationProvider.getLastLocation();
        MainLocationListener listener = new MainLocationListener(this, 1);
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        // scanPurpose must be set before the scanner starts, because onActivityResult reads it
        // when the scan returns.
        scanPurpose = 6;
        IntentIntegrator scanner = new IntentIntegrator(this);
        // The scanner is locked to the current orientation, beeps on a hit and does not keep the
        // barcode image in its result.
        scanner.setOrientationLocked(true);
        scanner.setBeepEnabled(true);
        scanner.setBarcodeImageEnabled(false);
        scanner.initiateScan();
    }

    // Returns true when the job was already selected, otherwise selects it
    public boolean addSelectedJob(Order job) {
        // Duplicates are found by id, not by object identity, because loadJobs builds fresh Order
        // objects on each reload.
        for (Order selectedJob : selectedJobs) {
            if (selectedJob.id.equals(job.id)) {
                return true;
            }
        }
        selectedJobs.add(job);
        return false;
    }

    /**
     * A connected device gets the connected text, a close icon and a banner tap that does nothing.
     * An unconnected device always has the banner made visible: a tappable HTML text with a
     * refresh icon for business owners and plain text for drivers. The connected branch leaves the
     * banner's visibility as it was.
     */
    public void updateDashboardStatus() {
        boolean dashboardConnected = sessionPrefs.isDashboardConnected();
        if (dashboardConnected) {
            dashboardStatusText.setText(getString(R.string.device_is_connected_to_dashboard));
            dashboardStatusText.setTextColor(ContextCompat.getColor(this, R.color.dashboard_connected_text));
            dashboardStatusLayout.setOnClickListener(NoOpClickListener.INSTANCE);
            dashboardStatusLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dashboard_connected_bg));
            closeDashboardStatusIcon.setVisibility(View.VISIBLE);
            closeDashboardStatusIcon.setOnClickListener(new MainActivityClickListener(this, 1));
        } else {
            setDashboardStatusVisible(Boolean.TRUE);
            int background;
            if (sessionPrefs.isBusinessOwner()) {
                // The img tag is resolved by ActivityImageGetter while the HTML is parsed; the
                // &emsp; entity puts a wide space before the icon.
                String notConnectedDashboardBannerText = getString(R.string.refresh_to_check_dashboard_connection)
                        + "&emsp;<img src=\"onboarding_refresh_to_check.png\">";
                Log.d("SollavikUtil", "getStringWithSuffixIconHtml: " + notConnectedDashboardBannerText);
                Spanned spanned;
                // The four-argument Html.fromHtml exists from API 24; HtmlCompat covers older
                // versions with the same arguments.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(notConnectedDashboardBannerText, 0, new ActivityImageGetter(this), null);
                } else {
                    spanned = HtmlCompat.fromHtml(notConnectedDashboardBannerText, 0, new ActivityImageGetter(this), null);
                }
                dashboardStatusText.setText(spanned);
                dashboardStatusText.setTextColor(ContextCompat.getColor(this, R.color.not_connected_banner_text_color));
                // Only business owners get a tap action on the not-connected banner; drivers'
                // banners use the no-op listener.
                dashboardStatusLayout.setOnClickListener(new MainBannerClickListener(this, 2));
                background = R.drawable.banner_dashboard_not_connected;
            } else {
                dashboardStatusText.setText(R.string.device_is_not_connected_to_dashboard);
                dashboardStatusText.setTextColor(ContextCompat.getColor(this, R.color.not_connected_banner_text_color_driver));
                dashboardStatusLayout.setOnClickListener(NoOpClickListener.INSTANCE);
                background = R.drawable.banner_dashboard_not_connected_driver;
            }
            dashboardStatusLayout.setBackground(ContextCompat.getDrawable(this, background));
            closeDashboardStatusIcon.setVisibility(View.GONE);
        }
        Log.d(TAG, "setDashboardConnectedStatus: " + dashboardConnected);
    }

    /**
     * Always sets tooltipMode to true, so onCreate resets it right after its call here. Turning
     * demo on hides the dashboard banner and search, shows the demo label and exit button, and
     * opens a modal tooltip; turning it off shows the banner again only when the dashboard is not
     * connected.
     */
    public final void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
        tooltipMode = true;
        if (demoMode) {
            // The dashboard banner is hidden for the length of demo mode.
            setDashboardStatusVisible(Boolean.FALSE);
            modeTitleText.setText(R.string.you_are_in_demo_mode);
            modeTitleText.setVisibility(View.VISIBLE);
            exitDemoButton.setVisibility(View.VISIBLE);
            // Closing search on entering demo mode also clears the search text and hides the
            // keyboard.
            if (searchLayout.getVisibility() == View.VISIBLE) {
                toggleSearchLayout();
            }
            ImageView tooltipFrame = findViewById(R.id.ivJobListTooltipFrame);
            Tooltip.Builder tooltipBuilder = new Tooltip.Builder(this);
            tooltipBuilder.anchorView = modeTitleText;
            tooltipBuilder.gravity = 80;
            tooltipBuilder.arrowDirection = 1;
            tooltipBuilder.contentView(R.layout.tooltip_demo_mode_label);
            tooltipBuilder.arrowHeight = 0.0F;
            tooltipBuilder.overlayColor = ContextCompat.getColor(this, R.color.clement_tooltip_overlay);
            // Modal with both dismiss-on-touch options off, the tooltip can close only through its
            // Next or close controls.
            tooltipBuilder.modal = true;
            tooltipBuilder.dismissOnInsideTouch = false;
            tooltipBuilder.dismissOnOutsideTouch = false;
            tooltipBuilder.backgroundColor = ContextCompat.getColor(getApplicationContext(), R.color.clement_tooltip_background);
            tooltipBuilder.showArrow = false;
            Tooltip tooltip = tooltipBuilder.build();
            // Next hands the tooltip and the list frame image to TooltipStepClickListener for the
            // following tutorial step.
            tooltip.findViewById(R.id.tvTooltipDemoModeNext).setOnClickListener(new TooltipStepClickListener(this, tooltipFrame, tooltip));
            tooltip.findViewById(R.id.ivCloseTooltipDemoMode).setOnClickListener(new ActionClickListener3(this, tooltip, 1));
            tooltip.show();
            modeTitleText.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.review_mode_background_demo_selected));
        } else {
            if (!sessionPrefs.isDashboardConnected()) {
                setDashboardStatusVisible(Boolean.TRUE);
            }
            modeTitleText.setVisibility(View.GONE);
            exitDemoButton.setVisibility(View.GONE);
        }
        Log.d("setDemoMode: ", String.valueOf(demoMode));
    }

    // Shows the onboarding cards and the register layout
    public final void showRegisterLayout(boolean visible) {
        // When visible is true, builds three onboarding cards into the pager, links the tab dots,
        // and underlines the link-device text; each such call rebuilds the pages and attaches a
        // new tab mediator. The register layout's visibility follows the flag either way.
        int visibility;
        if (visible) {
            onboardingPager = findViewById(R.id.vpOnboarding);
            onboardingTabs = findViewById(R.id.tlOnboarding);
            OnboardingItem epodItem = new OnboardingItem(
                    R.drawable.onboarding_seamlessly_create_epods_for_your_customers,
                    getString(R.string.epod_title_text),
                    getString(R.string.epod_content_text));
            OnboardingItem manageDeliveriesItem = new OnboardingItem(
                    R.drawable.onboarding_manage_your_deliveries,
                    getString(R.string.manage_your_deliveries),
                    getString(R.string.assign_jobs_to_your_desired_drivers));
            OnboardingItem keepInformedItem = new OnboardingItem(
                    R.drawable.onboarding_keep_your_customers_informed,
                    getString(R.string.keep_your_customers_informed),
                    getString(R.string.send_email_and_sms_notifications));
            (onboardingPages = new ArrayList<>()).add(epodItem);
            onboardingPages.add(manageDeliveriesItem);
            onboardingPages.add(keepInformedItem);
            OnboardingAdapter onboardingAdapter = new OnboardingAdapter(onboardingPages);
            onboardingPager.setAdapter(onboardingAdapter);
            visibility = View.VISIBLE;
            onboardingPager.setClipToPadding(false);
            onboardingPager.setClipChildren(false);
            // The pager's first child is its inner scrolling view; turning off its over-scroll
            // removes the edge glow.
            onboardingPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(onboardingTabs, onboardingPager,
                    OnboardingTabStrategy.INSTANCE);
            tabLayoutMediator.attach();
            TextView clickToLinkText = findViewById(R.id.tvClickToLinkYourDevice);
            SpannableString spannableString = new SpannableString(getString(R.string.looking_to_link_your_device));
            // The underline spans the whole string, from index 0 to its length.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            clickToLinkText.setText(spannableString);
        } else {
            visibility = View.GONE;
        }
        registerLayout.setVisibility(visibility);
    }

    /**
     * Uses the shared alertDialog field. An empty negativeText gives a single-button dialog.
     */
    public void showMessageDialog(String title, String message, String positiveText, String negativeText) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Both buttons use fixed listener instances, so this dialog reports nothing back to the
        // caller.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, DialogListeners.MESSAGE_POSITIVE);
        if (!negativeText.isEmpty()) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, NegativeDialogListener.INSTANCE);
        }
        alertDialog.show();
    }

    /**
     * Summarises mandatory checklist progress per organisation in a blocker dialog and refuses to
     * stack a second copy while one is showing.
     */
    public void showMandatoryVehicleChecklistDialog() {
        if (mandatoryChecklistDialog != null && mandatoryChecklistDialog.isShowing()) {
            Log.e(TAG, "showMandatoryVehicleChecklistDialog: not shown as there is already an instance present");
            return;
        }
        View viewMandatoryChecks = getLayoutInflater().inflate(R.layout.custom_dialog_vi_mandatory_blocker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(viewMandatoryChecks);
        builder.setCancelable(true);
        (mandatoryChecklistDialog = builder.show()).getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ImageView closeButton = mandatoryChecklistDialog.findViewById(R.id.ivCloseMandatoryDialog);
        TextView mandatoryOrgsText = mandatoryChecklistDialog.findViewById(R.id.tvMandatoryOrgs);
        Button beginCheckButton = mandatoryChecklistDialog.findViewById(R.id.buttonViBeginCheck);
        // The close icon and begin button route through listener classes with case number 3.
        closeButton.setOnClickListener(new MainViewClickListener(this, 3));
        String mandatoryChecklists = sessionPrefs.getMandatoryChecklists();
        StringBuilder trackedVcls = new StringBuilder();
        try {
            // The preference holds a JSON object mapping organisation name to an array of
            // checklist ids. For {"Org A":["c1","c2"]} with only c1 completed the line reads "•
            // Org A (1/2 completed)"; entries are separated by newlines with none after the last.
            JSONObject jsonObject = new JSONObject(mandatoryChecklists);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String orgName = keys.next();
                JSONArray checklistIds = jsonObject.getJSONArray(orgName);
                int length = checklistIds.length();
                int numCompleted = 0;
                for (int i = 0; i < length; i++) {
                    if (SollavikUtil.isChecklistCompleted(this, checklistIds.getString(i))) {
                        numCompleted++;
                    }
                }
                trackedVcls.append("\u2022 ");
                trackedVcls.append(orgName);
                trackedVcls.append(" (");
                trackedVcls.append(numCompleted);
                trackedVcls.append("/");
                trackedVcls.append(length);
                trackedVcls.append(" ");
                trackedVcls.append(getString(R.string.completed));
                trackedVcls.append(")");
                if (keys.hasNext()) {
                    trackedVcls.append("\n");
                }
            }
            Log.d(TAG, "showMandatoryVehicleChecklistDialog: " + trackedVcls);
            mandatoryOrgsText.setText(trackedVcls);
        } catch (Exception e) {
            // On a parse error the org list keeps its layout text, and the begin-check button is
            // still wired below.
            Log.e(TAG, "showMandatoryVehicleChecklistDialog: Error with parsing JSON string for mandatory checklists", e);
        }
        beginCheckButton.setOnClickListener(new MainMenuClickListener(this, 3));
    }

    /**
     * Leaving mass-POD or transfer mode first matters because both exits reset currentMode to 1
     * and refresh; only then is 128 set. The back button is restyled here and restored by
     * exitSelectNextLocationMode.
     */
    public void enterSelectNextLocationMode() {
        if (demoMode) {
            exitDemoButton.setVisibility(View.GONE);
        }
        if (isMassPodMode()) {
            exitMassPodMode();
        } else if (isTransferJobsMode()) {
            exitTransferJobsMode();
        }
        currentMode = 128;
        submitting = true;
        cachedJobListText.setVisibility(View.GONE);
        selectNextLocationText.setVisibility(View.VISIBLE);
        startStopButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        backButton.setBackground(ContextCompat.getDrawable(this, R.drawable.general_button_disable_enable));
    }

    /**
     * Turns tracking on: warns when GPS is off, asks for exclusion from battery optimisation,
     * stores started, starts SollavikTrackService and requests a job download. The GPS dialog does
     * not stop the rest from running.
     */
    public void startPod() {
        Log.d(TAG, "startPod: ");
        // The warning checks only the gps provider; other location providers do not count.
        if (!locationManager.isProviderEnabled("gps")) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_turn_on_gps);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_turn_on_gps));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // Ask to be excluded from battery optimization
        if (sdkInt >= 23) {
            String packageName = getApplicationContext().getPackageName();
            // Only apps not already ignoring battery optimisation are sent to the system request
            // screen.
            if (!((PowerManager) getApplicationContext().getSystemService("power"))
                    .isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                // The result returns to onActivityResult as request 100, which offers the settings
                // screen when the request was declined and downloads jobs when tracking is on.
                startActivityForResult(intent, 100);
            }
        }
        // Starting clears any search so the full list shows.
        searchEditText.setText("");
        searchEditText.clearFocus();
        // Starting tracking always leaves demo mode.
        setDemoMode(false);
        submitting = false;
        started = true;
        // The started flag is saved so onCreate can resume tracking after the activity is
        // recreated.
        sessionPrefs.editor.putBoolean("started", true);
        sessionPrefs.editor.apply();
        firstTimeLoginView.setVisibility(View.GONE);
        noJobFoundView.setVisibility(View.GONE);
        // Start the tracking service
        if (sdkInt >= 26) {
            Intent serviceIntent;
            if (sdkInt >= 33) {
                // From API 33 a missing background location grant means the service is started
                // with startService instead of as a foreground service.
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0) {
                    Log.d("DevTest", "ACCESS_BACKGROUND_LOCATION not granted: calling startService()");
                    serviceIntent = new Intent(this, SollavikTrackService.class);
                    startService(serviceIntent);
                } else {
                    Log.d("DevTest", "ACCESS_BACKGROUND_LOCATION granted: calling startForegroundService()");
                    serviceIntent = new Intent(this, SollavikTrackService.class);
                    if (sdkInt < 26) {
                        startService(serviceIntent);
                    } else {
                        ContextCompat.startForegroundService(this, serviceIntent);
                    }
                }
            } else {
                serviceIntent = new Intent(this, SollavikTrackService.class);
                if (sdkInt < 26) {
                    startService(serviceIntent);
                } else {
                    ContextCompat.startForegroundService(this, serviceIntent);
                }
            }
        } else {
            startService(new Intent(this, SollavikTrackService.class));
        }
        startStopButton.setText(R.string.button_text_stop);
        startStopButton.setBackgroundResource(R.drawable.button_red_stop);
        startStopButton.setVisibility(View.VISIBLE);
        // Marked before the download begins, so onResume and the cache receiver hold back while it
        // runs.
        refreshPending = true;
        // The task is created and not kept; nothing here waits for its result.
        new DownloadJobsTask(this, 32);
    }

    /**
     * Opens SollavikPodActivity for one job under request code 0, copying the job's fields, config
     * values and current mode flags into extras; onActivityResult handles what comes back. A job
     * with a payment above zero first plays the cash sound and a 150 ms vibration.
     */
    public final void startPodActivity(Order delivery, boolean demoMode, boolean readOnly) {
        // Play sound and vibration for cash on delivery
        if (delivery.payAmt > 0.0) {
            try {
                AudioManager audio = (AudioManager) getSystemService("audio");
                float currentVolume = audio.getStreamVolume(3);
                float maxVolume = audio.getStreamMaxVolume(3);
                setVolumeControlStream(3);
                // Volume is the stream's current level over its maximum: level 6 of 15 plays at
                // 0.4 on both channels.
                float normalizedVolume = currentVolume / maxVolume;
                soundPool.play(cashRegisterSoundId, normalizedVolume, normalizedVolume, 1, 0, 1.0F);
                Vibrator vibrator = (Vibrator) getSystemService("vibrator");
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(150L, -1));
                } else {
                    vibrator.vibrate(150L);
                }
            } catch (Exception exception) {
                Log.e(TAG, exception.getMessage());
            }
        }

        // The job's organisation is stored as the last one before the screen opens, even if the
        // launch then fails.
        sessionPrefs.setLastOrgId(delivery.orgId);
        try {
            Intent intent = new Intent(this, SollavikPodActivity.class);
            intent.putExtra("add", delivery.address);
            intent.putExtra("name", delivery.name);
            intent.putExtra("tel", delivery.tel);
            intent.putExtra("cc_tel", delivery.ccTel);
            intent.putExtra("ref", delivery.ref);
            intent.putExtra("date", delivery.date);
            intent.putExtra("time", delivery.time);
            intent.putExtra("job_time_data", delivery.jobTimeData);
            intent.putExtra("track_no", delivery.trackNo);
            intent.putExtra("age", delivery.age);
            intent.putExtra("group_name", delivery.groupName);
            intent.putExtra("job_order", delivery.jobOrder);
            intent.putExtra("invoice_no", delivery.invoiceNo);
            intent.putExtra("postal_code", delivery.postalCode);
            intent.putExtra("eta_time", delivery.etaTime);
            intent.putExtra("show_org_name", delivery.showOrgName);
            intent.putExtra("inst", delivery.inst);
            intent.putExtra("stat", delivery.stat);
            intent.putExtra("rstat", delivery.rstat);
            intent.putExtra("id", delivery.id);
            intent.putExtra("org_id", delivery.orgId);
            intent.putExtra("vend", delivery.vend);
            intent.putExtra("zn", delivery.zn);
            intent.putExtra("ago", delivery.ago);
            intent.putExtra("items", delivery.items);
            intent.putExtra("type", delivery.type);
            intent.putExtra("att", delivery.att);
            intent.putExtra("co", delivery.co);
            intent.putExtra("pay_mode", delivery.payMode);
            intent.putExtra("pay_amt", delivery.payAmt);
            intent.putExtra("offer", delivery.offer);
            intent.putExtra("lat", delivery.lat);
            intent.putExtra("lng", delivery.lng);
            intent.putExtra("sticky", delivery.sticky);
            intent.putExtra("linked_id", delivery.linkedId);
            intent.putExtra("cfg", delivery.config);
            intent.putExtra("mode", currentMode);
            intent.putExtra("demo", demoMode);
            intent.putExtra("tooltipMode", tooltipMode);
            intent.putExtra("read_only", readOnly);
            intent.putExtra("cont_photo", delivery.config.contPhoto);
            intent.putExtra("type", delivery.type);
            intent.putExtra("fut_date", delivery.futDate);
            intent.putExtra("v_code", delivery.vCode);
            intent.putExtra("v_code_req", delivery.config.vCodeReq);
            intent.putExtra("v_code_notes", delivery.config.vCodeNotes);
            intent.putExtra("sig_reasons", delivery.config.sigReasons);
            intent.putExtra("geof", delivery.config.geof);
            intent.putExtra("geof_r", delivery.config.geofR);
            intent.putExtra("gf_lat", delivery.gfLat);
            intent.putExtra("gf_lng", delivery.gfLng);
            intent.putExtra("ord_no", delivery.ordNo);
            intent.putExtra("auto_head_to", delivery.config.autoHeadTo);
            // Request code 0 routes the result to the POD-result branch of onActivityResult.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns to the normal list and restores the back button colours that
     * enterSelectNextLocationMode changed.
     */
    public void exitSelectNextLocationMode() {
        currentMode = 1;
        submitting = false;
        selectNextLocationText.setVisibility(View.GONE);
        startStopButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        backButton.setTextColor(ContextCompat.getColor(this, R.color.clement_negative_button_border));
        backButton.setBackground(ContextCompat.getDrawable(this, R.drawable.negative_button));
        refreshJobList();
    }

    /**
     * Clears the selection and both filters, turns mass-POD mode off and returns to mode 1; in
     * demo mode the label stays on screen with the demo text, otherwise it is hidden.
     */
    public void exitMassPodMode() {
        selectedOrgId = "";
        selectedJobType = "";
        selectedJobs.clear();
        massPodActive = false;
        currentMode = 1;
        submitting = false;
        if (demoMode) {
            modeTitleText.setText(getString(R.string.you_are_in_demo_mode));
        } else {
            modeTitleText.setVisibility(View.GONE);
        }
        startStopButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        selectButton.setVisibility(View.GONE);
        // setSollavikIdText also hides the register layout and shows the empty-list image.
        setSollavikIdText(sessionPrefs.getSollavikId());
        // The Sollavik ID view loses its tap action and raised look and is hidden.
        sollavikIdText.setOnClickListener(NoOpClickListener.INSTANCE);
        sollavikIdText.setElevation(0.0F);
        sollavikIdText.setBackground(ContextCompat.getDrawable(this, R.drawable.sollavik_id_box));
        sollavikIdText.setVisibility(View.GONE);
        refreshJobList();
    }

    /**
     * Only resets the screen, the started flag and its preference; the tracking service is not
     * touched in this method.
     */
    public void stopPod() {
        Log.d(TAG, "stopPod: ");
        progressBar.setVisibility(View.GONE);
        if (jobs.isEmpty()) {
            lorryImage.setVisibility(View.VISIBLE);
            jobsText.setVisibility(View.VISIBLE);
            noJobFoundView.setVisibility(View.GONE);
            // With an organisation linked, an empty list shows the lorry image and jobs text and
            // the first-time view stays hidden.
            if (hasOrganisation) {
                firstTimeLoginView.setVisibility(View.GONE);
            }
        }
        startStopButton.setText(R.string.button_text_start);
        startStopButton.setBackgroundResource(R.drawable.button_green_start);
        // Without an organisation, business owners see the first-time view in place of the start
        // button, while drivers keep the start button.
        if (!hasOrganisation) {
            if (sessionPrefs.isBusinessOwner()) {
                firstTimeLoginView.setVisibility(View.VISIBLE);
                startStopButton.setVisibility(View.GONE);
            } else {
                firstTimeLoginView.setVisibility(View.GONE);
                startStopButton.setVisibility(View.VISIBLE);
            }
        }
        started = false;
        sessionPrefs.editor.putBoolean("started", false);
        sessionPrefs.editor.apply();
        togglePostChecklistBanner();
    }

    /**
     * With jobs selected, asks for confirmation before leaving mass-POD (mode 2) or transfer (mode
     * 4) mode through dialog listeners; with none selected, leaves the mode directly and shows the
     * demo exit button again when in demo mode.
     */
    public void cancelSelection() {
        if (!selectedJobs.isEmpty()) {
            if (currentMode == 2) {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_cancel_mass_pod);
                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_cancel_mass_pod));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new MainResetDialogListener(this));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new MainDialogNoOpListener(this));
                alertDialog.show();
            } else if (currentMode == 4) {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_cancel_transfer_jobs);
                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_cancel_transfer_jobs));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new MainDialogCloseListener(this));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new MainDialogPlaceholderListener(this));
                alertDialog.show();
            }
        } else {
            if (currentMode == 2) {
                exitMassPodMode();
            } else if (currentMode == 4) {
                exitTransferJobsMode();
            }
            if (demoMode) {
                exitDemoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every view, restores session state and the started flag, runs notification and Play
     * services checks, and wires listeners. Order matters: sessionPrefs and the views must exist
     * before updateOrgs, setDemoMode and the started branch, and jobs and selectedJobs must exist
     * before the adapter is built.
     */
    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SplashScreen splashScreen;
        splashScreen = SplashScreen.installSplashScreen(this);
        // The splash screen stays up as long as SplashKeepCondition says so.
        splashScreen.setKeepOnScreenCondition(new SplashKeepCondition(this));
        setContentView(R.layout.activity_main);

        resources = getResources();

        jobsUpdatedDialog = null;
        incomingJobsDialog = null;
        openJobsDialog = null;
        extraDialog = null;

        SollavikUtil.runInBackground(this);

        sessionPrefs = new AppPrefs(getApplicationContext());
        SollavikUtil.runInBackground(this);

        // The fused location client is later asked for the last known location by scanCheckIn and
        // the permission handler.
        locationProvider = LocationServices.getFusedLocationProviderClient(this);

        // Initialize sound pool
        soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        // Up to five sounds can play at once; each load returns the id later passed to play, and
        // loading finishes in the background.
        cashRegisterSoundId = soundPool.load(getApplicationContext(), R.raw.cash_register, 1);
        errorSoundId = soundPool.load(getApplicationContext(), R.raw.error_scan, 1);
        successSoundId = soundPool.load(getApplicationContext(), R.raw.success_scan, 1);

        // Initialize views
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayoutJobs);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressBar = findViewById(R.id.progressBarJobs);
        sollavikIdText = findViewById(R.id.textViewSollavikId);
        jobsText = findViewById(R.id.textViewJobs);
        lorryImage = findViewById(R.id.ivLorry);
        ImageView tooltipFrame = findViewById(R.id.ivJobListTooltipFrame);
        noJobFoundView = findViewById(R.id.ly_no_job_found);
        firstTimeLoginView = findViewById(R.id.ly_first_time_login);
        cachedJobListText = findViewById(R.id.textViewCachedJobList);
        modeTitleText = findViewById(R.id.tvModeTitle);
        postChecklistBanner = findViewById(R.id.tvPostChecklistBanner);
        selectNextLocationText = findViewById(R.id.textViewSelectNextLocation);
        jobListView = findViewById(R.id.listViewJobs);
        searchEditText = findViewById(R.id.editTextSearchJobs);
        searchBarIcon = findViewById(R.id.ivSearchBarSearch);
        startStopButton = findViewById(R.id.button);
        exitDemoButton = findViewById(R.id.buttonExitDemo);
        scanToSearchButton = findViewById(R.id.buttonScanToSearch);
        dashboardStatusLayout = findViewById(R.id.clDashboardConnectStatus);
        dashboardStatusText = findViewById(R.id.tvDashboardConnectStatus);
        closeDashboardStatusIcon = findViewById(R.id.ivCloseDashboardStatus);
        backButton = findViewById(R.id.buttonBack);
        selectButton = findViewById(R.id.buttonSelect);
        menuButton = findViewById(R.id.imageButtonMenu);
        logoImage = findViewById(R.id.ivSollavikLogoNew);
        clearSearchButton = findViewById(R.id.clearEditTextButton);
        searchIcon = findViewById(R.id.ivSearch);
        searchLayout = findViewById(R.id.textSearchLayout);
        sollavikIdLabel = findViewById(R.id.tvSollavikId);
        sollavikIdNewText = findViewById(R.id.tvSollavikIdNew);
        ConstraintLayout buttonsLayout = findViewById(R.id.layoutButtons);
        // These views are found inside their containers rather than the whole layout.
        scanEmptyStateButton = firstTimeLoginView.findViewById(R.id.buttonScanEmptyState);
        copyIdOwnerLayout = firstTimeLoginView.findViewById(R.id.llCopySollavikIdOwner);
        signUpEmptyStateButton = firstTimeLoginView.findViewById(R.id.buttonSignUpEmptyState);
        firstTimeDriverLayout = firstTimeLoginView.findViewById(R.id.clFirstTimeLayoutDriverView);
        copyIdDriverLayout = firstTimeLoginView.findViewById(R.id.llCopySollavikIdDriver);
        scanAsDriverButton = firstTimeLoginView.findViewById(R.id.buttonScanAsDriver);
        registerLayout = findViewById(R.id.ly_register);
        registerButton = registerLayout.findViewById(R.id.btn_register);
        linkDeviceText = registerLayout.findViewById(R.id.tvClickToLinkYourDevice);
        intentCollectionLayout = findViewById(R.id.ly_intent_collection);
        driverIntentButton = intentCollectionLayout.findViewById(R.id.btnIAmADriver);
        businessOwnerButton = intentCollectionLayout.findViewById(R.id.btnIAmABusinessOwner);
        ImageView tellUsMoreAboutYou = findViewById(R.id.ivTellUsMoreAboutYou);
        tellUsMoreAboutYou.setBackgroundResource(R.drawable.anim_tell_us_more_about_you);
        AnimationDrawable animation = (AnimationDrawable) tellUsMoreAboutYou.getBackground();
        // Tapping the animated image lets AnimationClickListener drive the animation drawable set
        // as its background.
        tellUsMoreAboutYou.setOnClickListener(new AnimationClickListener(animation, tellUsMoreAboutYou, 0));

        mainContentsLayout = findViewById(R.id.rlMainContents);

        jobs = new ArrayList<>();
        selectedJobs = new ArrayList<>();
        // The adapter holds the same jobs and selectedJobs objects, so in-place changes show after
        // notifyDataSetChanged.
        jobAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 1);
        jobListView.setAdapter(jobAdapter);
        // The mode label is tappable through a listener with case 2.
        modeTitleText.setOnClickListener(new MainActionClickListener2(this, 2));
        modeTitleText.setVisibility(View.GONE);
        postChecklistBanner.setVisibility(View.GONE);
        cachedJobListText.setVisibility(View.GONE);
        signaturePath = "";
        massPodActive = false;
        currentMode = 1;
        setDemoMode(false);
        // Must follow setDemoMode, which always sets tooltipMode to true.
        tooltipMode = false;
        submitting = false;
        refreshPending = false;
        // Must run before the visibility checks below, which read hasOrganisation.
        updateOrgs();

        // When opened has never been stored the empty screen is set up; otherwise a notification
        // check runs.
        if (!sessionPrefs.pref.getBoolean("opened", false)) {
            if (hasOrganisation) {
                firstTimeLoginView.setVisibility(View.GONE);
            } else if (sessionPrefs.isBusinessOwner()) {
                firstTimeLoginView.setVisibility(View.VISIBLE);
                startStopButton.setVisibility(View.GONE);
            } else {
                startStopButton.setVisibility(View.VISIBLE);
            }
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            boolean notificationsEnabled;
            // areNotificationsEnabled is used from API 24; older versions read the
            // post-notification app op through reflection.
            if (Build.VERSION.SDK_INT >= 24) {
                notificationsEnabled = notificationManager.areNotificationsEnabled();
            } else {
                AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                ApplicationInfo applicationInfo = getApplicationInfo();
                String packageName = getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Class<?>[] parameterTypes = new Class<?>[3];
                    parameterTypes[1] = parameterTypes[0] = int.class;
                    parameterTypes[2] = String.class;
                    // checkOpNoThrow gets the op code read from OP_POST_NOTIFICATION, the app uid
                    // and the package name; any result other than 0 counts as disabled.
                    if (((Integer) appOpsClass.getMethod("checkOpNoThrow", parameterTypes)
                            .invoke(appOps,
                                    Integer.valueOf(((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class))
                                            .intValue()), Integer.valueOf(uid), packageName)).intValue() != 0) {
                        notificationsEnabled = false;
                    } else {
                        notificationsEnabled = true;
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // If reflection fails, notifications count as enabled and no prompt appears.
                    notificationsEnabled = true;
                }
            }
            if (notificationsEnabled) {
                Log.d(TAG, "isPushNotificationEnabled: true");
            } else {
                Log.d(TAG, "isPushNotificationEnabled: false");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_notifications));
                builder.setMessage(getResources().getString(R.string.allow_app_to_send_notifications_from_settings));
                // The OK button opens notification settings through NotificationSettingsListener;
                // Cancel only closes.
                builder.setPositiveButton(getResources().getString(R.string.button_text_ok), new NotificationSettingsListener(this, 0));
                builder.setNegativeButton(getResources().getString(R.string.button_text_cancel), null);
                builder.show();
            }
        }

        // Checks if Google Play Services is available
        GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
        int playServicesStatus = playServices.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // A status of 0 means Play services is usable; ProviderInstaller.installIfNeeded then runs
        // on this thread, with the thread policy relaxed to permit all operations first.
        if (playServicesStatus == 0) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                Log.v("", e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.v("", e.getMessage());
            }
        } else {
            // Other statuses show Play services' own error dialog when one exists for that status.
            Dialog errorDialog = playServices.getErrorDialog(this, playServicesStatus, 61596);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        // A device with a Sollavik ID shows it in three views and gets the start label; one
        // without shows the register layout and hides the start button.
        if (sessionPrefs.hasSollavikId()) {
            sollavikIdText.setText(String.format(resources.getString(R.string.textview_sollavik_id), sessionPrefs.getSollavikId()));
            sollavikIdLabel.setText(sessionPrefs.getSollavikId());
            sollavikIdNewText.setText(String.format(resources.getString(R.string.textview_sollavik_id), sessionPrefs.getSollavikId()));
            Log.d(TAG, "onCreate: setSollavikID: " + sessionPrefs.getSollavikId());
            startStopButton.setText(R.string.button_text_start);
            if (hasOrganisation) {
                firstTimeLoginView.setVisibility(View.GONE);
            } else if (!sessionPrefs.isBusinessOwner()) {
                startStopButton.setVisibility(View.VISIBLE);
            } else {
                firstTimeLoginView.setVisibility(View.VISIBLE);
                startStopButton.setVisibility(View.GONE);
            }
        } else {
            showRegisterLayout(true);
            lorryImage.setVisibility(View.GONE);
            jobsText.setVisibility(View.GONE);
            if (sessionPrefs.isBusinessOwner()) {
                firstTimeLoginView.setVisibility(View.VISIBLE);
            }
            startStopButton.setVisibility(View.GONE);
        }

        // Show dashboard connected status
        updateDashboardStatus();
        if (!sessionPrefs.isDashboardConnected()) {
            setDashboardStatusVisible(Boolean.TRUE);
        }
        // Process Dynamic Links
        FirebaseDynamicLinks dynamicLinks;
        dynamicLinks = FirebaseDynamicLinks.getInstance();
        // The dynamic link result is only logged.
        dynamicLinks.getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingLink -> Log.d(TAG, "getDynamicLink: " + (pendingLink != null ? pendingLink.getLink() : null)))
                .addOnFailureListener(this, e -> Log.w(TAG, "getDynamicLink:onFailure", e));
        // Obtain the Firebase Analytics instance
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Kept in a field for the GPS-provider check in startPod.
        locationManager = (LocationManager) getSystemService("location");

        // The menu button's listener comes from SollavikUtil rather than a class in this file.
        menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));
        searchIcon.setOnClickListener(new MainActionClickListener(this, 1));
        scanEmptyStateButton.setOnClickListener(new MainScreenClickListener(this, 2));
        signUpEmptyStateButton.setOnClickListener(new MainScreenClickListener(this, 3));
        scanAsDriverButton.setOnClickListener(new MainToggleClickListener(this, 0));
        driverIntentButton.setOnClickListener(new MainScreenClickListener(this, 0));
        businessOwnerButton.setOnClickListener(new MainButtonClickListener(this, 0));
        registerButton.setOnClickListener(new MainActionClickListener2(this, 0));
        linkDeviceText.setOnClickListener(new MainBannerClickListener(this, 0));
        copyIdOwnerLayout.setOnClickListener(new MainViewClickListener(this, 0));
        copyIdDriverLayout.setOnClickListener(new MainMenuClickListener(this, 0));
        cachedJobListText.setOnClickListener(new MainActionClickListener(this, 0));
        selectNextLocationText.setOnClickListener(new MainToggleClickListener(this, 1));
        // Triple tap on the logo shows version and diagnostics information
        logoImage.setOnTouchListener(new View.OnTouchListener() {
            // Handler, tap count and times are per-listener state kept across touch events.
            private final Handler handler = new Handler(Looper.getMainLooper());
            private int tapCount = 0;
            private long lastTapTime = 0L;
            private long downTime = 0L;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    // DOWN records when the press started; UP decides whether it was a tap.
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacksAndMessages(null);
                        // A press held longer than the tap timeout resets the count, so a long
                        // press breaks a triple tap.
                        if ((System.currentTimeMillis() - downTime) > ViewConfiguration.getTapTimeout()) {
                            tapCount = 0;
                            lastTapTime = 0L;
                            break;
                        }
                        // A tap continues the sequence only if it comes within the double-tap
                        // timeout of the previous one, otherwise it starts a new count of 1; three
                        // quick taps reach 3 and open the diagnostics dialog.
                        if (tapCount > 0 && (System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                            tapCount++;
                        } else {
                            tapCount = 1;
                        }
                        lastTapTime = System.currentTimeMillis();
                        if (tapCount == 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SollavikMainActivity.this);
                            builder.setTitle(R.string.alertdialog_title_version);
                            String message;
                            ArrayList<String> buttons = new ArrayList<>();
                            // The first list item is the version line; tapping it shows a toast
                            // with build details.
                            buttons.add(resources.getString(R.string.alertdialog_message_version, 321, "4.7.0"));
                            // Location permissions
                            int sdkInt = Build.VERSION.SDK_INT;
                            // From API 29 the background location permission is checked, below it
                            // fine location. The line shows No when the platform would show a
                            // rationale, which follows an earlier denial, and Yes otherwise,
                            // including when never asked.
                            if (sdkInt >= 29) {
                                if (shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                                    message = resources.getString(R.string.alertdialog_gps_permission, getString(R.string.button_text_no));
                                } else {
                                    message = resources.getString(R.string.alertdialog_gps_permission, getString(R.string.button_text_yes));
                                }
                            } else {
                                if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                                    message = resources.getString(R.string.alertdialog_gps_permission, getString(R.string.button_text_no));
                                } else {
                                    message = resources.getString(R.string.alertdialog_gps_permission, getString(R.string.button_text_yes));
                                }
                            }
                            buttons.add(message);
                            // GPS is on
                            String message2;
                            Object systemService = getApplicationContext().getSystemService("location");
                            if (LocationManagerCompat.isLocationEnabled((LocationManager) systemService)) {
                                message2 = resources.getString(R.string.alertdialog_gps_is_on, getString(R.string.button_text_yes));
                            } else {
                                message2 = resources.getString(R.string.alertdialog_gps_is_on, getString(R.string.button_text_no));
                            }
                            buttons.add(message2);
                            // GPS is precise
                            String message1;
                            // Precision applies from API 31, where fine location gives full
                            // accuracy and coarse alone reduced accuracy.
                            if (sdkInt >= 31) {
                                String accuracy;
                                if (SollavikUtil.hasPermissions(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                                    accuracy = "Full accuracy";
                                } else {
                                    accuracy = "Reduced accuracy";
                                }
                                message1 = resources.getString(R.string.alertdialog_gps_is_precise, accuracy);
                            } else {
                                message1 = resources.getString(R.string.alertdialog_gps_is_precise, "Not applicable");
                            }
                            buttons.add(message1);
                            // Last gps status
                            String message3 = resources.getString(R.string.alertdialog_last_gps_status, sessionPrefs.pref.getString("gps_status_store", "null"));
                            String message4 = resources.getString(R.string.alertdialog_last_gps_time, sessionPrefs.pref.getLong("gps_status_time", 0L));
                            buttons.add(message3 + "\n\n" + message4 + "\n");
                            // VCL & Post Checks
                            String vclInformation = "VCL last completed: " + sessionPrefs.getVclLastCompleted()
                                    + "\n\nMandatory VCLs: " + sessionPrefs.getMandatoryChecklists()
                                    + "\n\nPost checks last completed: " + sessionPrefs.getPostChecksLastCompleted()
                                    + "\n\nPost checks: " + sessionPrefs.getPostChecks();
                            buttons.add(vclInformation);

                            // Items are lines of text in the list; only index 0 reacts to a tap.
                            builder.setItems(buttons.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        Toast.makeText(getApplicationContext(),
                                                "Flavor: production\nURL: https://app.example/v3\nType: release",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                            // The diagnostics dialog is stored in the shared alertDialog field
                            // like the others.
                            alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), DialogListeners.VERSION_POSITIVE);
                            alertDialog.show();
                        }
                        break;
                }
                // Returning true consumes every touch on the logo.
                return true;
            }
        });
        // The start/stop button's listener leads to toggleStartStop, and back and select use their
        // own listener cases.
        exitDemoButton.setOnClickListener(new MainScreenClickListener(this, 1));
        startStopButton.setOnClickListener(new MainActionClickListener2(this, 1));
        backButton.setOnClickListener(new MainBannerClickListener(this, 1));
        selectButton.setOnClickListener(new MainViewClickListener(this, 1));

        // Show clear search button icon when text box is in focus
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus swaps the search icon for the clear button, and losing focus swaps them
                // back.
                if (hasFocus) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchBarIcon.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    searchBarIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        clearSearchButton.setOnClickListener(new MainMenuClickListener(this, 1));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including the empty string when the text is cleared.
                jobAdapter.getFilter().filter(s);
            }
        });

        // The keyboard's action key is handled by MainEditorActionListener.
        searchEditText.setOnEditorActionListener(new MainEditorActionListener(this));

        jobListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping a blank area of the list dismisses the soft keyboard
                if (jobListView.pointToPosition((int) event.getX(), (int) event.getY()) == -1
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    SollavikUtil.hideKeyboard(getApplicationContext(), searchEditText);
                }
                // Returning false leaves scrolling and item clicks to the list.
                return false;
            }
        });

        // Row taps go to JobItemClickListener.
        jobListView.setOnItemClickListener(new JobItemClickListener(this));

        jobListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any scroll state change, including the start of a scroll, hides the keyboard.
                SollavikUtil.hideKeyboard(getApplicationContext(), searchEditText);
            }
        });

        // Long presses on rows go to MenuLongClickListener.
        jobListView.setOnItemLongClickListener(new MenuLongClickListener(this));

        // Uses the same listener case as the empty-state scan button.
        scanToSearchButton.setOnClickListener(new MainScreenClickListener(this, 2));

        // Assigns started from preferences and tests it; a session that was running is resumed by
        // reloading jobs and calling startPod again, which re-runs its prompts.
        if (started = sessionPrefs.isStarted()) {
            loadJobs();
            refreshJobList();
            startPod();
            // A search value may come in the 'q' or 'do' parameter
            Uri data = getIntent().getData();
            if (data != null) {
                // When both are present q wins; do is used only when q is absent.
                String queryValue = data.getQueryParameter("q");
                String doValue = data.getQueryParameter("do");
                if (queryValue != null) {
                    searchEditText.setText(queryValue);
                } else if (doValue != null) {
                    searchEditText.setText(doValue);
                }
            }
        }

        Context applicationContext = getApplicationContext();
        // CleanUpTask runs on every create, and the time is recorded under cleaned_up.
        new CleanUpTask(applicationContext);
        sessionPrefs.editor.putLong("cleaned_up", System.currentTimeMillis());
        sessionPrefs.editor.apply();

        boolean playServicesAvailable = true;
        GoogleApiAvailability playServicesCheck = GoogleApiAvailability.getInstance();
        int errorCode = playServicesCheck.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // A second Play services check: when it fails, messaging is not initialised, and any error
        // showing its dialog is ignored.
        if (errorCode != 0) {
            try {
                playServicesCheck.getErrorDialog(this, errorCode, 1).show();
            } catch (Exception ignored) {
            }
            playServicesAvailable = false;
        }
        if (playServicesAvailable) {
            // Messaging is set up only with Play services available.
            SollavikUtil.initMessaging(getApplicationContext());
        }
    }

    /**
     * Reacts to permission results without reading grantResults, so each branch runs whether the
     * permission was granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("devTest", new StringBuilder("onRequestPermissionsResult: Android version = ")
                        .append(Build.VERSION.SDK_INT).append(", requestCode = ").append(requestCode).append(", permissions = ")
                        .append(Arrays.toString(permissions)).toString());
        for (String permission : permissions) {
            // A fine-location result asks for the last known location, handled by
            // MainLocationListener case 0.
            if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                Task<Location> task = locationProvider.getLastLocation();
                MainLocationListener listener = new MainLocationListener(this, 0);
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 33) {
                // The intent-collection screen opens only for request 50486 on a device without a
                // Sollavik ID. From API 33 the trigger is the notification permission, below it
                // fine location.
                if (!permission.equals("android.permission.POST_NOTIFICATIONS") || requestCode != 50486 || sessionPrefs.hasSollavikId()) {
                    continue;
                }
            } else {
                if (!permission.equals("android.permission.ACCESS_FINE_LOCATION") || requestCode != 50486 || sessionPrefs.hasSollavikId()) {
                    continue;
                }
            }
            showIntentCollectionScreen();
        }
    }

    /**
     * Registers the push, battery, current, cache, refresh and download receivers, then reloads
     * jobs unless a download is pending. onPause unregisters the same set; all of it sits in one
     * try, so an exception stops the later registrations and is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            isResumed = true;
            // Push broadcasts arrive through LocalBroadcastManager, so only senders inside the app
            // reach this receiver.
            pushReceiver = new PushReceiver(this);
            IntentFilter pushFilter = new IntentFilter("com.sollavik.app.action.PUSH");
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);
            batteryReceiver = new BatteryReceiver(this);
            IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(batteryReceiver, batteryFilter, 4);
            } else {
                registerReceiver(batteryReceiver, batteryFilter);
            }
            currentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A current-list broadcast hides the cached-list label while tracking.
                    if (started) {
                        cachedJobListText.setVisibility(View.GONE);
                    }
                }
            };
            IntentFilter currentFilter = new IntentFilter("com.sollavik.app.action.CURRENT");
            LocalBroadcastManager.getInstance(this).registerReceiver(currentReceiver, currentFilter);
            cacheReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A cache broadcast shows the label only while tracking and with no download
                    // pending.
                    if (started && !refreshPending) {
                        cachedJobListText.setVisibility(View.VISIBLE);
                    }
                }
            };
            IntentFilter cacheFilter = new IntentFilter("com.sollavik.app.action.CACHE");
            LocalBroadcastManager.getInstance(this).registerReceiver(cacheReceiver, cacheFilter);
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (started) {
                        updateOrgs();
                        if (jobs.isEmpty()) {
                            setPodEmpty();
                        }
                    }
                    // The condition reads started || (jobs not empty && not demo): a stopped
                    // session with real jobs still reloads, a demo list does not.
                    if (started || !jobs.isEmpty() && !demoMode) {
                        loadJobs();
                        refreshJobList();
                    }
                }
            };
            IntentFilter refreshFilter = new IntentFilter("com.sollavik.app.action.REFRESH");
            LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, refreshFilter);
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long downloadId = intent.getLongExtra("extra_download_id", 0L);
                    if (downloadId != 0L) {
                        if (downloadId == 0L) {
                            updateClientLogo();
                        }
                    }
                }
            };
            IntentFilter downloadFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, downloadFilter);
            // Same reload rule as the refresh receiver, skipped while a download is pending.
            if ((started || !jobs.isEmpty() && !demoMode) && !refreshPending) {
                loadJobs();
                refreshJobList();
            }
            // Paired with removeActionObservers in onPause.
            SollavikUtil.observeActions(this);
        } catch (Exception e) {
            Log.e(TAG, "onResume: ", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the activity start to Google Analytics; onStop reports the stop.
        GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
        tracker.reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics tracker = GoogleAnalytics.getInstance(this);
        tracker.reportActivityStop(this);
    }

    /**
     * Handles the start/stop button in three states: no Sollavik ID leads to registration; not
     * started runs the location permission flow and then startPod; started either demands the
     * end-of-day checklist or asks to confirm stopping.
     */
    public final void toggleStartStop() {
        boolean hasSollavikId = sessionPrefs.hasSollavikId();
        // Without a Sollavik ID the button leads to registration and the list is emptied.
        if (!hasSollavikId) {
            // A new empty list is assigned, and the list view is hidden rather than refreshed.
            jobs = new ArrayList<>();
            setDemoMode(false);
            showRegisterLayout(true);
            startStopButton.setVisibility(View.GONE);
            jobListView.setVisibility(View.GONE);
        } else if (!started) {
            // Location permission flow before starting
            int sdkInt = Build.VERSION.SDK_INT;
            // API 30 and up: with fine location granted, a background rationale shows the
            // permission dialog; without it, a fine-location rationale does. Every other case
            // falls through to startPod, with or without the permission.
            if (sdkInt >= 30) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    if (shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        SollavikUtil.showLocationPermissionDialog(this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, false);
                        return;
                    }
                } else if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                    SollavikUtil.showLocationPermissionDialog(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, false);
                    return;
                }
            } else if (sdkInt >= 29) {
                // API 29: without a background rationale tracking starts at once; otherwise the
                // dialog shows only if either permission is missing.
                String[] permissions = {"android.permission.ACCESS_BACKGROUND_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"};
                if (!shouldShowRequestPermissionRationale("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                    startPod();
                    return;
                }
                if (!SollavikUtil.hasPermissions(this, permissions)) {
                    SollavikUtil.showLocationPermissionDialog(this, permissions, false);
                    return;
                }
            } else {
                // Below API 29, the system prompt with request 50485 appears only when fine
                // location is missing and a rationale would be shown; otherwise startPod runs.
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                if (!SollavikUtil.hasPermissions(this, permissions) && (sdkInt >= 23
                        && shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION"))) {
                    ActivityCompat.requestPermissions(this, permissions, 50485);
                    return;
                }
            }
            startPod();
        } else if (!SollavikUtil.isPostChecklistDone(this) && !SollavikUtil.isPostChecklistSkipped(this)
                && !SollavikUtil.isPostChecklistNotRequired(this)) {
            if (started) {
                if (postChecklistDialog != null && postChecklistDialog.isShowing()) {
                    Log.e(TAG, "showPostChecklistDialog: not shown as there is already an instance present");
                } else {
                    // The mandatory-check blocker layout is reused with its org list hidden and
                    // its title and description replaced by end-of-day texts.
                    View viewPostChecks = getLayoutInflater().inflate(R.layout.custom_dialog_vi_mandatory_blocker, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(viewPostChecks);
                    builder.setCancelable(true);
                    (postChecklistDialog = builder.show()).getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // Hiding the org list leaves only the end-of-day title, description and
                    // buttons.
                    postChecklistDialog.findViewById(R.id.tvMandatoryOrgs).setVisibility(View.GONE);
                    ((ImageView) postChecklistDialog.findViewById(R.id.ivCloseMandatoryDialog))
                            .setOnClickListener(new MainActionClickListener2(this, 5));
                    ((Button) postChecklistDialog.findViewById(R.id.buttonViBeginCheck))
                            .setOnClickListener(new MainBannerClickListener(this, 5));
                    ((TextView) postChecklistDialog.findViewById(R.id.tvViMandatoryTitle))
                            .setText(getString(R.string.end_of_day_check_required));
                    ((TextView) postChecklistDialog.findViewById(R.id.tvViMandatoryDescription))
                            .setText(getString(R.string.please_complete_any_eod_checks_before_eod));
                }
            } else {
                showSnackbar(getString(R.string.please_contact_your_admin_to_enable_the_vehicle_checks_for_you));
            }
        } else {
            // With the checklist done, skipped or not required, stopping needs confirmation;
            // StopTrackingDialogListener handles yes.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_stop_sollavik);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_stop_sollavik));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new StopTrackingDialogListener(this, 0));
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), CancelDialogListener.INSTANCE);
            alertDialog.show();
        }
    }

    /**
     * Shows the end-of-day banner only when the checklist is neither done nor not required,
     * exactly one job is left or all are finished, and the started preference is set. A skipped
     * checklist still shows it, unlike the test in toggleStartStop.
     */
    public void togglePostChecklistBanner() {
        String logData;
        if (!SollavikUtil.isPostChecklistDone(this) && !SollavikUtil.isPostChecklistNotRequired(this)) {
            boolean isLastJobOrAllCompleted = isLastJobOrAllCompleted();
            // The started flag is read from preferences here, not from the started field.
            if (isLastJobOrAllCompleted && sessionPrefs.isStarted()) {
                postChecklistBanner.setVisibility(View.VISIBLE);
                logData = "togglePostChecklistBanner: View.VISIBLE";
            } else {
                postChecklistBanner.setVisibility(View.GONE);
                logData = "togglePostChecklistBanner: View.GONE (isLastJobOrAllCompleted = false, or getStarted = false)";
            }
        } else {
            postChecklistBanner.setVisibility(View.GONE);
            logData = "togglePostChecklistBanner: View.GONE";
        }
        Log.d(TAG, logData);
    }

    // True when exactly one job is left or all jobs are completed or failed
    private boolean isLastJobOrAllCompleted() {
        // The summary comes from SollavikUtil.getSummary as a JSON string.
        String jobsSummaryJson = SollavikUtil.getSummary(this);
        boolean isLastJobOrAllCompleted;
        try {
            // Expects {"Jobs Summary":{"all":{"count":n},"completed":{...},"failed":{...}}}; a
            // missing key throws and the result is false.
            JSONObject jobsSummary = new JSONObject(jobsSummaryJson).getJSONObject("Jobs Summary");
            JSONObject jobsAll = jobsSummary.getJSONObject("all");
            JSONObject jobsCompleted = jobsSummary.getJSONObject("completed");
            JSONObject jobsFailed = jobsSummary.getJSONObject("failed");
            int jobsAllCount = jobsAll.getInt("count");
            int jobsCompletedCount = jobsCompleted.getInt("count");
            int jobsFailedCount = jobsFailed.getInt("count");
            // With 5 jobs, 3 completed and 1 failed, 1 remains and this is true; with 5 jobs, 4
            // completed and 1 failed, none remain and isAllCompleted is true; with 0 jobs both are
            // false.
            boolean isLastJob = jobsAllCount - jobsCompletedCount - jobsFailedCount == 1;
            boolean isAllCompleted = jobsAllCount > 0 && jobsAllCount == jobsCompletedCount + jobsFailedCount;
            isLastJobOrAllCompleted = isLastJob || isAllCompleted;
            Log.d("SollavikUtil", "isLastJobOrAllCompleted: " + isLastJobOrAllCompleted + ", isLastJob = " + isLastJob + ", isAllCompleted = " + isAllCompleted);
        } catch (Exception e) {
            Log.e("SollavikUtil", "isLastJobOrAllCompleted error, returning false by default: ", e);
            isLastJobOrAllCompleted = false;
        }
        return isLastJobOrAllCompleted;
    }

    /**
     * Closing clears the text, which refilters through the text watcher, and hides the keyboard;
     * opening needs at least one job loaded, otherwise a snackbar explains.
     */
    public final void toggleSearchLayout() {
        String logData;
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            scanToSearchButton.setVisibility(View.GONE);
            // The toolbar icon switches between search and cancel to match the layout state.
            searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_search_icon));
            searchEditText.setText("");
            SollavikUtil.hideKeyboard(getApplicationContext(), searchEditText);
            logData = "toggleSearchLayout: GONE";
        } else if (jobs.size() > 0) {
            searchLayout.setVisibility(View.VISIBLE);
            scanToSearchButton.setVisibility(View.VISIBLE);
            searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_cancel_search));
            logData = "toggleSearchLayout: VISIBLE";
        } else {
            showSnackbar(resources.getString(R.string.no_jobs_found));
            logData = "toggleSearchLayout not called because size = 0";
        }
        Log.d(TAG, logData);
    }

    /**
     * Stops barcode work without unbinding the camera: the torch goes off, the analyzer is
     * replaced by CameraResolutionProvider, and the preview is detached. Each step has its own
     * try, so a camera never started does not stop the later steps.
     */
    public final void stopCamera() {
        disableTorch();
        try {
            imageAnalysis.setAnalyzer(Executors.newSingleThreadExecutor(), new CameraResolutionProvider(this));
        } catch (Exception ignored) {
        }
        try {
            preview.setSurfaceProvider(null);
            previewView.setBackgroundColor(-16777216);
        } catch (Exception ignored) {
        }
    }

    /**
     * The logo file is logo_<sole_org_id>.png in the media folder; with no id or no file the
     * bundled logo is set and the view hidden.
     */
    public void updateClientLogo() {
        ImageView clientLogo = findViewById(R.id.imageViewClientLogo);
        String soleOrgId = sessionPrefs.pref.getString("sole_org_id", "");
        String logoPath;
        int visibility;
        if (!soleOrgId.isEmpty()
                && new File(logoPath = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath() + "/logo_" + soleOrgId + ".png").exists()) {
            clientLogo.setImageBitmap(BitmapFactory.decodeFile(logoPath));
            visibility = View.VISIBLE;
        } else {
            clientLogo.setImageResource(R.drawable.client_logo);
            visibility = View.GONE;
        }
        clientLogo.setVisibility(visibility);
    }

    /**
     * In demo mode nothing is stored. Otherwise the job's POD gets head set to now, or a new POD
     * is made with head and created both set to now, then saved along with a head record.
     */
    public void markHeadingTo(Order job) {
        if (!demoMode) {
            DeliveryStop pod = SollavikUtil.getPodById(getApplicationContext(), job.id);
            if (pod != null) {
                pod.head = System.currentTimeMillis();
            } else {
                // options[0] is used as the photo count and sizes an all-zero taken array, one
                // slot per photo.
                int photoCount = job.config.options[0];
                pod = new DeliveryStop("", null, null, 0L, 0L, null, null, null, null, null, null, null, null, null, photoCount, 0L,
                        0L, 0L, 0L, System.currentTimeMillis(), new long[photoCount], job.id, job.stat, "", "", "", "", job.items, 0L, 0L,
                        System.currentTimeMillis(), 0, 0L, job.type, null, null, null, false, false, false, 0L, 0.0, 0.0);
            }
            SollavikUtil.savePodRecord(getApplicationContext(), pod);
            // The head record carries the job id and the current time.
            FailedDelivery jobLog = new FailedDelivery(job.id, System.currentTimeMillis(), "", "", true, 0L, 0, 0L);
            SollavikUtil.saveHeadRecord(getApplicationContext(), jobLog);
        }
    }

    // Loads cached jobs and marks jobs whose POD is still waiting for upload as submitting
    public void loadJobs() {
        // Reads pending PODs and cached jobs from preferences, migrates old keys, and replaces
        // jobs and selectedJobs with new lists. Callers follow it with refreshJobList, which hands
        // the new lists to the adapter.
        ArrayList<DeliveryStop> pendingPods = new ArrayList<>();
        String pendingPodsJson = sessionPrefs.getPendingPods();
        if (pendingPodsJson != null) {
            try {
                JSONArray array = new JSONArray(pendingPodsJson);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Only PODs with a positive time and an sbm of 0 count as waiting for upload;
                    // a missing or null field excludes the entry, and a JSON error stops the scan
                    // with the entries found so far.
                    if (!jsonObject.isNull("time") && jsonObject.getLong("time") > 0L && !jsonObject.isNull("sbm")
                            && jsonObject.getLong("sbm") == 0L) {
                        pendingPods.add(SollavikUtil.parsePod(jsonObject));
                    }
                }
            } catch (Exception e) {
                Log.v("", e.getMessage());
            }
        }
        Context applicationContext = getApplicationContext();
        ArrayList<Order> loadedJobs = new ArrayList<>();
        // Job data is read from the com.sollavik.app.Pref file directly rather than through
        // sessionPrefs.
        SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("com.sollavik.app.Pref", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.apply();
        // Migrate preferences of version 1
        if (sharedPreferences.getInt("pref_ver", 1) == 1) {
            // pref_ver defaults to 1, so a store without it is migrated too: old keys are removed,
            // or moved to their short names unless the short key already exists, and pref_ver
            // becomes 2 so this runs once.
            if (sharedPreferences.contains("deliveries")) {
                editor.remove("deliveries");
                editor.apply();
            }
            if (sharedPreferences.contains("podMap")) {
                editor.remove("podMap");
                editor.apply();
            }
            if (sharedPreferences.contains("interval")) {
                if (!sharedPreferences.contains("int")) {
                    editor.putInt("int", sharedPreferences.getInt("interval", 60000));
                }
                editor.remove("interval");
                editor.apply();
            }
            if (sharedPreferences.contains("downloaded")) {
                if (!sharedPreferences.contains("dl")) {
                    editor.putBoolean("dl", sharedPreferences.getBoolean("downloaded", false));
                }
                editor.remove("downloaded");
                editor.apply();
            }
            if (sharedPreferences.contains("previousLocation")) {
                if (!sharedPreferences.contains("prev_loc")) {
                    editor.putString("prev_loc", sharedPreferences.getString("previousLocation", "{}"));
                }
                editor.remove("previousLocation");
                editor.apply();
            }
            editor.putInt("pref_ver", 2);
            editor.apply();
        }
        // Cached download result of the form {"jobs":[...]}; entries parseJob returns null for are
        // skipped, and a parse error keeps the jobs parsed so far.
        String result = sharedPreferences.getString("rslt", "{}");
        try {
            JSONObject object = new JSONObject(result);
            if (!object.isNull("jobs")) {
                JSONArray jsonArray = object.getJSONArray("jobs");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    Order job = SollavikUtil.parseJob(jsonArray.getJSONObject(i));
                    if (job != null) {
                        loadedJobs.add(job);
                    }
                }
            }
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }
        // From here jobs is a new list; the adapter still holds the old one until refreshJobList
        // runs.
        jobs = loadedJobs;
        int jobsSize = loadedJobs.size();
        int pendingSize = pendingPods.size();
        ArrayList<Order> newSelectedJobs = new ArrayList<>();
        int selectedSize = selectedJobs.size();
        for (int i = 0; i < jobsSize; i++) {
            Order job = jobs.get(i);
            // A job with a waiting POD is shown as "Submitting...", which refreshJobList moves to
            // the end.
            for (int j = 0; j < pendingSize; j++) {
                DeliveryStop pod = pendingPods.get(j);
                if (job.id.equals(pod.jobId)) {
                    job.stat = "Submitting...";
                    break;
                }
            }
            // Keeps the old selected objects whose ids still exist, in jobs order: selected [J9,
            // J1] with loaded [J1, J2] becomes [J1].
            for (int j = 0; j < selectedSize; j++) {
                Order selectedJob = selectedJobs.get(j);
                if (selectedJob.id.equals(job.id)) {
                    newSelectedJobs.add(selectedJob);
                    break;
                }
            }
        }
        // A new list object replaces the old one, so holders of the old reference see no later
        // changes.
        selectedJobs = newSelectedJobs;
    }

    /**
     * Only one open-jobs dialog shows at a time; View opens the review screen with mode 32 under
     * request 2, whose return triggers a job download.
     */
    public void showOpenJobsDialog() {
        if (openJobsDialog == null || !openJobsDialog.isShowing()) {
            openJobsDialog = new AlertDialog.Builder(this).create();
            openJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            openJobsDialog.setTitle(R.string.notification_content_title_open_jobs);
            openJobsDialog.setMessage(resources.getString(R.string.notification_content_text_open_jobs));
            openJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_view), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SollavikMainActivity.this, SollavikReviewActivity.class);
                    intent.putExtra("mode", 32);
                    intent.setFlags(0);
                    startActivityForResult(intent, 2);
                }
            });
            openJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            openJobsDialog.show();
        }
    }

    /**
     * Opens the dashboard sign-up page in a browser with the Sollavik ID added as the d_id query
     * value.
     */
    public void openSignUpPage() {
        String url = "https://app.example/dashboard/#/register?utm_source=google_playstore&d_id=".concat(sessionPrefs.getSollavikId());
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Works only when cameraEnabled is true; binding waits for the camera provider future and runs
     * on the main executor.
     */
    public final void startCamera(PreviewView previewView, ImageButton scanButton) {
        // cameraEnabled is unboxed here, so the field must stay non-null.
        if (cameraEnabled) {
            (cameraProviderFuture = ProcessCameraProvider.getInstance(this))
                    .addListener(() -> {
                        try {
                            bindCameraUseCases(previewView, cameraProviderFuture.get(), scanButton);
                        } catch (ExecutionException | InterruptedException e) {
                            Log.e(TAG, "startCamera: ", e);
                        }
                    }, ContextCompat.getMainExecutor(this));
        }
    }

    public boolean isSelectNextLocationMode() {
        return currentMode == 128;
    }

    /**
     * Requires both the flag and mode 2; transfer mode is the same flag with mode 4.
     */
    public boolean isMassPodMode() {
        return massPodActive && currentMode == 2;
    }

    public boolean isTransferJobsMode() {
        return massPodActive && currentMode == 4;
    }

    /**
     * Error sound at the current media volume ratio plus a 150 ms vibration; failures are logged
     * and ignored.
     */
    public final void playErrorFeedback() {
        try {
            AudioManager audio = (AudioManager) getSystemService("audio");
            float currentVolume = audio.getStreamVolume(3);
            float maxVolume = audio.getStreamMaxVolume(3);
            setVolumeControlStream(3);
            float normalizedVolume = currentVolume / maxVolume;
            soundPool.play(errorSoundId, normalizedVolume, normalizedVolume, 1, 0, 1.0F);
            Vibrator vibrator = (Vibrator) getSystemService("vibrator");
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(150L, -1));
            } else {
                vibrator.vibrate(150L);
            }
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }
    }

    /**
     * Same volume and vibration rule as playErrorFeedback with the success sound.
     */
    public final void playSuccessFeedback() {
        try {
            AudioManager audio = (AudioManager) getSystemService("audio");
            float currentVolume = audio.getStreamVolume(3);
            float maxVolume = audio.getStreamMaxVolume(3);
            setVolumeControlStream(3);
            float normalizedVolume = currentVolume / maxVolume;
            soundPool.play(successSoundId, normalizedVolume, normalizedVolume, 1, 0, 1.0F);
            Vibrator vibrator = (Vibrator) getSystemService("vibrator");
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(150L, -1));
            } else {
                vibrator.vibrate(150L);
            }
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }
    }

    /**
     * With camera permission the scanner opens and the result searches the list; without it the
     * system prompt asks for camera access under request 50485.
     */
    public void scanToSearch() {
        String[] permissions = {"android.permission.CAMERA"};
        if (SollavikUtil.hasPermissions(this, permissions)) {
            scanPurpose = 2;
            IntentIntegrator scanner = new IntentIntegrator(this);
            scanner.setOrientationLocked(true);
            scanner.setBeepEnabled(true);
            scanner.setBarcodeImageEnabled(false);
            scanner.initiateScan();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 50485);
        }
    }

    public void setDashboardStatusVisible(Boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        dashboardStatusLayout.setVisibility(visibility);
        Log.d(TAG, "setDashboardConnectedVisible: " + visible);
    }

    /**
     * Also hides the register layout and shows the empty-list image and text, so it changes the
     * screen beyond the ID labels.
     */
    public void setSollavikIdText(String sollavikId) {
        sollavikIdText.setText(String.format(resources.getString(R.string.textview_sollavik_id), sollavikId));
        sollavikIdLabel.setText(sollavikId);
        sollavikIdNewText.setText(String.format(resources.getString(R.string.textview_sollavik_id), sollavikId));
        showRegisterLayout(false);
        lorryImage.setVisibility(View.VISIBLE);
        jobsText.setVisibility(View.VISIBLE);
        Log.d(TAG, "setSollavikIdText: " + sollavikId);
    }

    /**
     * Hides the list and spinner; shows the no-job view when an organisation is linked, else the
     * first-time view with the driver part hidden for business owners. The start button always
     * shows and the cached label is hidden.
     */
    public void setPodEmpty() {
        Log.d(TAG, "setPodEmpty: ");
        progressBar.setVisibility(View.GONE);
        jobListView.setVisibility(View.GONE);
        if (hasOrganisation) {
            noJobFoundView.setVisibility(View.VISIBLE);
            firstTimeLoginView.setVisibility(View.GONE);
        } else {
            noJobFoundView.setVisibility(View.GONE);
            firstTimeLoginView.setVisibility(View.VISIBLE);
            if (sessionPrefs.isBusinessOwner()) {
                firstTimeDriverLayout.setVisibility(View.GONE);
            } else {
                firstTimeDriverLayout.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.tvSollavikIdFirstTimeScreen))
                    .setText(String.format(resources.getString(R.string.textview_sollavik_id), sessionPrefs.getSollavikId()));
        }
        startStopButton.setVisibility(View.VISIBLE);
        cachedJobListText.setVisibility(View.GONE);
    }

    public final void showIntentCollectionScreen() {
        intentCollectionLayout.setVisibility(View.VISIBLE);
        Log.d(TAG, "showIntentCollectionScreen: ");
    }

    /**
     * Lists candidate jobs for the user to pick one. A tap seeds empty filters from that job, runs
     * selectMassPodJob as manual_select, which plays no sounds, updates the POD (n) button and
     * closes the dialog.
     */
    public final void showMassPodSelectionDialog(ArrayList<Order> candidates) {
        final AlertDialog selectionDialog = new AlertDialog.Builder(this).create();
        selectionDialog.setTitle(R.string.text_title_multi_mass_pod_found);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_mass_pod_selection, null);
        selectionDialog.setView(view);
        ListView candidatesList = view.findViewById(R.id.listViewJobs);
        // The adapter shares selectedJobs, so rows can mark jobs already chosen.
        final JobListAdapter candidatesAdapter = new JobListAdapter(this, R.layout.listview_jobs, candidates, selectedJobs, 1);
        candidatesList.setAdapter(candidatesAdapter);
        candidatesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Order job = candidatesAdapter.displayedJobs.get(position);
                if (job != null) {
                    // Filling only empty filters lets the first job chosen set them and later ones
                    // be checked against them.
                    if (selectedOrgId == null || selectedOrgId.equals("")) {
                        selectedOrgId = job.orgId;
                    }
                    if (selectedJobType == null || selectedJobType.equals("")) {
                        selectedJobType = job.type;
                    }
                    selectMassPodJob(job, "manual_select");
                    // The label and background follow the selection, as on the other selection paths.
                    selectButton.setText(resources.getString(R.string.button_text_pod) + " (" + selectedJobs.size() + ")");
                    selectButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), selectedJobs.isEmpty()
                            ? R.drawable.general_button_disabled : R.drawable.general_button_disable_enable));
                }
                if (selectionDialog.isShowing()) {
                    selectionDialog.dismiss();
                }
            }
        });
        selectionDialog.show();
    }

    public void showSnackbar(String message) {
        Snackbar.make(mainContentsLayout, message, Snackbar.LENGTH_SHORT).show();
        Log.d(TAG, "showSnackbar: " + message);
    }

    /**
     * Pull-to-refresh downloads only while tracking; otherwise the spinner stops at once.
     */
    @Override
    public void onRefresh() {
        if (started) {
            refreshPending = true;
            // The spinner is left running here for the download to stop.
            new DownloadJobsTask(this, 16);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Vehicle inspection needs a linked organisation; its result comes back under request 900 and
     * is covered by the shared reload at the end of onActivityResult.
     */
    public void openVehicleInspection() {
        if (hasOrganisation) {
            startActivityForResult(new Intent(this, VIActivity.class), 900);
        } else {
            showSnackbar(getString(R.string.device_not_yet_linked_to_web_dashboard));
        }
    }

    /**
     * Handles every returned screen, then reloads jobs when tracking or real jobs are listed.
     * Results carrying is_vi_completed are only logged; request 0 stores the POD result, 1 copies
     * a signature, the IntentIntegrator code handles scans, 100 follows the battery prompt, 2 to 4
     * download jobs, and 7 ends a mass POD.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs before any branch so the end-of-day banner reflects what the returned screen
        // changed.
        togglePostChecklistBanner();
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        try {
            // A screen may finish with a result code and no data, as the review screen does.
            if (intent != null && intent.hasExtra("is_vi_completed")) {
                Log.d(TAG, "onActivityResult: Back from completed vehicle submission of "
                        + intent.getStringExtra("vi_checklist_name"));
            } else if (requestCode == 0) {
                // Only RESULT_OK, which is -1, is acted on.
                if (resultCode == -1) {
                    // Exiting demo empties the list, restores the normal empty screen and calls
                    // toggleStartStop, which either offers registration or begins the start flow.
                    if (intent.hasExtra("exit_demo")) {
                        // The adapter gets the empty list straight away because refreshJobList is
                        // not called in this branch.
                        jobs = new ArrayList<>();
                        jobAdapter.updateJobs(jobs, selectedJobs);
                        jobAdapter.notifyDataSetChanged();
                        lorryImage.setVisibility(View.VISIBLE);
                        jobsText.setVisibility(View.VISIBLE);
                        setDemoMode(false);
                        exitDemoButton.setVisibility(View.GONE);
                        if (!hasOrganisation) {
                            if (sessionPrefs.isBusinessOwner()) {
                                firstTimeLoginView.setVisibility(View.VISIBLE);
                                startStopButton.setVisibility(View.GONE);
                            } else {
                                startStopButton.setVisibility(View.VISIBLE);
                            }
                        }
                        showSnackbar(resources.getString(R.string.exit_demo_mode));
                        toggleStartStop();
                    } else if (intent.hasExtra("stat")) {
                        // Each field comes from its extra when present, else from a default: an
                        // empty string, null for boxed numbers, 0, false, or an empty array or
                        // list.
                        long[] noPhotos = new long[0];
                        ArrayList noItems = new ArrayList<>();
                        String address = intent.hasExtra("add") ? intent.getStringExtra("add") : "";
                        String jobId = intent.hasExtra("id") ? intent.getStringExtra("id") : "";
                        String status = intent.hasExtra("stat") ? intent.getStringExtra("stat") : "";
                        String name = intent.hasExtra("name") ? intent.getStringExtra("name") : "";
                        String reason = intent.hasExtra("rsn") ? intent.getStringExtra("rsn") : "";
                        String note = intent.hasExtra("note") ? intent.getStringExtra("note") : "";
                        String serialNo = intent.hasExtra("sno") ? intent.getStringExtra("sno") : "";
                        Double latitude = intent.hasExtra("lat") ? Double.valueOf(intent.getDoubleExtra("lat", 0.0)) : null;
                        Double longitudeExtra = intent.hasExtra("lng") ? Double.valueOf(intent.getDoubleExtra("lng", 0.0)) : null;
                        long trackedTime = intent.hasExtra("tracked") ? intent.getLongExtra("tracked", 0L) : 0L;
                        long arrivedTracked = intent.hasExtra("arr_tracked") ? intent.getLongExtra("arr_tracked", 0L) : 0L;
                        Double arrivedLat = intent.hasExtra("arr_lat") ? Double.valueOf(intent.getDoubleExtra("arr_lat", 0.0)) : null;
                        Double arrivedLng = intent.hasExtra("arr_lng") ? Double.valueOf(intent.getDoubleExtra("arr_lng", 0.0)) : null;
                        Double weight = intent.hasExtra("wt") ? Double.valueOf(intent.getDoubleExtra("wt", 0.0)) : null;
                        Double temperature = intent.hasExtra("temp") ? Double.valueOf(intent.getDoubleExtra("temp", 0.0)) : null;
                        Double hold = intent.hasExtra("hold") ? Double.valueOf(intent.getDoubleExtra("hold", 0.0)) : null;
                        Double paid = intent.hasExtra("paid") ? Double.valueOf(intent.getDoubleExtra("paid", 0.0)) : null;
                        Double utilisation = intent.hasExtra("util") ? Double.valueOf(intent.getDoubleExtra("util", 0.0)) : null;
                        Integer crates = intent.hasExtra("crates") ? Integer.valueOf(intent.getIntExtra("crates", 0)) : null;
                        Integer pallets = intent.hasExtra("pallets") ? Integer.valueOf(intent.getIntExtra("pallets", 0)) : null;
                        int photos = intent.hasExtra("photos") ? intent.getIntExtra("photos", 0) : 0;
                        long arrived = intent.hasExtra("arr") ? intent.getLongExtra("arr", 0L) : 0L;
                        long signed = intent.hasExtra("signed") ? intent.getLongExtra("signed", 0L) : 0L;
                        long called = intent.hasExtra("called") ? intent.getLongExtra("called", 0L) : 0L;
                        long texted = intent.hasExtra("texted") ? intent.getLongExtra("texted", 0L) : 0L;
                        long headTo = intent.hasExtra("head") ? intent.getLongExtra("head", 0L) : 0L;
                        long time = intent.hasExtra("time") ? intent.getLongExtra("time", 0L) : 0L;
                        long submitted = intent.hasExtra("sbm") ? intent.getLongExtra("sbm", 0L) : 0L;
                        long created = intent.hasExtra("created") ? intent.getLongExtra("created", 0L) : 0L;
                        int tries = intent.hasExtra("tries") ? intent.getIntExtra("tries", 0) : 0;
                        long lastTried = intent.hasExtra("last_tried") ? intent.getLongExtra("last_tried", 0L) : 0L;
                        long[] taken = intent.hasExtra("taken") ? intent.getLongArrayExtra("taken") : noPhotos;
                        ArrayList items = intent.hasExtra("items") ? intent.getParcelableArrayListExtra("items") : noItems;
                        int action = intent.hasExtra("act") ? intent.getIntExtra("act", 0) : 0;
                        String type = intent.hasExtra("type") ? intent.getStringExtra("type") : "";
                        Double geofenceLat = intent.hasExtra("gf_lat") ? Double.valueOf(intent.getDoubleExtra("gf_lat", 0.0)) : null;
                        Double geofenceLng = intent.hasExtra("gf_lng") ? Double.valueOf(intent.getDoubleExtra("gf_lng", 0.0)) : null;
                        Long geofenceTime = intent.hasExtra("gf_time") ? Long.valueOf(intent.getLongExtra("gf_time", 0L)) : null;
                        boolean massPod = intent.hasExtra("mass_pod") ? intent.getBooleanExtra("mass_pod", false) : false;
                        boolean gpsStatus = intent.hasExtra("gps_sts") ? intent.getBooleanExtra("gps_sts", false) : false;
                        boolean gpsPermission = intent.hasExtra("gps_pm") ? intent.getBooleanExtra("gps_pm", false) : false;
                        long ppTime = intent.hasExtra("pp_time") ? intent.getLongExtra("pp_time", 0L) : 0L;
                        double ppLat = intent.hasExtra("pp_lat") ? intent.getDoubleExtra("pp_lat", 0.0) : 0.0;
                        double ppLng = intent.hasExtra("pp_lng") ? intent.getDoubleExtra("pp_lng", 0.0) : 0.0;
                        if (intent.hasExtra("tooltipMode")) {
                            // The returned tooltipMode replaces the local one when the POD screen
                            // sends it.
                            tooltipMode = intent.getBooleanExtra("tooltipMode", false);
                        }
                        Order job = SollavikUtil.getJobById(this, jobId);
                        Log.d("Devtest", "action: " + action);
                        // The status tutorial runs only for action 64 while in demo mode, not
                        // tracking and with tooltipMode on; for delivery jobs it marks the first
                        // list row Delivered, and tooltipMode is cleared whether or not the type
                        // matched.
                        if (action == 64 && demoMode && !started && tooltipMode) {
                            if (type.equals("d")) {
                                // getChildAt(0) is the first row currently shown in the list view.
                                TextView statusView = jobListView.getChildAt(0).findViewById(R.id.tvJobStatus);
                                SollavikUtil.applyJobStatus(getApplicationContext(), statusView, "Delivered", false);
                                statusView.setBackground(ContextCompat.getDrawable(this, R.drawable.status_completed_demo_selected));
                                Tooltip.Builder tooltipBuilder = new Tooltip.Builder(this);
                                tooltipBuilder.setAnchorView(statusView);
                                tooltipBuilder.setGravity(80);
                                tooltipBuilder.setArrowDirection(2);
                                tooltipBuilder.setContentView(R.layout.tooltip_update_in_job_status);
                                tooltipBuilder.setArrowHeight(36.0F);
                                tooltipBuilder.setPadding(0.0F);
                                tooltipBuilder.setOverlayColor(ContextCompat.getColor(this, R.color.clement_tooltip_overlay));
                                tooltipBuilder.setModal(true);
                                tooltipBuilder.setDismissOnInsideTouch(false);
                                tooltipBuilder.setDismissOnOutsideTouch(false);
                                tooltipBuilder.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.clement_tooltip_background));
                                tooltipBuilder.setShowArrow(false);
                                Tooltip tooltip = tooltipBuilder.build();
                                tooltip.findViewById(R.id.tvTooltipUpdateInJobStatusNext)
                                        .setOnClickListener(new TutorialClickListener(this, statusView, tooltip));
                                tooltip.show();
                            }
                            tooltipMode = false;
                        }
                        Double longitude;
                        // Action 128 rebuilds the POD from the stored previous location and the
                        // current time, clears the address and sbm, and may switch to
                        // select-next-location mode; a dialog warns first when tracking is off.
                        if (action == 128) {
                            if (!started) {
                                alertDialog = new AlertDialog.Builder(this).create();
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                alertDialog.setTitle(R.string.alertdialog_title_not_submitted);
                                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_not_submitted));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                            // The POD time becomes now, replacing the returned time.
                            time = System.currentTimeMillis();
                            // The last known location is used for the POD
                            String previousLocation = sessionPrefs.getPreviousLocation();
                            latitude = null;
                            longitude = null;
                            trackedTime = 0L;
                            // The stored value has the form {"lat":..,"lng":..,"time":..}; unless
                            // all three are present latitude and longitude stay null and the time
                            // 0.
                            if (previousLocation != null) {
                                try {
                                    JSONObject object = new JSONObject(previousLocation);
                                    if (!object.isNull("lat") && !object.isNull("lng") && !object.isNull("time")) {
                                        latitude = object.getDouble("lat");
                                        longitude = object.getDouble("lng");
                                        trackedTime = object.getLong("time");
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "erroor retrieving session.getPreviousLocation(): ", e);
                                }
                            }
                            // Select-next-location mode needs a job with next-location mode 1 and
                            // another job still In Progress.
                            if (job != null && job.getSettings().getNextLocationMode() == 1 && hasOtherJobInProgress(jobId)) {
                                enterSelectNextLocationMode();
                                alertDialog = new AlertDialog.Builder(this).create();
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                alertDialog.setTitle(R.string.alertdialog_title_select_next_location);
                                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_select_next_location));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                            if (job != null) {
                                // "int" makes selectNextInProgressJob skip this job and mark the
                                // next In Progress one.
                                selectNextInProgressJob(job, "int");
                            }
                            address = "";
                            submitted = 0L;
                        } else {
                            // Action 256 starts a reattempt task; every action other than 128
                            // keeps the returned longitude.
                            if (action == 256) {
                                new ReattemptJobTask(this, jobId);
                            }
                            longitude = longitudeExtra;
                        }
                        // Arguments follow the constructor's order: location and tracking,
                        // measurements, counts and times, photo times, identity and texts, items,
                        // submission times, type, geofence, GPS flags, mass-POD flag and pp
                        // values.
                        DeliveryStop pod = new DeliveryStop(address, latitude, longitude, trackedTime, arrivedTracked, arrivedLat, arrivedLng, weight,
                                temperature, hold, paid, utilisation, crates, pallets, photos, arrived, signed, called, texted,
                                headTo, taken, jobId, status, name, reason, note, serialNo, items, time, submitted, created,
                                tries, lastTried, type, geofenceLat, geofenceLng, geofenceTime, gpsStatus, gpsPermission,
                                massPod, ppTime, ppLat, ppLng);
                        // The POD is saved for every stat result, whatever action came back.
                        SollavikUtil.savePodRecord(getApplicationContext(), pod);
                        // Action 16 reopens the same job, read-only while submitting is true.
                        if (action == 16 && job != null) {
                            startPodActivity(job, demoMode, submitting);
                        }
                    }
                }
            } else if (requestCode == 1) {
                if (resultCode == -1) {
                    if (intent.hasExtra("signed")) {
                        intent.getLongExtra("signed", 0L);
                    }
                    if (intent.hasExtra("name")) {
                        intent.getStringExtra("name");
                    }
                    // Copy the signature to the other selected jobs
                    File signatureFile = new File(signaturePath);
                    if (signatureFile.exists()) {
                        try {
                            String mediaDir = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath();
                            int size = selectedJobs.size();
                            // Index 0 is skipped, so only the other selected jobs get copies: with
                            // selected [J1, J2, J3] and prefix d_ the file goes to
                            // signature_d_J2.jpg and signature_d_J3.jpg.
                            for (int i = 0; i < size; i++) {
                                Order selectedJob = selectedJobs.get(i);
                                if (i > 0) {
                                    SollavikUtil.copyFile(signatureFile,
                                            new File(mediaDir + "/signature_" + podPrefix + selectedJob.getId() + ".jpg"));
                                }
                            }
                        } catch (Exception e) {
                            Log.v("", e.getMessage());
                        }
                    }
                } else {
                    // Any other result deletes the captured file; a failed delete is only logged.
                    File signatureFile = new File(signaturePath);
                    if (!signatureFile.delete()) {
                        Log.v("com.sollavik.app", "Unable to delete file: " + signatureFile.getAbsolutePath());
                    }
                }
            } else if (requestCode == 49374) {
                // parseActivityResult returns null for results it does not recognise; a null
                // result or null contents count as an empty scan.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult == null || scanResult.getContents() == null) {
                    // An empty scan starts a download only for scanPurpose 4; other purposes do
                    // nothing.
                    if (scanPurpose == 4) {
                        refreshPending = true;
                        new DownloadJobsTask(this, 16);
                    }
                } else {
                    String contents = scanResult.getContents().trim();
                    // Search scans count jobs In Progress whose scan value equals the trimmed
                    // text. Exactly one match opens it directly; none or several put the text into
                    // the search box to filter the list.
                    if (scanPurpose == 2) {
                        if (searchLayout.getVisibility() == View.GONE) {
                            toggleSearchLayout();
                            Log.d(TAG, "Enforcing search layout to visible after scan results are in");
                        }
                        Iterator<Order> iterator = jobs.iterator();
                        int matches = 0;
                        Order matchedJob = null;
                        while (iterator.hasNext()) {
                            Order candidate = iterator.next();
                            if (candidate.getScanValue().equals(contents) && candidate.getStatus().equals("In Progress")) {
                                matches++;
                                matchedJob = candidate;
                            }
                        }
                        if (matches != 1) {
                            searchEditText.setText(contents);
                            searchEditText.requestFocus();
                        } else {
                            startPodActivity(matchedJob, demoMode, submitting);
                        }
                    } else if (scanPurpose == 5) {
                        // The scanned text is passed unchanged, after trimming, to the task.
                        new AcceptRunTask(this, contents);
                    } else if (scanPurpose == 6) {
                        // Check-in uses the last coordinates stored in the fields, which may still
                        // be null.
                        new CheckInTask(this, contents, lastLatitude, lastLongitude);
                    }
                }
            } else if (requestCode == 100) {
                // A declined battery request offers the settings screen; a download follows
                // whenever tracking is on, whatever the result.
                if (resultCode != -1) {
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_disable_battery_optimization);
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_disable_battery_optimization));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                            }
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
                Log.d(TAG, "Checking battery optimization: refreshing job list if started");
                if (started) {
                    try {
                        refreshPending = true;
                        new DownloadJobsTask(this, 16);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            } else if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
                // Review screens under requests 2, 3 and 4 always trigger a download on return.
                refreshPending = true;
                new DownloadJobsTask(this, 16);
            } else if (requestCode == 7 && resultCode == -1) {
                // A finished mass POD (request 7 with RESULT_OK) leaves the mode before anything
                // else; in demo mode a notice follows.
                exitMassPodMode();
                if (demoMode) {
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_demo_mode);
                    // The long-POD demo notice adds a sign-up button; the short one has only OK.
                    if (sessionPrefs.isShortPodDemo()) {
                        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_short_pod_disabled));
                    } else {
                        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_long_pod_disabled));
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, resources.getString(R.string.button_text_sign_up), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openSignUpPage();
                            }
                        });
                    }
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
                // Reload follows the same rule as the receivers: tracking, or real jobs outside
                // demo mode.
                if (isStarted() || !jobs.isEmpty() && !demoMode) {
                    loadJobs();
                    refreshJobList();
                    try {
                        // jobs.get(0) only supplies the config for selectNextInProgressJob's
                        // mass_pod branch; with an empty list the exception is ignored.
                        selectNextInProgressJob(jobs.get(0), "mass_pod");
                    } catch (Exception ignored) {
                    }
                }
                // The filters are cleared again after the reload.
                selectedOrgId = "";
                selectedJobType = "";
            }
            // The final reload runs unless tracking is off and the list is empty or a demo list; a
            // stopped session with five real jobs still reloads.
            if (!isStarted() && (jobs.isEmpty() || demoMode)) {
                return;
            }
            // Even branches that already reloaded reach this point and reload again.
            loadJobs();
            refreshJobList();
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult: ", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed so none stays attached to the destroyed window; only the
        // latest shared alertDialog is tracked.
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (jobSelectionDialog != null && jobSelectionDialog.isShowing()) {
            jobSelectionDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Undoes onResume's registrations; an exception stops the remaining calls and is only
        // logged.
        super.onPause();
        try {
            isResumed = false;
            // The battery receiver was registered with the activity itself, not
            // LocalBroadcastManager, so it is unregistered that way.
            unregisterReceiver(batteryReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(currentReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cacheReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
            SollavikUtil.removeActionObservers(this);
        } catch (Exception e) {
            Log.e(TAG, "onPause: LocalBroadcastManager exception: ", e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /**
     * Like exitMassPodMode, but keeps selectedOrgId and selectedJobType and leaves the Sollavik ID
     * views alone.
     */
    public void exitTransferJobsMode() {
        selectedJobs.clear();
        massPodActive = false;
        currentMode = 1;
        submitting = false;
        startStopButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        selectButton.setVisibility(View.GONE);
        if (demoMode) {
            modeTitleText.setText(getString(R.string.you_are_in_demo_mode));
        } else {
            modeTitleText.setVisibility(View.GONE);
        }
        refreshJobList();
    }

    /**
     * Acts only on a bound camera with a flash unit; torchEnabled is not changed.
     */
    public final void disableTorch() {
        Camera currentCamera = camera;
        if (currentCamera != null && currentCamera.getCameraInfo().hasFlashUnit()) {
            // The torch request is sent to the camera's control and completes in the background.
            camera.getCameraControl().enableTorch(false);
        }
    }

    public final void enableTorch() {
        Camera currentCamera = camera;
        if (currentCamera != null && currentCamera.getCameraInfo().hasFlashUnit()) {
            camera.getCameraControl().enableTorch(true);
        }
    }

    /**
     * One incoming-jobs dialog at a time; Review opens the review screen with mode 8 under request
     * 2, so its return triggers a download.
     */
    public void showIncomingJobsDialog() {
        if (incomingJobsDialog == null || !incomingJobsDialog.isShowing()) {
            incomingJobsDialog = new AlertDialog.Builder(this).create();
            incomingJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            incomingJobsDialog.setTitle(R.string.notification_content_title_incoming_jobs);
            incomingJobsDialog.setMessage(resources.getString(R.string.notification_content_text_incoming_jobs));
            incomingJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_review), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SollavikMainActivity.this, SollavikReviewActivity.class);
                    intent.putExtra("mode", 8);
                    intent.setFlags(0);
                    startActivityForResult(intent, 2);
                }
            });
            incomingJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            incomingJobsDialog.show();
        }
    }

    /**
     * hasOrganisation follows the dashboard connection flag; the refresh receiver calls this on
     * each broadcast while tracking.
     */
    public void updateOrgs() {
        hasOrganisation = sessionPrefs.isDashboardConnected();
        Log.d(TAG, "updateOrgs: " + hasOrganisation);
    }

    /**
     * One jobs-updated dialog at a time, with an OK button that only closes it.
     */
    public void showJobsUpdatedDialog() {
        if (jobsUpdatedDialog == null || !jobsUpdatedDialog.isShowing()) {
            jobsUpdatedDialog = new AlertDialog.Builder(this).create();
            jobsUpdatedDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            jobsUpdatedDialog.setTitle(R.string.notification_content_title_jobs_updated);
            jobsUpdatedDialog.setMessage(resources.getString(R.string.notification_content_text_jobs_updated));
            jobsUpdatedDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            jobsUpdatedDialog.show();
        }
    }

    /**
     * Logs the vehicle_added analytics event without parameters; analytics is set in onCreate.
     */
    public void logFCMVehicleAdded() {
        analytics.logEvent("vehicle_added", null);
        Log.d(TAG, "logFCMVehicleAdded: ");
    }
}
