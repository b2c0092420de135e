/*
 * Handles button clicks for four activities, switching on caseIndex. On the POD screen it first
 * checks the mandatory vehicle checklist, then offers a bottom menu of the installed map apps, or
 * an error dialog if none is installed. On the checklist screen it either starts signature capture
 * after checking permissions, or asks to remove an existing signature. On the item screen it
 * returns to the checklist, and on the review screen it hands the checklist to
 * SubmitChecklistTask. Every branch reads the target activity's fields at click time and keeps no
 * state of its own.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavik.app.SollavikPodActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIChecklistActivity;
import com.sollavik.app.activity.VIChecklistItemActivity;
import com.sollavik.app.activity.VIReviewActivity;
import com.sollavik.app.activity.VISignatureActivity;

import app.adapter.MenuOptionAdapter;
import api.MenuOption;
import api.OrgChecklist;
import base.ActivityBase;
import androidx.core.app.ActivityCompat;
import app.events.SollavikUtil;
import app.events.GestureClickListener;
import app.jobs.SubmitChecklistTask;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Click handler shared by several activities. caseIndex picks the branch and the type that target
 * is cast to: 0 is SollavikPodActivity, 1 is VIChecklistActivity, 2 is VIChecklistItemActivity, and
 * any other value is VIReviewActivity. A target of any other type throws ClassCastException on
 * click.
 */
public final class ActivityClickListener2 implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Held as Object and cast inside each branch, so the activity's type is checked only when a
     * click arrives.
     */
    public final Object target;

    /**
     * Any ActivityBase is accepted here; the caller must pass the subtype that matches caseIndex.
     */
    public ActivityClickListener2(final ActivityBase activityBase, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = activityBase;
    }

    @Override
    public final void onClick(final View view) {
        // Each case ends with return, so no branch falls through into the next.
        switch (this.caseIndex) {
            case 0: {
                final SollavikPodActivity sollavikPodActivity = (SollavikPodActivity) this.target;
                // If SollavikUtil reports the mandatory vehicle checklists as not done today,
                // given the activity's demoMode and readOnly flags, the checklist is shown and
                // navigation stops here.
                if (!SollavikUtil.isMandatoryVclsCompletedToday(sollavikPodActivity, sollavikPodActivity.demoMode, sollavikPodActivity.readOnly)) {
                    sollavikPodActivity.showMandatoryVehicleChecklist();
                    return;
                }
                Log.d("SollavikPodActivity", "buttonNavigate mandatory checks passed, proceeding...");
                final Context applicationContext = sollavikPodActivity.getApplicationContext();
                // count the installed navigation apps
                int n = SollavikUtil.isPackageInstalled(applicationContext, "com.google.android.apps.maps") ? 1 : 0;
                if (SollavikUtil.isPackageInstalled(applicationContext, "com.sygic.aura")) {
                    n++;
                }
                if (SollavikUtil.isPackageInstalled(applicationContext, "com.waze")) {
                    n++;
                }
                // n only decides between the menu and the error dialog; the menu entries are
                // rebuilt below with the same three package checks. For example, with Google Maps
                // and Waze installed, n is 2 and the list gets three options: two for Google Maps
                // and one for Waze.
                if (n > 0) {
                    final ArrayList<MenuOption> list = new ArrayList<MenuOption>();
                    // Google Maps adds two entries, view location and navigate, so the order is
                    // Maps view, Maps navigate, Sygic, Waze, skipping any app that is absent.
                    if (SollavikUtil.isPackageInstalled(sollavikPodActivity.getApplicationContext(), "com.google.android.apps.maps")) {
                        list.add(new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_message_view_location_on_map), R.drawable.menu_view_location_on_map));
                        list.add(new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_message_navigate_using_google_maps), R.drawable.menu_navigate_google_maps));
                    }
                    if (SollavikUtil.isPackageInstalled(sollavikPodActivity.getApplicationContext(), "com.sygic.aura")) {
                        list.add(new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_message_navigate_using_sygic), R.drawable.menu_navigate_sygic));
                    }
                    if (SollavikUtil.isPackageInstalled(sollavikPodActivity.getApplicationContext(), "com.waze")) {
                        list.add(new MenuOption(sollavikPodActivity.resources.getString(R.string.alertdialog_message_navigate_using_waze), R.drawable.menu_waze));
                    }
                    final View inflate = sollavikPodActivity.getLayoutInflater().inflate(R.layout.custom_mini_menu_options, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(sollavikPodActivity);
                    // show the inflated menu layout in the dialog
                    builder.setView(inflate);
                    final AlertDialog a5 = builder.create();
                    // A transparent window background lets the inflated menu layout draw its own
                    // background.
                    a5.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Gravity 80 is Gravity.BOTTOM, so the menu sits at the bottom of the screen.
                    a5.getWindow().setGravity(80);
                    ((ImageView) inflate.findViewById(R.id.ivCloseMenu)).setOnClickListener(new DismissClickListener2(a5, 1));
                    final RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rvMenuOptions);
                    // Orientation 1 is LinearLayoutManager.VERTICAL, with no reversed layout.
                    recyclerView.setLayoutManager(new LinearLayoutManager(sollavikPodActivity, 1, false));
                    recyclerView.setAdapter(new MenuOptionAdapter(list));
                    ((TextView) inflate.findViewById(R.id.tvSelectAction)).setText(sollavikPodActivity.resources.getString(R.string.alertdialog_title_select_map_action));
                    // PodItemClickListener is given the dialog and the same list instance that the
                    // adapter displays.
                    final GestureClickListener gestureClickListener = new GestureClickListener(sollavikPodActivity, recyclerView, new PodItemClickListener(sollavikPodActivity, a5, list));
                    // register the item touch listener on the menu list
                    recyclerView.addOnItemTouchListener(gestureClickListener);
                    a5.show();
                    return;
                }
                // No supported map app is installed, so a plain error dialog is shown whose OK
                // button does nothing beyond closing it.
                final AlertDialog a6 = new AlertDialog.Builder(sollavikPodActivity).create();
                a6.getWindow().setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                a6.setTitle(R.string.alertdialog_title_navigation_error);
                a6.setMessage(sollavikPodActivity.resources.getString(R.string.alertdialog_message_navigation_error));
                a6.setButton(DialogInterface.BUTTON_POSITIVE, sollavikPodActivity.resources.getString(R.string.button_text_ok), new PodNoOpDialogListener2(sollavikPodActivity));
                a6.show();
                return;
            }
            case 1: {
                final VIChecklistActivity vChecklistActivity = (VIChecklistActivity) this.target;
                final String logTag = VIChecklistActivity.logTag;
                // Without a signature the click starts capturing one; with a signature, the branch
                // below asks whether to remove it.
                if (!vChecklistActivity.hasSignature()) {
                    // getisOrgs returns a Boolean that is unboxed in the test, so it must not be
                    // null.
                    final Boolean isOrgs = vChecklistActivity.session.getisOrgs();
                    // When the device is not linked, a short toast (duration 0 is
                    // Toast.LENGTH_SHORT) is shown and the user returns to the main screen.
                    if (!isOrgs) {
                        Toast.makeText(vChecklistActivity, R.string.device_is_not_connected_to_dashboard, 0).show();
                        vChecklistActivity.navigateToMain();
                        return;
                    }
                    try {
                        String[] array;
                        // The permission set depends on API level: 33 and up asks only for
                        // ACCESS_MEDIA_LOCATION, 29 to 32 adds read and write external storage,
                        // and below 29 only the two storage permissions are used. On API 30, for
                        // example, all three are checked.
                        if (Build.VERSION.SDK_INT >= 33) {
                            array = new String[] { "android.permission.ACCESS_MEDIA_LOCATION" };
                        }
                        else if (Build.VERSION.SDK_INT >= 29) {
                            array = new String[] { "android.permission.ACCESS_MEDIA_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
                        }
                        else {
                            array = new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
                        }
                        // Arrays.copyOf gives hasPermissions its own copy, and the original array
                        // is still passed to requestPermissions below.
                        if (SollavikUtil.hasPermissions(vChecklistActivity, Arrays.copyOf(array, array.length))) {
                            // All permissions are held, so VISignatureActivity opens seeded with
                            // the current signature path, name and signed time.
                            final Intent intent = new Intent(vChecklistActivity, VISignatureActivity.class);
                            intent.putExtra("vi_checklist_item_signature_path", vChecklistActivity.signaturePath);
                            intent.putExtra("vi_checklist_item_signature_name", vChecklistActivity.signatureName);
                            intent.putExtra("vi_checklist_item_signed", vChecklistActivity.signedAt);
                            Log.d("SignatureLog", "viSignaturePath: " + vChecklistActivity.signaturePath + ", viSignatureName: " + vChecklistActivity.signatureName + ", viSigned: " + vChecklistActivity.signedAt);
                            // Request code 12 identifies this launch when the result returns to
                            // the activity's onActivityResult.
                            vChecklistActivity.startActivityForResult(intent, 12);
                            return;
                        }
                        Log.d(VIChecklistActivity.logTag, "requesting permissions: ");
                        // Missing permissions are requested with code 50485; the grant result
                        // arrives in the activity's permission callback with that code.
                        ActivityCompat.requestPermissions(vChecklistActivity, array, 50485);
                        return;
                    }
                    catch (Exception ex) {
                        // Any exception in the permission or launch steps is only logged, and the
                        // click then does nothing.
                        Log.e(VIChecklistActivity.logTag, ex.toString());
                        return;
                    }
                }
                // A signature already exists, so the click asks for confirmation before anything
                // is removed.
                final AlertDialog a = new AlertDialog.Builder(vChecklistActivity).create();
                final Window window = a.getWindow();
                window.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                a.setTitle(R.string.alertdialog_title_remove_signature);
                a.setMessage(vChecklistActivity.getResources().getString(R.string.alertdialog_message_remove_signature));
                // Yes hands the removal to ConfirmActionClickListener case 2. Cancel (-2,
                // BUTTON_NEGATIVE) uses NeutralClickListener.CHECKLIST.
                a.setButton(DialogInterface.BUTTON_POSITIVE, vChecklistActivity.getResources().getString(R.string.button_text_yes), new ConfirmActionClickListener(vChecklistActivity, 2));
                a.setButton(DialogInterface.BUTTON_NEGATIVE, vChecklistActivity.getResources().getString(R.string.button_text_cancel), NeutralClickListener.CHECKLIST);
                a.show();
                return;
            }
            case 2: {
                final VIChecklistItemActivity vChecklistItemActivity = (VIChecklistItemActivity) this.target;
                final String tag = VIChecklistItemActivity.TAG;
                // Leaving the item screen is left entirely to backToVIChecklist.
                vChecklistItemActivity.backToVIChecklist();
                return;
            }
            default: {
                final VIReviewActivity reviewActivity = (VIReviewActivity) this.target;
                final String tag2 = VIReviewActivity.logTag;
                // SubmitChecklistTask receives the organisation id, an OrgChecklist built from the
                // review activity's organisation, checklist and mandatory start and end fields,
                // and the signature path and name, start time and checklist items.
                new SubmitChecklistTask(reviewActivity, reviewActivity.organisationId, new OrgChecklist(reviewActivity.organisationId, reviewActivity.organisationName, reviewActivity.checklistId, reviewActivity.checklistName, reviewActivity.mandatoryStart, reviewActivity.mandatoryEnd), reviewActivity.signaturePath, reviewActivity.signatureName, reviewActivity.startedAt, reviewActivity.checklistItems);
                return;
            }
        }
    }
}
