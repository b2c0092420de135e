/*
 * Handles taps in the main activity's action menu by closing that menu and matching the tapped
 * option's description against localized strings. Check-in starts a check-in scan. Pick-up-package
 * opens a second bottom menu offering phone camera or external scanner; each launches the pickup
 * scanner with its own "callfrom" extra and request code. Accept-run sets the scan purpose and
 * starts a QR scan. Matching is by display text, so descriptions must equal the resource strings
 * exactly, and an unmatched description does nothing.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.MenuOption;
import app.adapter.MenuOptionAdapter;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.PickupPackageScannerMLActivity;
import scanner.QrScannerBuilder;

import java.util.ArrayList;

public class MenuItemClickListener implements GestureClickListener.OnItemClickListener {
    public final SollavikMainActivity activity;
    public final AlertDialog dialog;

    @Override
    public void onItemClick(View view, int position) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // items is a raw list cast to MenuOption here; position must index the same list the menu
        // displays.
        String item2 = ((MenuOption) items.get(position)).description;
        if (item2.equals(activity.resources.getString(R.string.alertdialog_item_check_in))) {
            activity.scanCheckIn();
        } else if (item2.equals(activity.resources.getString(R.string.alertdialog_item_pick_up_package))) {
            ArrayList<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_phone_camera), R.drawable.menu_add_photo_proof));
            options.add(new MenuOption(activity.resources.getString(R.string.alertdialog_item_external_scanner), R.drawable.menu_qr_task_scan));
            @SuppressLint("InflateParams") View subDrawView = activity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
            AlertDialog.Builder miniMenuDialogBuilder = new AlertDialog.Builder(activity);
            miniMenuDialogBuilder.setView(subDrawView);
            AlertDialog miniMenuDialog = miniMenuDialogBuilder.create();
            ImageView closeMiniMenu = (ImageView) BarcodeUtils.styleDialogAndFindView(miniMenuDialog, android.R.color.transparent, Gravity.BOTTOM, subDrawView, R.id.ivCloseMenu);
            closeMiniMenu.setOnClickListener(new DialogButtonClickListener(miniMenuDialog, 2));
            RecyclerView recyclerView = subDrawView.findViewById(R.id.rvMenuOptions);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new MenuOptionAdapter(options));
            TextView tvSelectAction = subDrawView.findViewById(R.id.tvSelectAction);
            tvSelectAction.setText(activity.resources.getString(R.string.alertdialog_title_select_scanner));
            // The nested listener reads options, the same list given to the adapter, so its
            // positions match the rows shown.
            GestureClickListener gestureClickListener = new GestureClickListener(activity, recyclerView, new GestureClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view2, int position2) {
                    miniMenuDialog.dismiss();
                    String item = options.get(position2).description;
                    Intent in;
                    if (item.equals(activity.resources.getString(R.string.alertdialog_item_phone_camera))) {
                        // The job list is handed to the scanner through a static field, not
                        // through the Intent.
                        SollavikUtil.jobs = activity.jobs;
                        in = new Intent(activity, PickupPackageScannerMLActivity.class);
                        in.putExtra("callfrom", "camera");
                        // The camera path uses request code 3 and the external path code 4; apart
                        // from the extra, this is the only difference between them.
                        activity.startActivityForResult(in, 3);
                    } else if (item.equals(activity.resources.getString(R.string.alertdialog_item_external_scanner))) {
                        SollavikUtil.jobs = activity.jobs;
                        in = new Intent(activity, PickupPackageScannerMLActivity.class);
                        in.putExtra("callfrom", "external");
                        activity.startActivityForResult(in, 4);
                    }
                }

                @Override
                public void onItemLongClick(View view2, int position2) {
                }
            });
            recyclerView.addOnItemTouchListener(gestureClickListener);
            miniMenuDialog.show();
        } else if (item2.equals(activity.resources.getString(R.string.alertdialog_item_accept_run))) {
            // The scan purpose is set before the scan starts.
            activity.scanPurpose = 5;
            QrScannerBuilder qrScannerBuilder = new QrScannerBuilder(activity);
            // The QR scan beeps on success, locks the screen orientation and does not save the
            // barcode image.
            qrScannerBuilder.enableBeep(true);
            qrScannerBuilder.lockOrientation(true);
            qrScannerBuilder.saveBarcodeImage(false);
            qrScannerBuilder.initiateScan();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
    /**
     * Raw list of the menu's MenuOption entries, read by position in onItemClick.
     */
    public final ArrayList items;

    public MenuItemClickListener(SollavikMainActivity activity, AlertDialog dialog, ArrayList items) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
    }
}
