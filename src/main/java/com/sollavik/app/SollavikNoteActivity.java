/*
 * Shows an editable note passed in the launching intent's "note" extra, with cancel and save
 * buttons whose handling is delegated to click listener classes. Receivers for battery changes and
 * local push broadcasts are registered in onResume and unregistered in onPause, together with
 * action observers, so the two methods must stay paired. Three notification dialogs can be raised
 * on this activity; each is rebuilt only when absent or not currently showing. Back presses go
 * through hideKeyboardAndFinish, which closes the soft keyboard before finishing.
 */
package com.sollavik.app;

import android.content.DialogInterface;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.ActivityBase;

import analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.events.ActionReceiver;
import app.events.SollavikUtil;
import app.events.KeepAwakeReceiver;
import app.listeners.ActionClickListener;
import app.listeners.AppPrefs;
import app.listeners.DialogClickHandler;
import app.listeners.DialogClickListener;
import app.listeners.IndexedDialogClickListener;
import app.listeners.MenuClickListener;
import app.listeners.NeutralClickListener;
import app.listeners.SettingsReviewClickListener;

public class SollavikNoteActivity extends ActivityBase {

    public static final int NO_FLAGS = 0;
    public EditText noteEditText;
    public String noteText;
    public Button cancelButton;
    public Button saveButton;
    public AppPrefs sollavikIdHelper;
    public AlertDialog jobsUpdatedDialog;
    public AlertDialog incomingJobsDialog;
    public AlertDialog openJobsDialog;
    public BroadcastReceiver batteryReceiver;
    public BroadcastReceiver pushReceiver;
    public ImageButton menuButton;
    public Resources resources;
    /**
     * Set to true by the text watcher on any edit after the note is loaded; onCreate resets it to
     * false.
     */
    public boolean noteChanged;

    @Override
    public void onResume() {
        super.onResume();
        // Fresh receivers are created on each resume, so onPause unregisters the instances from
        // the latest resume.
        this.batteryReceiver = new KeepAwakeReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // From API 33 the three-argument overload takes RECEIVER_NOT_EXPORTED, keeping the
        // receiver out of reach of other apps; earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(this.batteryReceiver, batteryFilter, NO_FLAGS | RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(this.batteryReceiver, batteryFilter);
        this.pushReceiver = new ActionReceiver(this);
        IntentFilter notificationFilter = new IntentFilter("com.sollavik.app.action.PUSH");
        // The push receiver is registered with LocalBroadcastManager, so it hears only broadcasts
        // sent in-process through that manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, notificationFilter);
        SollavikUtil.observeActions(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        // The tracker is started and stopped manually only while autoActivityTracking is off;
        // onStop applies the same test so the calls stay balanced.
        if (!tracker.autoActivityTracking)
            tracker.start(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        if (!tracker.autoActivityTracking)
            tracker.stop(this);
    }

    public void hideKeyboardAndFinish() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The note field's window token picks the window whose soft keyboard is hidden; flags 0
        // requests no restriction such as implicit-only hiding.
        imm.hideSoftInputFromWindow(this.noteEditText.getWindowToken(),0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through hideKeyboardAndFinish so the keyboard does not linger over the
        // previous screen.
        hideKeyboardAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_note);

        this.resources = getResources();

        // Set up the popup dialogs.
        this.jobsUpdatedDialog = null;
        this.incomingJobsDialog = null;
        this.openJobsDialog = null;

        SollavikUtil.runInBackground(this);

        // Instantiate preference helpers.
        this.sollavikIdHelper = new AppPrefs(getApplicationContext());

        SollavikApplication application = (SollavikApplication) getApplication();
        application.getTracker(SollavikApplication.TrackerName.APP_TRACKER);

        // Get the note from the intent.
        Intent intent = getIntent();
        // getStringExtra returns null when the intent carries no "note" extra.
        this.noteText = intent.getStringExtra("note");
        this.noteChanged = false;

        // Finalize widget variables.
        this.noteEditText = findViewById(R.id.editTextNote);
        this.cancelButton = findViewById(R.id.buttonCancel);
        this.saveButton = findViewById(R.id.buttonSave);
        this.menuButton = findViewById(R.id.imageButtonMenu);

        ImageView ivSearch = findViewById(R.id.ivSearch);
        ivSearch.setVisibility(View.GONE);
        this.menuButton.setVisibility(View.GONE);

        this.menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));
        TextView tvSollavikId = findViewById(R.id.tvSollavikId);
        tvSollavikId.setText(this.sollavikIdHelper.getDeviceId());

        // The note is put in the field before the watcher is attached, so loading it does not set
        // noteChanged.
        this.noteEditText.setText(this.noteText);
        this.noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any insertion, deletion or replacement, even one that restores the original
                // text, marks the note as changed.
                noteChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                // Does nothing.
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Does nothing.
            }
        });

        cancelButton.setOnClickListener(new ActionClickListener(this, 0));

        saveButton.setOnClickListener(new MenuClickListener(this, 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering assumes onResume ran first; both receivers come from the latest resume.
        unregisterReceiver(this.batteryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

        // Cancel observation on actions.
        try {
            // Failures while removing action observers are logged and swallowed so the rest of the
            // pause proceeds.
            SollavikUtil.removeActionObservers(this);
        }
        catch (Exception e) {
            Log.e("SollavikNoteActivity", "onPause: exception in removeNotificationReceiver",
                    e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed, even though
        // onCreateOptionsMenu inflates it.
        return false;
    }

    public void showIncomingJobsDialog() {
        // A dialog still showing is left alone, so repeated calls do not stack copies; otherwise a
        // new one replaces the field.
        if (this.incomingJobsDialog == null || !this.incomingJobsDialog.isShowing()) {
            this.incomingJobsDialog = new AlertDialog.Builder(this).create();
            this.incomingJobsDialog.setTitle(R.string.notification_content_title_incoming_jobs);
            this.incomingJobsDialog.setMessage(this.resources.getString(R.string.notification_content_text_incoming_jobs));
            this.incomingJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.resources.getString(R.string.button_text_review), new SettingsReviewClickListener(this, 1));
            this.incomingJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.resources.getString(R.string.button_text_dismiss), DialogClickListener.NOTE);
            this.incomingJobsDialog.show();
        }
    }

    public void showJobsUpdatedDialog() {
        // Same show-once guard as the incoming-jobs dialog, with a single OK button.
        if (this.jobsUpdatedDialog == null || !this.jobsUpdatedDialog.isShowing()) {
            this.jobsUpdatedDialog = new AlertDialog.Builder(this).create();
            this.jobsUpdatedDialog.setTitle(R.string.notification_content_title_jobs_updated);
            this.jobsUpdatedDialog.setMessage(this.resources.getString(R.string.notification_content_text_jobs_updated));
            this.jobsUpdatedDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.resources.getString(R.string.button_text_ok), NeutralClickListener.NOTE);
            this.jobsUpdatedDialog.show();
        }
    }

    public void showOpenJobsDialog() {
        // Same guard again; the view and dismiss buttons use listeners from other classes.
        if (this.openJobsDialog == null || !this.openJobsDialog.isShowing()) {
            this.openJobsDialog = new AlertDialog.Builder(this).create();
            this.openJobsDialog.setTitle(R.string.notification_content_title_open_jobs);
            this.openJobsDialog.setMessage(this.resources.getString(R.string.notification_content_text_open_jobs));
            this.openJobsDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.resources.getString(R.string.button_text_view), new DialogClickHandler(this, 0));
            this.openJobsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.resources.getString(R.string.button_text_dismiss), IndexedDialogClickListener.noteAction);
            this.openJobsDialog.show();
        }
    }
}
