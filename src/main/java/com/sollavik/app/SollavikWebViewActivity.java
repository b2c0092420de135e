/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript and DOM storage
 * on, covered by a cancelable loading dialog until a page finishes loading. Before that, onCreate
 * renames preferences from their version 1 keys to version 2 keys and stamps the store as version
 * 2. A battery-change receiver is registered only while the screen is resumed, and back steps
 * through the page history before leaving.
 */
package com.sollavik.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import app.events.SollavikUtil;
import app.events.KeepAwakeReceiver;

import app.listeners.ConfirmActionClickListener;
import app.listeners.WebViewCancelListener;

import base.ActivityBase;

import analytics.AnalyticsTracker;

public class SollavikWebViewActivity extends ActivityBase {
	public static final int DEFAULT_WEB_FLAG = 0;
	
	public String url;
	public ProgressDialog loadingDialog;
	public WebView webView;
	public BroadcastReceiver batteryReceiver;
	public Resources resources;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		this.resources = getResources();
		
		SollavikUtil.runInBackground(this);
		
		// A single editor is reused for the whole migration, and each apply writes its queued
		// changes asynchronously.
		final SharedPreferences sp = getApplicationContext().getSharedPreferences("com.sollavik.app.Pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.apply();
		
		// A missing pref_ver counts as version 1, so any store not yet stamped, an empty one
		// included, runs the migration once and is then marked 2.
		int prefVer = sp.getInt("pref_ver", 1);
		
		// Migrate version 1 preference keys to version 2
		if (prefVer == 1) {
			// The deliveries and podMap entries are dropped with no replacement key.
			if (sp.contains("deliveries")) {
				e.remove("deliveries");
				e.apply();
			}
			
			if (sp.contains("podMap")) {
				e.remove("podMap");
				e.apply();
			}
			
			// Each renamed key keeps its old value only when the new key is not already set, and
			// the old key is removed either way. Example: interval 30000 with no int gives int
			// 30000, while an existing int keeps its own value and interval is simply dropped.
			if (sp.contains("interval")) {
				if (!sp.contains("int")) {
					e.putInt("int", sp.getInt("interval", 60 * 1000));
				}
				
				e.remove("interval");
				e.apply();
			}
			
			if (sp.contains("downloaded")) {
				if (!sp.contains("dl")) {
					e.putBoolean("dl", sp.getBoolean("downloaded", false));
				}
				
				e.remove("downloaded");
				e.apply();
			}
			
			if (sp.contains("previousLocation")) {
				if (!sp.contains("prev_loc")) {
					e.putString("prev_loc", sp.getString("previousLocation", "{}"));
				}
				
				e.remove("previousLocation");
				e.apply();
			}
			
			e.putInt("pref_ver", 2);
			e.apply();
		}
		
		SollavikApplication application = (SollavikApplication) getApplication();
		application.getTracker(SollavikApplication.TrackerName.APP_TRACKER);
		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		ImageButton menuButton = findViewById(R.id.imageButtonMenu);
		menuButton.setOnClickListener(SollavikUtil.createDialogListener(this));
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage(this.resources.getString(R.string.progressdialog_message_loading));
		// Being cancelable, the dialog can be cancelled with back, which runs
		// WebViewCancelListener; its Cancel button goes to ConfirmActionClickListener with code 0.
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.button_text_cancel), new ConfirmActionClickListener(this, 0));
		this.loadingDialog.setOnCancelListener(new WebViewCancelListener(this));
		this.loadingDialog.show();
		this.webView = findViewById(R.id.webView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// onPageFinished can run more than once, for example across redirects, so the
				// dialog is dismissed only while it is still showing.
				if(loadingDialog != null) {
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
				}
			}
		});
		this.webView.loadUrl(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		batteryReceiver = new KeepAwakeReceiver(this);
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

		// Registered as not exported on Android 13 and later, where the flag is required, and
		// paired with unregisterReceiver in onPause.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(batteryReceiver, batteryFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(batteryReceiver, batteryFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(batteryReceiver);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
		// Analytics are started and stopped by hand only when the tracker is not tracking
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
	    // Back goes to the previous page in the WebView's history first and finishes the activity
	    // only when there is no earlier page.
	    if (this.webView.canGoBack()) {
	    	this.webView.goBack();
	    } else {
	    	this.finish();
	    }
	}
}
