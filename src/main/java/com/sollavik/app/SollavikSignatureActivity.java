/*
 * Collects a recipient name and a signature drawn on a gesture pad, recording when it was drawn
 * and in which device orientation. onCreate reads the path, name, requirement flags and delivery
 * config from the starting intent and wires the views. Picking a recipient type appends it in
 * brackets to the typed name. While the screen is resumed the accelerometer keeps
 * currentOrientation current, and each stroke copies it into lastOrientation and stamps
 * signedTime. Reset, cancel and save go to shared listener classes, and the back key asks for
 * confirmation before finishing.
 */
package com.sollavik.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import api.DeliveryConfig;

import app.events.SollavikUtil;
import app.events.KeepAwakeReceiver;

import app.listeners.ActionClickListener;
import app.listeners.ActivityActionListener;
import app.listeners.AppPrefs;
import app.listeners.MenuClickListener;

import base.ActivityBase;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SollavikSignatureActivity extends ActivityBase implements GestureOverlayView.OnGestureListener, SensorEventListener {
	public static final int DEFAULT_SIGNATURE_FLAG = 0;
	
	public EditText nameEditText;
	public Button recipientListButton, cancelButton, saveButton, clearButton;
	public String name, path;
	public ImageButton menuButton;
	/**
	 * Read from the "sig_name" and "sig" intent extras; both are false when the extra is absent.
	 */
	public boolean signatureRequired, nameRequired;
	public GestureOverlayView signaturePad;
	public SensorManager sensorManager;
	public Sensor accelerometer;
 	/**
 	 * These hold ExifInterface orientation constants, not degrees: currentOrientation follows the
 	 * accelerometer, and lastOrientation is the value captured at the latest stroke.
 	 */
 	public int currentOrientation, lastOrientation;
	/**
	 * Epoch milliseconds of the most recent stroke on the pad; 0 until the pad is drawn on.
	 */
	public long signedTime;
	public boolean gestureActive;
	public TextView resetText;
	public ImageView resetIcon;
	public AppPrefs sollavikIdProvider;
	public Resources resources;
	public ConstraintLayout parentLayout;
	/**
	 * Created anew in every onResume and unregistered in onPause, so it is registered only while
	 * the screen is in front.
	 */
	public BroadcastReceiver batteryReceiver;
	public DeliveryConfig config;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		
		resources = getResources();
		
		SollavikUtil.runInBackground(this);
		
		sollavikIdProvider = new AppPrefs(getApplicationContext());
        
		SollavikApplication application = (SollavikApplication) getApplication();
		application.getTracker(SollavikApplication.TrackerName.APP_TRACKER);
		Intent intent = getIntent();
		this.name = "";
		// name replaces the empty default with the intent's value, which is null when the "name"
		// extra is missing.
		this.path = intent.getStringExtra("path");
		this.name = intent.getStringExtra("name");
		
		this.nameRequired = intent.getBooleanExtra("sig_name", false);
		this.signatureRequired = intent.getBooleanExtra("sig", false);
		// The recipient button reads config.rcpts, so this extra has to be present before that
		// button is tapped.
		this.config = intent.getParcelableExtra("cfg");
		
		this.nameEditText = findViewById(R.id.editTextName);
		this.recipientListButton = findViewById(R.id.buttonRecipientList);
		this.cancelButton = findViewById(R.id.buttonCancel);
		this.saveButton = findViewById(R.id.buttonSave);
		this.menuButton = findViewById(R.id.imageButtonMenu);
		this.signaturePad = findViewById(R.id.signaturePad);
		this.clearButton = findViewById(R.id.clearEditTextButton);
		this.resetText = findViewById(R.id.tvResetSignature);
		this.resetIcon = findViewById(R.id.ivReset);
		this.parentLayout = findViewById(R.id.clParent);
		
		this.signaturePad.addOnGestureListener(this);
		// Both orientations start as ORIENTATION_NORMAL until the first sensor event or stroke
		// changes them.
		this.lastOrientation = currentOrientation = ExifInterface.ORIENTATION_NORMAL;
		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.gestureActive = false;
		this.signedTime = 0;
		
		((ImageView) findViewById(R.id.ivSearch)).setVisibility(View.GONE);
		
		// The menu button is hidden but still gets the shared dialog listener.
		menuButton.setVisibility(View.GONE);
		menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));
		
		((TextView) findViewById(R.id.tvSollavikId)).setText(sollavikIdProvider.getDeviceId());

		nameEditText.setText(name);
		// The clear button shows only while the name field has focus; hideKeyboard clears that
		// focus and so hides the button again.
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				clearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nameEditText.setText("");
				SollavikUtil.hideKeyboard(getApplicationContext(), nameEditText);
			}
		});
		
		nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Returning false leaves the editor's own handling of the action in place after
				// the keyboard is hidden.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
            		hideKeyboard();
            	}
            	return false;
			}
		});
		
		recipientListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	List<CharSequence> items = new ArrayList<>();

				// Uses the configured recipient labels when there are any, otherwise the seven
				// built-in recipient types; either way a cancel entry is appended last, which is
				// why the click handler ignores the last index.
				if(config.rcpts.length > 0) items.addAll(Arrays.asList(config.rcpts));
				else {
					items.add(resources.getString(R.string.alertdialog_item_helper));
					items.add(resources.getString(R.string.alertdialog_item_family_member));
					items.add(resources.getString(R.string.alertdialog_item_receptionist));
					items.add(resources.getString(R.string.alertdialog_item_security));
					items.add(resources.getString(R.string.alertdialog_item_colleague));
					items.add(resources.getString(R.string.alertdialog_item_neighbour));
					items.add(resources.getString(R.string.alertdialog_item_others));
				}

				items.add(resources.getString(R.string.alertdialog_item_cancel));

            	// Final so the click handler can map the chosen index back to its label.
            	final CharSequence[] choices = items.toArray(new CharSequence[items.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(SollavikSignatureActivity.this);
				builder.setTitle(R.string.alertdialog_title_select_recipient).setItems(choices, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last entry is the cancel item
						if (which < choices.length - 1) {
							// Rereads the field so that text typed since the last pick is kept.
							// With an empty field the result is the open-bracket string, the label
							// and the close-bracket string; with text, that bracketed label
							// follows a space, and each later pick appends another.
							name = nameEditText.getText().toString();
							
							if (name.isEmpty()) {
								name = resources.getString(R.string.text_open_bracket) + choices[which].toString() + resources.getString(R.string.text_closed_bracket);
							} else {
								name += " " + resources.getString(R.string.text_open_bracket) + choices[which].toString() + resources.getString(R.string.text_closed_bracket);
							}
							
							nameEditText.setText(name);
						}
					}
				});
				builder.show();
            }
        });
		
		// Reset, cancel and save are handled by shared listener classes, each given this activity
		// and the code 2.
		resetText.setOnClickListener(new ActionClickListener(this, 2));
		cancelButton.setOnClickListener(new MenuClickListener(this, 2));
		saveButton.setOnClickListener(new ActivityActionListener(this, 2));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the inflated options menu from being shown.
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
		// Analytics are started and stopped by hand only when the tracker is not already tracking
		// activities automatically.
		if (!tracker.autoActivityTracking) {
			tracker.start(this);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
		if (!tracker.autoActivityTracking) {
			tracker.stop(this);
		}
	}
	
	@Override
	public void onBackPressed() {
	    // Back never finishes directly; the confirmation dialog decides.
	    showCancelDialog();
	}
	
	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		// Each stroke event snapshots the current orientation and the time, so both describe the
		// latest drawing rather than the moment of saving, and it reveals the reset controls.
		this.lastOrientation = this.currentOrientation;
		this.signedTime = System.currentTimeMillis();
		resetText.setVisibility(View.VISIBLE);
		resetIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		// Hides the keyboard as a stroke begins so it does not cover the pad.
		hideKeyboard();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregisterListener in onPause, so the accelerometer is read only while the
		// screen is resumed.
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

		batteryReceiver = new KeepAwakeReceiver(this);
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // From Android 13 a runtime receiver must state whether it is exported, and this one is
        // registered as not exported; battery-changed is a sticky broadcast, so the current
        // battery state arrives on registration.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(batteryReceiver, batteryFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(batteryReceiver, batteryFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		unregisterReceiver(batteryReceiver);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Negating the raw readings turns the accelerometer's reaction to gravity into the
		// direction gravity pulls.
		float[] angle = new float[3];
		angle[0] = -event.values[0];
		angle[1] = -event.values[1];
		angle[2] = -event.values[2];
		// Stays 0, and so maps to normal, when the device lies flat: values (0, 0, 9.8) fail the
		// test below because 4 times 0 is not at least 9.8 squared, about 96.
		int rotation = 0;

		// Only derive a rotation when the device is not lying flat
		if (4.0F * (angle[0] * angle[0] + angle[1] * angle[1]) >= angle[2] * angle[2]) {
			// atan2 gives the tilt in radians, and 57.29578 is degrees per radian. Upright in
			// portrait, with values (0, 9.8, 0), atan2(9.8, 0) is 90 degrees and rotation is 0. On
			// its side, with values (9.8, 0, 0), atan2(0, -9.8) is 180 degrees, so rotation is
			// -90, which the loops below turn into 270.
			rotation = 90 - Math.round((float) Math.atan2(-angle[1], angle[0]) * 57.29578F);

			// These loops bring rotation into the range 0 to 359.
			while (rotation >= 360) {
				rotation -= 360;
			}

			while (rotation < 0) {
				rotation += 360;
			}
		}

		// Sorts rotation into 90-degree sectors centred on 0, 90, 180 and 270: 45 stays normal, 46
		// to 135 gives ROTATE_90, and anything above 315 wraps back to normal.
		if (rotation > 45 && rotation <= 315) {
			if (rotation > 45 && rotation <= 135) {
				currentOrientation = ExifInterface.ORIENTATION_ROTATE_90;
			} else if (rotation > 135 && rotation <= 225) {
				currentOrientation = ExifInterface.ORIENTATION_ROTATE_180;
			} else if (rotation > 225 && rotation <= 315) {
				currentOrientation = ExifInterface.ORIENTATION_ROTATE_270;
			} else {
				return;
			}
		} else {
			currentOrientation = ExifInterface.ORIENTATION_NORMAL;
		}
	}
	
	public void showCancelDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
		dialog.setTitle(R.string.alertdialog_title_cancel_signature);
		dialog.setMessage(resources.getString(R.string.alertdialog_message_cancel_signature));
		// Yes finishes the activity; No only closes the dialog and leaves the name and signature
		// as they are.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.button_text_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
        });
		
		dialog.show();
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Clearing focus after hiding the keyboard also hides the clear button through the name
		// field's focus listener.
		imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
		nameEditText.clearFocus();
	}
}
