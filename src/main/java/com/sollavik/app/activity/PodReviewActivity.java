/*
 * Builds a two-column grid that previews the images for a delivery and lets the user confirm it.
 * The launching intent supplies a signature path, an array of photo paths and a list of line
 * items. From these the activity collects every image file that exists on disk, in this order: the
 * signature, then the photos, then one photo per line item from the app directory. Tapping a tile
 * goes to a PodPreviewDialog, and the confirm button goes to a ReviewClickListener.
 */
package com.sollavik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.PhotoAdapter;
import api.LineItem;
import com.sollavik.app.R;
import app.events.SollavikUtil;
import app.activity.listeners.PodPreviewDialog;
import app.activity.listeners.ReviewClickListener;
import app.listeners.AppPrefs;
import app.ui.PodPreviewBaseBinding;

import base.ActivityBase;

import java.io.File;
import java.util.ArrayList;

public final class PodReviewActivity extends ActivityBase {
    public static final int DEFAULT_CODE = 0;

    public PodPreviewBaseBinding binding;
    public AppPrefs session;
    public AlertDialog toolbar;

    public String[] photoPaths;
    public String signaturePath;
    public ArrayList<LineItem> items;
    /**
     * Ordered list of image paths that exist on disk, handed to the adapter as is: the signature
     * first, then the intent photos in array order, then item photos in item order.
     */
    public ArrayList<String> photoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        binding = PodPreviewBaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        signaturePath = intent.getStringExtra("/signature_");
        photoPaths = intent.getStringArrayExtra("/photo_");
        items = intent.getParcelableArrayListExtra("items");
        intent.getStringExtra("type");

        session = new AppPrefs(getApplicationContext());
        binding.toolBar.deviceIdText.setText(session.getDeviceId());
        binding.toolBar.searchButton.setVisibility(View.GONE);
        binding.toolBar.menuButton.setVisibility(View.GONE);

        binding.rvPodPreview.setLayoutManager(new GridLayoutManager(this, 2));
        // The signature is added only when its path is non-empty and the file exists. A missing
        // file is skipped with no message, so the grid may be empty.
        if (TextUtils.isEmpty(signaturePath) == false && new File(signaturePath).exists()){
            photoList.add(signaturePath);
        }
        if (photoPaths != null && (photoPaths.length == 0) == false && photoPaths != null){
            for (String need : photoPaths) {
                if (new File(need).exists()){
                    photoList.add(need);
                }
            }
        }
        if (items != null && items.isEmpty() == false && items != null){
            for (LineItem item : items) {
                // Item photos are looked up by a naming rule, not passed in; an item whose itemId
                // is 42 maps to "<app dir>/item_42.jpg" and is shown only if that file exists.
                String itemPhoto = SollavikUtil.getSollavikDir(getApplicationContext()).getAbsolutePath() + "/item_" + item.itemId +
                        ".jpg";
                if (new File(itemPhoto).exists()){
                    photoList.add(itemPhoto);
                }
            }
        }
        PhotoAdapter photoAdapter = new PhotoAdapter(photoList);
        binding.rvPodPreview.setAdapter(photoAdapter);
        // Tile taps on the adapter go to a dialog bound to this activity.
        photoAdapter.listener = new PodPreviewDialog(this);

        // The confirm button passes this activity and DEFAULT_CODE (0) to ReviewClickListener,
        // which decides what confirming does.
        binding.btnConfirm.setOnClickListener(new ReviewClickListener(this, DEFAULT_CODE));
    }
}
