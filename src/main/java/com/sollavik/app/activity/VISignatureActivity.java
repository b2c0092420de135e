/*
 * Runs a signature pad screen. On creation it migrates stored preferences to version 2 once, reads
 * the signature path, name and signed time from the launching intent, and wires the back, clear
 * and save controls. Each drawing gesture stamps signedTime and shows the clear button, and
 * clearing undoes both. Sensor events are reduced to one of four orientation codes kept in
 * orientation.
 */
package com.sollavik.app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.sollavik.app.R;

import app.ui.AbstractViSignatureBinding;
import app.listeners.ActionClickListener;
import app.listeners.ActivityClickListener;

import base.ActivityBase;

import androidx.databinding.DataBindingUtil;

public final class VISignatureActivity extends ActivityBase implements GestureOverlayView.OnGestureListener, SensorEventListener {
    
    public static final String TAG = VISignatureActivity.class.getSimpleName();
    /**
     * Both strings are set back to empty when the intent lacks the extra, so later code never sees
     * null here.
     */
    public String signatureName = "";
    public String signaturePath = "";
    /**
     * Holds the intent's value until the pad is drawn on, then the wall-clock millis of the latest
     * gesture event; the clear button sets it to 0.
     */
    public long signedTime;
    public AbstractViSignatureBinding binding;
    /**
     * Starts at 1, and onSensorChanged only ever assigns 1, 3, 6 or 8.
     */
    public int orientation = 1;
    public final int yAxisIndex = 1;
    public final int zAxisIndex = 2;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        binding = (AbstractViSignatureBinding) DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_visignature, null, false);
        setContentView(binding.getRoot());
        
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        
        //migrate preferences from version 1 to version 2
        int prefVer = prefs.getInt("pref_ver", 1);
        if (prefVer == 1) {
            if (prefs.contains("deliveries")) {
                editor.remove("deliveries");
                editor.apply();
            }
            if (prefs.contains("podMap")) {
                editor.remove("podMap");
                editor.apply();
            }
            if (prefs.contains("interval")) {
                if (!prefs.contains("int")) {
                    editor.putInt("int", prefs.getInt("interval", 60000));
                }
                editor.remove("interval");
                editor.apply();
            }
            if (prefs.contains("downloaded")) {
                if (!prefs.contains("dl")) {
                    editor.putBoolean("dl", prefs.getBoolean("downloaded", false));
                }
                editor.remove("downloaded");
                editor.apply();
            }
            if (prefs.contains("previousLocation")) {
                if (!prefs.contains("prev_loc")) {
                    editor.putString("prev_loc", prefs.getString("previousLocation", "{}"));
                }
                editor.remove("previousLocation");
                editor.apply();
            }
            editor.putInt("pref_ver", 2);
            editor.apply();
        }
        
        //intent extras
        signaturePath = getIntent().getStringExtra("vi_checklist_item_signature_path");
        // Missing extras come back null and are turned into empty strings.
        if (signaturePath == null) {
            signaturePath = "";
        }
        signatureName = getIntent().getStringExtra("vi_checklist_item_signature_name");
        if (signatureName == null) {
            signatureName = "";
        }
        signedTime = getIntent().getLongExtra("vi_checklist_item_signed", 0L);
        
        binding.backLabel.setOnClickListener(new ActivityClickListener(this, 5));
        
        binding.signaturePad.addOnGestureListener(this);
        
        // Resetting signedTime to 0 with the visual clear keeps the stored time in step with an
        // empty pad.
        binding.clearButton.setOnClickListener(v -> {
            binding.signaturePad.cancelClearAnimation();
            binding.signaturePad.clear(true);
        
            signedTime = 0L;
            binding.clearButton.setVisibility(View.GONE);
        });
        
        // Save writes the pad to signaturePath and returns the signed time and name.
        binding.saveButton.setOnClickListener(new ActionClickListener(this, 6));
    }
    
    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
    }
    
    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        // This runs for every motion event of a stroke, so the stamp ends as the time of the last
        // touch.
        signedTime = System.currentTimeMillis();
        binding.clearButton.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
    }
    
    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        final float x = -event.values[0];
        final float y = -event.values[yAxisIndex];
        final float z = -event.values[zAxisIndex];
        // Only x and y count here. When z squared exceeds four times this value, the device is
        // treated as lying flat and newOrientation stays 0, which maps to 1. For example, values
        // (0, 0, 9.8) give a magnitude of 0 and orientation 1.
        final float magnitude = (x * x) + (y * y);
        int newOrientation = 0;
        if (4 * magnitude >= z * z) {
            float oneEightyOverPi = 57.29577957855f;
            // The constant converts radians to degrees. Below, 90 minus the angle is wrapped into
            // the range 0 to 359.
            float angle = (float) Math.atan2((double) -y, x) * oneEightyOverPi;
            if (Float.isNaN(angle)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            newOrientation = 90 - Math.round(angle);
            while (newOrientation >= 360) {
                newOrientation -= 360;
            }
            while (newOrientation < 0) {
                newOrientation += 360;
            }
        }
        // Buckets: 46 to 135 gives 6, 136 to 225 gives 3, 226 to 315 gives 8, and everything else
        // gives 1. For example, values (9.8, 0, 0) give x of -9.8 and an angle of 180; 90 minus
        // 180 is -90, which wraps to 270 and yields 8. Values (0, 9.8, 0) give an angle of 90, so
        // newOrientation is 0, which yields 1.
        if (newOrientation > 45 && newOrientation <= 315) {
            int newORientation = 8;
            if (46 <= newOrientation && newOrientation < 136) {
                newORientation = 6;
            } else if (136 <= newOrientation && newOrientation < 226) {
                newORientation = 3;
            }
            newOrientation = newORientation;
        } else {
            newOrientation = 1;
        }
        
        orientation = newOrientation;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
