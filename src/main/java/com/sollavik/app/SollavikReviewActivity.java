/*
 * Shows one list of jobs in one of four review modes, chosen by the "mode" intent extra, and turns
 * the two bottom buttons into that mode's actions: accept or reject incoming jobs, grab selected
 * open jobs, release or keep grabbed jobs, or refresh updated jobs. ReviewJobsTask loads the jobs.
 * setJobs replaces the list and trims the selection to match it. updateUi pushes jobs and
 * selectedJobs into the JobListAdapter and restyles the screen from the current mode and job
 * count. Tapping a row opens the job in SollavikPodActivity or, in open-jobs mode, toggles it and
 * its linked job in the selection. Broadcast receivers and action observers live only between
 * onResume and onPause.
 */
package com.sollavik.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.ActivityBase;

import api.Order;

import app.events.ActionReceiver;
import app.events.SollavikUtil;
import app.events.KeepAwakeReceiver;

import app.jobs.GrabJobsTask;
import app.jobs.ReleaseJobsDialog;
import app.jobs.ReplyJobsDialog;
import app.jobs.ReviewJobsTask;

import app.listeners.ActivityClickListener;
import app.listeners.AppPrefs;
import app.listeners.JobListAdapter;
import app.listeners.ReviewDialogExitListener;
import app.listeners.TransportContextQuery;

import scanner.QrScannerBuilder;

import analytics.AnalyticsTracker;

import com.google.zxing.integration.android.IntentResult;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class SollavikReviewActivity extends ActivityBase implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Per-device preferences; supplies the device id shown in the header and receives the job's
     * org id before details open.
     */
    public AppPrefs session;
    public Resources resources;
    public ListView jobsListView;
    public JobListAdapter jobsAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * alertDialog is reused for every one-off dialog, so each new dialog replaces the reference
     * and onDestroy can dismiss only the latest one. The three named dialogs are kept apart so
     * their show methods can tell whether one is already on screen.
     */
    public AlertDialog alertDialog, incomingJobsDialog, openJobsDialog, updatedJobsDialog;
    /**
     * Set true in onResume and false in onPause.
     */
    public boolean isForeground;
    public TextView textViewJobs, textViewReviewTitle, textViewReviewMode;
    public ImageView ivEmptyBox;
    public Button buttonBack, buttonOk, clearEditTextButton, clearSearchButton;
    public ImageButton menuButton, scanButton;
    public ImageView searchIcon, searchBarIcon;
    public ConstraintLayout textSearchLayout;
    public EditText editTextSearchJobs;
    /**
     * Plays the sound loaded into soundId when a paid job is opened.
     */
    public SoundPool soundPool;
    // mode: 8 = incoming jobs, 16 = updated jobs, 32 = open jobs, 64 = grabbed jobs
    public int soundId, mode, pendingAction;
    /**
     * jobs is the full list for the current mode; selectedJobs holds the jobs picked in open-jobs
     * mode. Both are handed to the adapter, and setJobs may swap selectedJobs for a new list, so
     * code must read the field rather than keep its own reference.
     */
    public ArrayList<Order> jobs, selectedJobs;
    /**
     * Created and registered fresh in each onResume and unregistered in onPause, so these three
     * fields always point at the receivers of the current resume.
     */
    public BroadcastReceiver downloadReceiver;
    public BroadcastReceiver pushReceiver;
    public BroadcastReceiver batteryReceiver;
    /**
     * Passed to ReplyJobsDialog when incoming jobs are accepted or rejected. It starts empty here.
     */
    public String reviewId;

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        // Used further down to cancel the notification that belongs to the mode being opened.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        resources = getResources();

        // The show methods test these for null to decide whether a dialog is already up, so they
        // start cleared.
        incomingJobsDialog = null;
        openJobsDialog = null;
        updatedJobsDialog = null;

        SollavikUtil.runInBackground(this);

        session = new AppPrefs(getApplicationContext());
        ((SollavikApplication) getApplication()).getTracker(SollavikApplication.TrackerName.APP_TRACKER);

        // At most five sounds can play at once. load() returns an id straight away while decoding
        // goes on in the background.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .build();
        soundId = soundPool.load(getApplicationContext(), R.raw.cash_register, 1);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayoutJobs);
        swipeRefreshLayout.setOnRefreshListener(this);

        textViewJobs = (TextView) findViewById(R.id.textViewJobs);
        textViewReviewTitle = (TextView) findViewById(R.id.textViewReviewTitle);
        textViewReviewMode = (TextView) findViewById(R.id.textViewReviewMode);
        ivEmptyBox = (ImageView) findViewById(R.id.ivEmptyBox);
        jobsListView = (ListView) findViewById(R.id.listViewJobs);
        editTextSearchJobs = (EditText) findViewById(R.id.editTextSearchJobs);
        clearSearchButton = (Button) findViewById(R.id.buttonClearSearchJobs);
        buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonOk = (Button) findViewById(R.id.buttonOk);
        menuButton = (ImageButton) findViewById(R.id.imageButtonMenu);
        clearEditTextButton = (Button) findViewById(R.id.clearEditTextButton);
        searchBarIcon = (ImageView) findViewById(R.id.ivSearchBarSearch);

        jobs = new ArrayList<>();
        selectedJobs = new ArrayList<>();
        reviewId = "";
        // With no "mode" extra the screen opens in updated-jobs mode.
        mode = getIntent().getIntExtra("mode", 16);
        TextView textViewSollavikId = (TextView) findViewById(R.id.tvSollavikId);

        textViewSollavikId.setText(session.getDeviceId());

        searchIcon = (ImageView) findViewById(R.id.ivSearch);

        searchIcon.setOnClickListener(new ActivityClickListener(this, 1));

        textSearchLayout = (ConstraintLayout) findViewById(R.id.textSearchLayout);
        // The text search bar and the scan button start hidden.
        textSearchLayout.setVisibility(View.GONE);

        scanButton = (ImageButton) findViewById(R.id.buttonScanToSearch);
        scanButton.setVisibility(View.GONE);

        TextView tvSollavikIdNew = (TextView) findViewById(R.id.tvSollavikIdNew);

        // The string resource is a format pattern, and the device id fills its placeholder.
        tvSollavikIdNew.setText(
            String.format(
                resources.getString(
                    R.string.textview_sollavik_id
                ),
                session.getDeviceId()
            )
        );

        menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));

        textViewReviewMode.bringToFront();
        // bringToFront keeps the mode label above overlapping views so it can receive this tap.
        // The tap shows the same explanation dialog that updated-jobs mode shows on open.
        textViewReviewMode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                alertDialog.setTitle(R.string.alertdialog_title_review_mode);
                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_review_mode));
                // Empty handlers just let the dialog close.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });

        // Updated-jobs mode explains itself once on every creation of the activity.
        if(mode == 16) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_review_mode);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_review_mode));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        // Ok dispatches on mode. 64 switches this screen into open-jobs mode. For 8 or 32 with a
        // non-empty list, mode 8 confirms accepting all jobs, and mode 32 grabs the selection or
        // warns when nothing is selected. Everything else, which is mode 16 or an empty list,
        // reloads. Example: mode 32 with 5 jobs and 0 selected shows the no-job-selected dialog,
        // while mode 32 with 0 jobs reloads.
        buttonOk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(mode == 64) {
                    enterGrabMode();
                }
                else if(
                    (mode != 16) &&
                    (!jobs.isEmpty())
                ) {
                    if(
                        (mode == 8) ||
                        (!selectedJobs.isEmpty())
                    ) {
                        // Only modes 8 and 32 can reach this switch, because 16 and 64 were
                        // excluded above.
                        switch(mode) {
                            case 8:
                                alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                alertDialog.setTitle(R.string.alertdialog_title_accept_incoming_jobs);
                                alertDialog.setMessage(resources.getString(R.string.alertdialog_message_accept_incoming_jobs));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        new ReplyJobsDialog(SollavikReviewActivity.this, reviewId, "accept");
                                    }
                                });
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();

                                break;
                            case 32:
                                // Only the ids of the selected jobs are sent, in selection order.
                                ArrayList<String> jobIds = new ArrayList<>();

                                for(Order job : selectedJobs) {
                                    jobIds.add(job.id);
                                }

                                new GrabJobsTask(SollavikReviewActivity.this, jobIds);

                                break;
                        }
                    }
                    else {
                        alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
                        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                        alertDialog.setTitle(R.string.alertdialog_title_no_job_selected);
                        alertDialog.setMessage(resources.getString(R.string.alertdialog_message_no_job_selected));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                }
                else {
                    // Reloads with 32 as the second argument; onRefresh passes 16 there instead.
                    new ReviewJobsTask(SollavikReviewActivity.this, 32, mode);
                }
            }
        });

        // Back also depends on mode. Incoming jobs ask to reject them all. Grabbed-jobs mode
        // releases every listed job, not just a selection, and sends an empty id list when nothing
        // is listed. Other cases leave through confirmCancelReview.
        buttonBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(
                    (mode == 8) &&
                    (!jobs.isEmpty())
                ) {
                    alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();

                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                    alertDialog.setTitle(R.string.alertdialog_title_reject_incoming_jobs);
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_reject_incoming_jobs));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new ReplyJobsDialog(SollavikReviewActivity.this, reviewId, "reject");
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
                else if (mode == 64) {
                    ArrayList<String> jobIds = new ArrayList<>();

                    for(Order job : jobs) {
                        jobIds.add(job.id);
                    }

                    new ReleaseJobsDialog(SollavikReviewActivity.this, jobIds);
                }
                else {
                    confirmCancelReview();
                }
            }
        });

        // While the search field has focus its clear button replaces the search icon; on losing
        // focus the icon comes back.
        editTextSearchJobs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    clearEditTextButton.setVisibility(View.VISIBLE);
                    searchBarIcon.setVisibility(View.GONE);
                } else {
                    clearEditTextButton.setVisibility(View.GONE);
                    searchBarIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        clearEditTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextSearchJobs.setText("");
                SollavikUtil.hideKeyboard(
                    getApplicationContext(),
                    editTextSearchJobs
                );
            }
        });

        // Each edit refilters the adapter, so displayedJobs and the row positions change with the
        // search text.
        editTextSearchJobs.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // below line is to call filter method of our adapter class and pass the filter string in it.
                jobsAdapter.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextSearchJobs.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    SollavikUtil.hideKeyboard(
                            getApplicationContext(),
                            editTextSearchJobs
                    );
                }
                // Returning false lets the keyboard's own Done handling continue after the
                // keyboard is hidden.
                return false;
            }
        });

        // A touch-down on empty space below the rows, where pointToPosition finds no item, closes
        // the keyboard. Returning false leaves scrolling and item clicks to the list.
        jobsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pos = jobsListView.pointToPosition((int)event.getX(),(int)event.getY());
                if (pos == AdapterView.INVALID_POSITION && event.getAction()== KeyEvent.ACTION_DOWN) {
                    SollavikUtil.hideKeyboard(
                            getApplicationContext(),
                            editTextSearchJobs
                    );
                }
                return false;
            }
        });

        // position indexes the adapter's filtered displayedJobs, not jobs, so the same row
        // position can mean different jobs under different search text.
        jobsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                Log.d("SollavikReviewActivity", "debugtest: "+jobsAdapter.displayedJobs.get(position).getSummary());
                SollavikUtil.hideKeyboard(
                        getApplicationContext(),
                        editTextSearchJobs
                );
                Order job = jobsAdapter.displayedJobs.get(position);

                if(job != null) {
                    // Modes 8, 16 and 64 only open details. Any other mode, in practice 32,
                    // toggles selection instead.
                    switch (mode) {
                        case 16:
                        case 8:
                        case 64:
                            openJobDetails(SollavikReviewActivity.this, job);
                            break;
                        default:
                            boolean isSelected = false;

                            // Membership is by id, so an equal job from a reloaded list still
                            // counts as selected.
                            for (Order selectedJob : selectedJobs) {
                                if (selectedJob.id.equals(job.id)) {
                                    isSelected = true;
                                    break;
                                }
                            }

                            if (!isSelected) {
                                selectJob(job);

                                // A linked job is looked up in the full jobs list, so it is picked
                                // or dropped together with the tapped job even when the search
                                // filter hides it. Example: tapping A whose linkedId is "B"
                                // selects A and B, and tapping A again deselects both.
                                if (!job.linkedId.isEmpty()) {
                                    for (Order linkedJob : jobs) {
                                        if (job.linkedId.equals(linkedJob.id)) {
                                            selectJob(linkedJob);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                deselectJob(job);

                                if (!job.linkedId.isEmpty()) {
                                    for (Order linkedJob : jobs) {
                                        if (job.linkedId.equals(linkedJob.id)) {
                                            deselectJob(linkedJob);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Redraws row highlighting and the Grab count after the selection
                            // changes.
                            updateUi();

                            break;
                        }
                }
            }
        });

        // Any change of scroll state, including the start of a fling, hides the keyboard.
        jobsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SollavikUtil.hideKeyboard(
                    getApplicationContext(),
                    editTextSearchJobs
                );
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        jobsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Order job = jobsAdapter.displayedJobs.get(position);

                openJobDetails(SollavikReviewActivity.this, job);

                // Returning true consumes the long press, so the normal item click that would
                // toggle selection does not fire as well.
                return true;
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextSearchJobs.setText("");
                SollavikUtil.hideKeyboard(
                        getApplicationContext(),
                        editTextSearchJobs
                );
            }
        });

        textViewReviewTitle.setText("");

        // Each mode builds its adapter with its own mode value and clears that mode's notification
        // by id. Grabbed-jobs mode clears none. Only these four modes create an adapter, and the
        // search watcher and updateUi both use it.
        switch(mode) {
            case 8:
                notificationManager.cancel(2);

                jobsAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 8);

                break;
            case 16:
                notificationManager.cancel(3);

                jobsAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 16);

                break;
            case 32:
                notificationManager.cancel(4);

                jobsAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 32);

                break;

            case 64:
                jobsAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 64);

                break;
        }

        jobsListView.setAdapter(jobsAdapter);

        // The first load starts as soon as the screen is built, before the first onResume.
        new ReviewJobsTask(this, 32, mode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false stops the options menu from being shown, even though onCreateOptionsMenu
        // inflated it.
        return false;
    }

    @Override
    public void onRefresh() {
        // A swipe reloads in every mode except grabbed jobs.
        if(
            (mode != 64)
        ) {
            new ReviewJobsTask(SollavikReviewActivity.this, 16, mode);
        }
    }

    /**
     * Static helper that takes the activity explicitly and uses its sound, session and mode. A job
     * with a positive payAmt first plays the cash sound and vibrates for 150 ms. Any failure there
     * is only logged, so the details still open. job.config is read outside that try block and
     * must not be null.
     */
    public static void openJobDetails(SollavikReviewActivity activity, Order job) {
        if(job.payAmt>0) {
            try {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // Playback volume is the current music stream volume as a fraction of its maximum,
                // the same for both channels. Example: volume 6 of 15 plays at 0.4 left and right.
                activity.soundPool.play(activity.soundId, volume / maxVolume, volume / maxVolume, 1, 0, 1f);

                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                // VibrationEffect needs API 26; older devices use the plain duration call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(150);
                }
            } catch (Exception e) {
                Log.v("", e.getMessage());
            }
        }

        // The job's org id is stored before launch, so the details screen works against the tapped
        // job's organisation.
        activity.session.setOrgId(job.orgId);

        Intent podIntent = new Intent(activity, SollavikPodActivity.class);

        // Sends the whole job object plus each field as its own extra, so the details screen can
        // read either form.
        podIntent.putExtra("job_for_intent", job);
        podIntent.putExtra("add", job.address);
        podIntent.putExtra("name", job.name);
        podIntent.putExtra("tel", job.tel);
        podIntent.putExtra("cc_tel", job.ccTel);
        podIntent.putExtra("ref", job.ref);
        podIntent.putExtra("date", job.date);
        podIntent.putExtra("time", job.time);
        podIntent.putExtra("job_time_data", job.jobTimeData);
        podIntent.putExtra("track_no", job.trackNo);
        podIntent.putExtra("age", job.age);
        podIntent.putExtra("group_name", job.groupName);
        podIntent.putExtra("job_order", job.jobOrder);
        podIntent.putExtra("invoice_no", job.invoiceNo);
        podIntent.putExtra("postal_code", job.postalCode);
        podIntent.putExtra("eta_time", job.etaTime);
        podIntent.putExtra("show_org_name", job.showOrgName);
        podIntent.putExtra("inst", job.inst);
        podIntent.putExtra("stat", job.stat);
        podIntent.putExtra("rstat", job.rstat);
        podIntent.putExtra("id", job.id);
        podIntent.putExtra("org_id", job.orgId);
        podIntent.putExtra("vend", job.vend);
        podIntent.putExtra("zn", job.zn);
        podIntent.putExtra("ago", job.ago);
        podIntent.putExtra("items", job.items);
        podIntent.putExtra("type", job.type);
        podIntent.putExtra("att", job.att);
        podIntent.putExtra("co", job.co);
        podIntent.putExtra("pay_mode", job.payMode);
        podIntent.putExtra("pay_amt", job.payAmt);
        podIntent.putExtra("offer", job.offer);
        podIntent.putExtra("sticky", job.sticky);
        podIntent.putExtra("linked_id", job.linkedId);

        podIntent.putExtra("cfg", job.config);

        // The current mode goes along with the job, and the screen opens read-only and not as a
        // demo.
        podIntent.putExtra("mode", activity.mode);
        podIntent.putExtra("demo", false);
        podIntent.putExtra("read_only", true);
        podIntent.putExtra("cont_photo", job.config.contPhoto);

        podIntent.putExtra("type", job.type);
        podIntent.putExtra("selected_job", job);

        podIntent.putExtra("v_code", job.vCode);
        podIntent.putExtra("v_code_req", job.config.vCodeReq);
        podIntent.putExtra("v_code_notes", job.config.vCodeNotes);

        podIntent.putExtra("sig_reasons", job.config.sigReasons);

        podIntent.putExtra("geof", job.config.geof);
        podIntent.putExtra("geof_r", job.config.geofR);
        podIntent.putExtra("gf_lng", job.gfLng);
        podIntent.putExtra("gf_lat", job.gfLat);

        // Request code 0 comes back to onActivityResult, which only acts on the scanner's code.
        activity.startActivityForResult(podIntent, 0);
    }

    /**
     * Builds and shows the incoming-jobs prompt only if none is on screen, so repeated calls do
     * not stack copies. Review opens a fresh instance of this screen in mode 8.
     */
    public void showIncomingJobsDialog() {
        if(
            (incomingJobsDialog == null) ||
            (!incomingJobsDialog.isShowing())
        ) {
            incomingJobsDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
            incomingJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            incomingJobsDialog.setTitle(R.string.notification_content_title_incoming_jobs);
            incomingJobsDialog.setMessage(resources.getString(R.string.notification_content_text_incoming_jobs));
            incomingJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_review), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent reviewIntent = new Intent(SollavikReviewActivity.this, SollavikReviewActivity.class);

                    reviewIntent.putExtra("mode", 8);
                    // FLAG_ACTIVITY_NEW_TASK makes the launch a new task rather than a normal push
                    // onto this activity's stack.
                    reviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(reviewIntent);
                }
            });
            incomingJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            incomingJobsDialog.show();
        }
    }

    /**
     * Same guard as the incoming prompt. View opens a fresh instance of this screen in open-jobs
     * mode.
     */
    public void showOpenJobsDialog() {
        if(
            (openJobsDialog == null) ||
            (!openJobsDialog.isShowing())
        ) {
            openJobsDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
            openJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            openJobsDialog.setTitle(R.string.notification_content_title_open_jobs);
            openJobsDialog.setMessage(resources.getString(R.string.notification_content_text_open_jobs));
            openJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_view), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent reviewIntent = new Intent(SollavikReviewActivity.this, SollavikReviewActivity.class);

                    reviewIntent.putExtra("mode", 32);
                    reviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(reviewIntent);
                }
            });
            openJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            openJobsDialog.show();
        }
    }

    /**
     * Same guard again; this one only informs and has no navigation.
     */
    public void showJobsUpdatedDialog() {
        if(
            (updatedJobsDialog == null) ||
            (!updatedJobsDialog.isShowing())
        ) {
            updatedJobsDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
            updatedJobsDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            updatedJobsDialog.setTitle(R.string.notification_content_title_jobs_updated);
            updatedJobsDialog.setMessage(resources.getString(R.string.notification_content_text_jobs_updated));
            updatedJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            updatedJobsDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isForeground = false;

        // Must stay paired with the registrations in onResume: unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        // A failure while removing the action observers is logged so the rest of the pause still
        // completes.
        try {
            SollavikUtil.removeActionObservers(this);
        }
        catch(Exception e) {
            Log.e("SollavikReviewActivity", "onPause: removeNotificaitonReceiver exception", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isForeground = true;

        // A new KeepAwakeReceiver is made on every resume and listens for battery changes until
        // the next pause.
        batteryReceiver = new KeepAwakeReceiver(SollavikReviewActivity.this);

        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // RECEIVER_NOT_EXPORTED exists from API 33. Older versions register without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                batteryReceiver,
                batteryFilter,
                Context.RECEIVER_NOT_EXPORTED
            );
        }
        else {
            registerReceiver(batteryReceiver, batteryFilter);
        }

        // The push receiver is registered through LocalBroadcastManager, so it only hears PUSH
        // actions sent inside this process.
        pushReceiver = new ActionReceiver(this);

        IntentFilter filter = new IntentFilter("com.sollavik.app.action.PUSH");

        LocalBroadcastManager.getInstance(this).registerReceiver(
                pushReceiver,
                filter
        );

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing download id reads as 0.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                if(downloadId != 0) {
                    if(downloadId == 0) {
                        ImageView clientLogo = (ImageView) findViewById(R.id.imageViewClientLogo);
                        // The client logo file is named after the stored org id. Example: org id
                        // "17" gives logo_17.png in the app's directory. If the org id is empty or
                        // the file is missing, the default logo is set and the view is hidden.
                        String orgId = session.pref.getString("review_sole_org_id", "");

                        if(!orgId.isEmpty()) {
                            String logoPath = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath()
                                    + "/logo_" + orgId + ".png";

                            if(TransportContextQuery.fileExists(logoPath)) {
                                clientLogo.setImageBitmap(BitmapFactory.decodeFile(logoPath));
                                clientLogo.setVisibility(View.VISIBLE);
                                return;
                            }
                        }

                        clientLogo.setImageResource(R.drawable.client_logo);
                        clientLogo.setVisibility(View.GONE);
                    }
                }
            }
        };

        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        LocalBroadcastManager.getInstance(this).registerReceiver(
            downloadReceiver,
            downloadFilter
        );

        // Action observers start last and are removed in onPause.
        SollavikUtil.observeActions(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);

        // Reported here only while the analytics library does not track activities by itself.
        if (!tracker.autoActivityTracking) {
            tracker.start(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);

        // Stops tracking under the same condition onStart used to start it, so start and stop stay
        // balanced.
        if(!tracker.autoActivityTracking) {
            tracker.stop(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dialogs still showing when the activity is destroyed are dismissed so their windows do
        // not outlive it.
        if(
            (updatedJobsDialog != null) &&
            (updatedJobsDialog.isShowing())
        ) {
            updatedJobsDialog.dismiss();
        }

        if(
            (incomingJobsDialog != null) &&
            (incomingJobsDialog.isShowing())
        ) {
            incomingJobsDialog.dismiss();
        }

        if(
            (openJobsDialog != null) &&
            (openJobsDialog.isShowing())
        ) {
            openJobsDialog.dismiss();
        }

        if(
            (alertDialog != null) &&
            (alertDialog.isShowing())
        ) {
            alertDialog.dismiss();
        }
    }

    /**
     * Removes the first entry with the job's id. Index-based removal is followed at once by break,
     * so the loop never runs on after the list shrinks. An absent id changes nothing.
     */
    public void deselectJob(Order job) {
        int sizeSelectedJobs = selectedJobs.size();

        for(int j = 0; j< sizeSelectedJobs; j++) {
            Order selectedJob = selectedJobs.get(j);

            if(selectedJob.id.equals(job.id)) {
                selectedJobs.remove(j);

                break;
            }
        }
    }

    /**
     * Rebuilds everything shown from jobs, selectedJobs and mode. The current lists go to the
     * adapter first, because setJobs may have replaced both references. Any search text is then
     * applied again so the filtered rows come from the new data.
     */
    public void updateUi() {
        jobsAdapter.updateJobs(jobs, selectedJobs);
        jobsAdapter.notifyDataSetChanged();

        if(editTextSearchJobs.getText().length() > 0) {
            jobsAdapter.getFilter().filter(editTextSearchJobs.getText());
        }

        // The empty and non-empty styling below is based on the full job count, not on how many
        // rows survive the filter.
        int size = jobs.size();

        if(size==0) {
            jobsListView.setVisibility(View.GONE);
            ivEmptyBox.setVisibility(View.VISIBLE);

            // Grabbed-jobs mode keeps its buttons when empty, because the dialog below takes over.
            if(mode != 64) {
                buttonBack.setText(R.string.button_text_back);
                buttonBack.setTextColor(resources.getColor(R.color.clement_blue_borders));
                buttonBack.setBackgroundResource(R.drawable.negative_button);

                buttonOk.setText(R.string.button_text_refresh);
                buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);

                // In open-jobs mode an empty list shows the Grab label here, but the mode switch
                // further down sets Refresh again.
                if (mode == 32) {
                    buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);
                    buttonOk.setText(resources.getString(R.string.button_text_grab));
                }
            }

            switch(mode) {
                case 8:
                    textViewJobs.setText(R.string.textview_review_no_incoming_jobs);
                    break;
                case 16:
                    textViewJobs.setText(R.string.textview_review_no_updated_jobs);
                    break;
                case 32:
                    textViewJobs.setText(R.string.textview_review_no_open_jobs);
                    break;

                // With nothing grabbed, the dialog's Ok hands control to ReviewDialogExitListener.
                case 64:
                    alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
                    alertDialog.getWindow().setBackgroundDrawableResource(
                            R.drawable.custom_icon_dialog_background
                    );

                    alertDialog.setTitle(R.string.alertdialog_title_no_job_grabbed);
                    alertDialog.setMessage(resources.getString(R.string.alertdialog_message_no_job_grabbed));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_ok), new ReviewDialogExitListener(SollavikReviewActivity.this));
                    alertDialog.show();

                    break;
            }

            textViewJobs.setVisibility(View.VISIBLE);
        }
        else {
            textViewJobs.setVisibility(View.GONE);

            jobsListView.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the empty-box image's space in the layout.
            ivEmptyBox.setVisibility(View.INVISIBLE);

            switch(mode) {
                case 8:
                    buttonBack.setText(R.string.button_text_reject);
                    buttonBack.setTextColor(resources.getColor(R.color.white));
                    buttonBack.setBackgroundResource(R.drawable.button_red);

                    buttonOk.setText(R.string.button_text_accept);
                    buttonOk.setBackgroundResource(R.drawable.button_green);

                    break;
                case 16:
                    buttonBack.setText(R.string.button_text_back);
                    buttonBack.setTextColor(resources.getColor(R.color.clement_blue_borders));
                    buttonBack.setBackgroundResource(R.drawable.negative_button);

                    buttonOk.setText(R.string.button_text_refresh);
                    buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);

                    break;

                case 32:
                    buttonBack.setText(R.string.button_text_back);
                    buttonBack.setTextColor(resources.getColor(R.color.clement_blue_borders));
                    buttonBack.setBackgroundResource(R.drawable.negative_button);

                    buttonOk.setText(R.string.button_text_grab);
                    buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);
                    break;

                case 64:
                    buttonBack.setText(R.string.button_text_release);
                    buttonBack.setTextColor(resources.getColor(R.color.white));
                    buttonBack.setBackgroundResource(R.drawable.button_red);

                    buttonOk.setText(R.string.button_text_ok);
                    buttonOk.setBackgroundResource(R.drawable.button_green);

                    break;
            }
        }

        switch(mode) {
            case 8:
                String adminModeString = resources.getString(R.string.textview_review_mode);
                String incomingJobsString = resources.getString(R.string.alertdialog_item_incoming_jobs);

                textViewReviewMode.setText(resources.getString(R.string.you_are_in_incoming_jobs_mode));
                // The plural title is used only above one job; zero and one use the singular
                // format. The count fills the format in both cases.
                textViewReviewTitle.setText((size > 1) ? String.format(resources.getString(R.string.textview_review_title_incoming_jobs), size) : String.format(resources.getString(R.string.textview_review_title_incoming_job), size));

                break;

            case 16:
                String reviewModeString = resources.getString(R.string.textview_review_mode);
                String updatedJobsString = resources.getString(R.string.alertdialog_item_updated_jobs);

                textViewReviewMode.setText(resources.getString(R.string.you_are_in_updated_jobs_mode));
                textViewReviewTitle.setText((size > 1) ? String.format(resources.getString(R.string.textview_review_title_updated_jobs), size) : String.format(resources.getString(R.string.textview_review_title_updated_job), size));

                break;

            case 32:
                String marketplaceModeString = resources.getString(R.string.textview_review_mode);
                String openJobsString = resources.getString(R.string.alertdialog_item_open_jobs);

                textViewReviewMode.setText(resources.getString(R.string.you_are_in_marketplace_mode));
                textViewReviewTitle.setText((size > 1) ? String.format(resources.getString(R.string.textview_review_title_open_jobs), size) : String.format(resources.getString(R.string.textview_review_title_open_job), size));

                // With jobs listed, the Ok label gets the selection count in brackets. Example:
                // two selected shows the grab text followed by " (2)". With no jobs, Ok becomes
                // Refresh.
                if(size > 0) {
                    StringBuilder btnGrab = new StringBuilder(resources.getString(R.string.button_text_grab))
                            .append(" (")
                            .append(selectedJobs.size())
                            .append(")");

                    buttonOk.setText(btnGrab.toString());

                } else {
                    buttonOk.setText(resources.getString(R.string.button_text_refresh));
                    buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);
                }

                break;

            case 64:
                StringBuilder jobsMode = new StringBuilder(resources.getString(R.string.textview_review_mode))
                        .append(" - ")
                        .append(resources.getString(R.string.alertdialog_title_open_jobs_grabbed));
                textViewReviewMode.setText(jobsMode.toString());

                int jobsGrabbed = 0;

                // Only jobs whose rstat is exactly "1" count as grabbed. The title formats take
                // the grabbed count and then the total. Example: 3 of 5 jobs with rstat "1" give
                // (3, 5).
                for (int i = 0; i < size; i++) {
                    if (jobs.get(i).rstat.equals("1")) {
                        jobsGrabbed++;
                    }
                }

                textViewReviewTitle.setText(
                    (size > 1)
                            ? String.format(
                                    resources.getString(
                                            R.string.textview_review_title_jobs_grabbed
                                    ),
                                    jobsGrabbed,
                                    size
                            )
                            : String.format(
                                    resources.getString(
                                            R.string.textview_review_title_job_grabbed
                                    ),
                                    jobsGrabbed,
                                    size
                            ));
                break;

        }
    }

    /**
     * Switches the screen to its error state: Back and Refresh buttons, no title, the list hidden
     * and the error text shown. The empty-box image keeps whatever visibility it had.
     */
    public void showError() {
        buttonBack.setText(R.string.button_text_back);
        buttonBack.setTextColor(resources.getColor(R.color.clement_blue_borders));
        buttonBack.setBackgroundResource(R.drawable.negative_button);

        buttonOk.setText(R.string.button_text_refresh);
        buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);

        textViewReviewTitle.setText("");

        jobsListView.setVisibility(View.GONE);

        textViewJobs.setText(R.string.textview_review_error);
        textViewJobs.setVisibility(View.VISIBLE);
    }

    /**
     * With nothing selected the screen closes at once with RESULT_OK. Otherwise the user must
     * confirm, and that confirmed close sets no result.
     */
    public void confirmCancelReview() {
        if(selectedJobs.isEmpty()) {
            setResult(Activity.RESULT_OK);

            finish();
        }
        else {
            alertDialog = new AlertDialog.Builder(SollavikReviewActivity.this).create();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
            alertDialog.setTitle(R.string.alertdialog_title_cancel_review);
            alertDialog.setMessage(resources.getString(R.string.alertdialog_message_cancel_review));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Adds the job only if no selected job has the same id, so the selection never holds two
     * entries for one id.
     */
    public void selectJob(Order job) {
        boolean isSelected = false;

        for(Order selectedJob : selectedJobs) {
            if(selectedJob.id.equals(job.id)) {
                isSelected = true;

                break;
            }
        }

        if(!isSelected) {
            selectedJobs.add(job);
        }
    }

    /**
     * Scanning needs the camera permission. Without it this call only requests the permission and
     * does not start a scan.
     */
    public void startScan() {
        String[] permissions = {Manifest.permission.CAMERA};

        if(SollavikUtil.hasPermissions(SollavikReviewActivity.this, permissions)) {
            // 2: the scan result fills the search field
            pendingAction = 2;

            QrScannerBuilder qrScannerBuilder = new QrScannerBuilder(SollavikReviewActivity.this);

            qrScannerBuilder.setAutoFocus(true);
            qrScannerBuilder.setBeepEnabled(true);
            qrScannerBuilder.setOrientationLocked(false);

            // The scanner's result comes back to onActivityResult.
            qrScannerBuilder.initiateScan();
        }
        else {
            ActivityCompat.requestPermissions(
                SollavikReviewActivity.this,
                permissions,
                50485
            );
        }
    }

    /**
     * Replaces the job list and keeps only those selections whose id is still in it. Survivors
     * keep their old object but follow the new list's order. Example: selected [A, C] with new
     * jobs [C, B] leaves [C]. With nothing selected, the existing selection list is kept as is.
     * The adapter sees none of this until updateUi runs.
     */
    public void setJobs(ArrayList<Order> jobs) {
        this.jobs = jobs;

        int sizeSelectedJobs = selectedJobs.size();

        if(sizeSelectedJobs>0) {
            ArrayList<Order> recalculatedSelectedJobs = new ArrayList<>();
            int sizeJobs = jobs.size();

            for(int i=0; i<sizeJobs; i++) {
                Order job = jobs.get(i);

                for(int j=0; j<sizeSelectedJobs; j++) {
                    Order selectedJob = selectedJobs.get(j);

                    if(selectedJob.id.equals(job.id)) {
                        recalculatedSelectedJobs.add(selectedJob);

                        break;
                    }
                }
            }

            selectedJobs = recalculatedSelectedJobs;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 49374: request code of the barcode scanner
        if(requestCode == 49374) {
            IntentResult result = QrScannerBuilder.parseActivityResult(
                requestCode,
                resultCode,
                data
            );

            // A cancelled scan yields null contents and is ignored.
            if (
                (result != null) &&
                (result.getContents() != null)
            ) {
                String resultString = result.getContents().trim();

                // Only a scan started from the search button fills the search field. Setting the
                // text fires the search watcher, which filters the list by the scanned value.
                if (
                    pendingAction == 2
                ) {
                    editTextSearchJobs.setText(resultString);
                }
            }
        }
    }

    /**
     * Turns grabbed-jobs mode into open-jobs mode without a new activity. It empties the shared
     * jobs list, builds a new adapter for mode 32 over the current lists, resets both buttons to
     * Back and Refresh, and loads open jobs. selectedJobs is left as it was.
     */
    public void enterGrabMode() {
        mode = 32;
        jobs.clear();

        textViewReviewTitle.setText("");

        jobsAdapter = new JobListAdapter(this, R.layout.listview_jobs, jobs, selectedJobs, 32);

        jobsListView.setAdapter(jobsAdapter);

        buttonBack.setText(R.string.button_text_back);
        buttonBack.setTextColor(resources.getColor(R.color.clement_blue_borders));
        buttonBack.setBackgroundResource(R.drawable.negative_button);

        buttonOk.setText(R.string.button_text_refresh);
        buttonOk.setBackgroundResource(R.drawable.general_button_disable_enable);

        new ReviewJobsTask(SollavikReviewActivity.this, 32, mode);
    }
}
