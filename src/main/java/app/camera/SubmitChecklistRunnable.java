/*
 * Runs one of two jobs chosen by mode. Mode 0 replays a capture-progressed callback on a wrapper's
 * delegate. Any other mode handles the end of a checklist submission: it dismisses the task's
 * progress dialog, and only for the status TASK_STATUS_SUCCESS it goes on. If the task succeeded,
 * it records the checklist as completed today and shows a success popup; if not, it shows a
 * server-unreachable error dialog. Completion dates are kept in preferences as JSON objects
 * mapping checklist id to a yyyyMMdd day stamp, one map for all checklists and a second for locked
 * ones.
 */
package app.camera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.sollavik.app.R;
import com.sollavik.app.activity.VIReviewActivity;
import api.OrgChecklist;
import app.jobs.SubmitChecklistTask;
import app.listeners.AppPrefs;
import app.listeners.ChecklistDialogClickListener;
import app.listeners.DialogActionListener;
import app.listeners.MiscDialogClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class SubmitChecklistRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 is the capture-progressed forward and any other value the
     * submission result; the four Object fields are cast per branch.
     */
    public final int mode;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object value;

    public SubmitChecklistRunnable(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
        this.value = obj4;
    }

    public final void run() {
        // All of run is wrapped, so any Throwable, including the checked JSONException that
        // JSONObject can raise, leaves run unchanged through rethrow.
        try {
            switch (this.mode) {
                case 0:
                    // Forwards onCaptureProgressed with the partial result unchanged.
                    CaptureSessionCompat.CaptureCallbackWrapper captureCallbackWrapper = (CaptureSessionCompat.CaptureCallbackWrapper) this.target;
                    CameraCaptureSession cameraCaptureSession = (CameraCaptureSession) this.payload;
                    CaptureRequest captureRequest = (CaptureRequest) this.extra;
                    CaptureResult captureResult = (CaptureResult) this.value;
                    captureCallbackWrapper.delegate.onCaptureProgressed(cameraCaptureSession, captureRequest, captureResult);
                    return;
                default:
                    // For a submission result, target is the task, payload its status, extra the
                    // checklist and value the review activity.
                    SubmitChecklistTask submitChecklistTask = (SubmitChecklistTask) this.target;
                    Object str = this.payload;
                    OrgChecklist orgChecklist = (OrgChecklist) this.extra;
                    VIReviewActivity vIReviewActivity = (VIReviewActivity) this.value;
                    // A null task, checklist or activity fails here, before any dialog work;
                    // payload may be null.
                    Intrinsics.checkNotNullParameter(submitChecklistTask, "this$0");
                    Intrinsics.checkNotNullParameter(orgChecklist, "$viChecklist");
                    Intrinsics.checkNotNullParameter(vIReviewActivity, "$activity");
                    // The progress dialog is closed first in every outcome, including statuses
                    // other than success, and only when it exists and is showing.
                    Dialog dialog = submitChecklistTask.progressDialog;
                    if (dialog != null && dialog.isShowing()) {
                        dialog = submitChecklistTask.progressDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // areEqual is null-safe, so a null status counts as not successful and, like
                    // any other string, falls through to the final return with nothing more done.
                    if (Intrinsics.areEqual(str, "TASK_STATUS_SUCCESS")) {
                        // succeeded picks the success popup. When it is false, the status string
                        // alone is not enough and an error dialog is shown instead.
                        if (submitChecklistTask.succeeded) {
                            long currentTimeMillis = System.currentTimeMillis();
                            Date date = new Date(currentTimeMillis);
                            // An eight-character yyyyMMdd stamp from the device clock, so a second
                            // submission on the same day stores the same value.
                            String format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
                            AppPrefs appPrefs = submitChecklistTask.api;
                            Intrinsics.checkNotNull(appPrefs);
                            String vclsLastCompleted = appPrefs.getVclsLastCompleted();
                            SubmitChecklistTask companion;
                            String str2;
                            StringBuilder stringBuilder;
                            // Null or empty stored JSON starts a fresh object holding only this
                            // checklist, for example {"c7":"<day>"}; otherwise the stored object
                            // is parsed and the id added to it.
                            if (vclsLastCompleted == null || vclsLastCompleted.length() == 0) {
                                JSONObject put = new JSONObject().put(orgChecklist.checklistId, format);
                                AppPrefs appPrefs2 = submitChecklistTask.api;
                                Intrinsics.checkNotNull(appPrefs2);
                                String jSONObject = put.toString();
                                // The map is saved back whole as one string, so entries for other
                                // checklist ids are kept.
                                appPrefs2.editor.putString("vcls_last_completed", jSONObject);
                                appPrefs2.editor.apply();
                                companion = SubmitChecklistTask.Companion;
                                str2 = SubmitChecklistTask.TAG;
                                stringBuilder = new StringBuilder();
                                stringBuilder.append("updatedVclsLastCompletedJson: Creating new JSON object: ");
                                stringBuilder.append(put);
                                Log.d(str2, stringBuilder.toString());
                            } else {
                                // Stored text that is not a JSON object makes this constructor
                                // throw JSONException, which leaves run through the outer catch
                                // before anything is saved.
                                JSONObject jSONObject2 = new JSONObject(vclsLastCompleted);
                                // put replaces any earlier date for the same id, so each checklist
                                // keeps only its latest completion: {"c7":"old","c9":"x"} becomes
                                // {"c7":"<day>","c9":"x"}.
                                jSONObject2.put(orgChecklist.checklistId, format);
                                String jSONObject3 = jSONObject2.toString();
                                Intrinsics.checkNotNullExpressionValue(jSONObject3, "cachedVclsLastCompletedJson.toString()");
                                AppPrefs appPrefs3 = submitChecklistTask.api;
                                Intrinsics.checkNotNull(appPrefs3);
                                appPrefs3.editor.putString("vcls_last_completed", jSONObject3);
                                appPrefs3.editor.apply();
                                companion = SubmitChecklistTask.Companion;
                                str2 = SubmitChecklistTask.TAG;
                                stringBuilder = new StringBuilder();
                                stringBuilder.append("updatedVclsLastCompletedJson: ");
                                stringBuilder.append(jSONObject3);
                                Log.d(str2, stringBuilder.toString());
                            }
                            // Locked checklists are also recorded in a second map under
                            // post_checklists_last_completed, using the same create-or-merge steps
                            // and the same day stamp.
                            if (orgChecklist.locked) {
                                AppPrefs appPrefs4 = submitChecklistTask.api;
                                Intrinsics.checkNotNull(appPrefs4);
                                String postChecklistsLastCompleted = appPrefs4.getPostChecklistsLastCompleted();
                                SubmitChecklistTask companion2;
                                String str3;
                                StringBuilder stringBuilder2;
                                if (postChecklistsLastCompleted == null || postChecklistsLastCompleted.length() == 0) {
                                    JSONObject put2 = new JSONObject().put(orgChecklist.checklistId, format);
                                    AppPrefs appPrefs6 = submitChecklistTask.api;
                                    Intrinsics.checkNotNull(appPrefs6);
                                    str3 = put2.toString();
                                    appPrefs6.editor.putString("post_checklists_last_completed", str3);
                                    appPrefs6.editor.apply();
                                    companion2 = SubmitChecklistTask.Companion;
                                    String str4 = SubmitChecklistTask.TAG;
                                    StringBuilder stringBuilder3 = new StringBuilder();
                                    stringBuilder3.append("newPostChecklistsLastCompletedJson: Creating new JSON object: ");
                                    stringBuilder3.append(put2);
                                    Log.d(str4, stringBuilder3.toString());
                                } else {
                                    // As with the first map, unparseable stored text throws here,
                                    // but by then the first map has already been written.
                                    JSONObject jSONObject4 = new JSONObject(postChecklistsLastCompleted);
                                    jSONObject4.put(orgChecklist.checklistId, format);
                                    str3 = jSONObject4.toString();
                                    Intrinsics.checkNotNullExpressionValue(str3, "cachedPostChecklistsLastCompletedJson.toString()");
                                    AppPrefs appPrefs5 = submitChecklistTask.api;
                                    Intrinsics.checkNotNull(appPrefs5);
                                    appPrefs5.editor.putString("post_checklists_last_completed", str3);
                                    appPrefs5.editor.apply();
                                    companion2 = SubmitChecklistTask.Companion;
                                    String str5 = SubmitChecklistTask.TAG;
                                    stringBuilder2 = new StringBuilder();
                                    stringBuilder2.append("updatedPostChecklistsLastCompletedJson: ");
                                    stringBuilder2.append(str3);
                                    Log.d(str5, stringBuilder2.toString());
                                }
                            }
                            // The success popup uses a custom layout, and setCancelable(false)
                            // stops a back press or an outside touch from closing it.
                            LayoutInflater layoutInflater = vIReviewActivity.getLayoutInflater();
                            Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                            View inflate = layoutInflater.inflate(R.layout.custom_dialog_vi_dismiss, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(vIReviewActivity);
                            builder.setView(inflate);
                            builder.setCancelable(false);
                            // builder.show() creates and shows the dialog in one step, which is
                            // why the findViewById lookups below can reach views from the custom
                            // layout.
                            AlertDialog alertDialog = builder.show();
                            Window window = alertDialog.getWindow();
                            if (window != null) {
                                View decorView = window.getDecorView();
                                if (decorView != null) {
                                    // Color 0 is fully transparent, so only the custom layout's
                                    // own background shows.
                                    decorView.setBackgroundColor(0);
                                }
                            }
                            // The title is the activity's checklistName, a space, then the success
                            // string. Each view lookup is null-checked in case the layout lacks
                            // that id.
                            TextView textView = alertDialog.findViewById(R.id.tvViDismissTitle);
                            StringBuilder stringBuilder4 = new StringBuilder();
                            stringBuilder4.append(vIReviewActivity.checklistName);
                            stringBuilder4.append(' ');
                            stringBuilder4.append(vIReviewActivity.getString(R.string.is_successfully_submitted));
                            CharSequence stringBuilder5 = stringBuilder4.toString();
                            if (textView != null) {
                                textView.setText(stringBuilder5);
                            }
                            TextView textView2 = alertDialog.findViewById(R.id.tvViDismissMessage);
                            if (textView2 != null) {
                                // GONE, so the message neither shows nor takes up space.
                                textView2.setVisibility(View.GONE);
                            }
                            // The button gets the back-to-jobs text and a DialogActionListener
                            // that holds both the dialog and the activity.
                            Button button = alertDialog.findViewById(R.id.buttonViDismiss);
                            if (button != null) {
                                button.setText(vIReviewActivity.getString(R.string.back_to_jobs));
                            }
                            if (button != null) {
                                button.setOnClickListener(new DialogActionListener(alertDialog, vIReviewActivity));
                            }
                            String str6 = VIReviewActivity.logTag;
                            Log.d(str6, "showCompletedChecklistPopup: ");
                            // The analytics event is logged with an empty bundle, and it is
                            // skipped entirely when the activity has no analytics instance.
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics firebaseAnalytics = vIReviewActivity.analytics;
                            if (firebaseAnalytics != null) {
                                firebaseAnalytics.logEvent("vcl_submit_success", bundle);
                            }
                            Log.d(str6, "logFCMSubmittedVCL:");
                            return;
                        }
                        // failed selects the error dialog. When true, the message is the task's
                        // lastResponse and OK runs ChecklistDialogClickListener.defaultAction.
                        // When false, the message is the generic server-unreachable text and OK
                        // runs MiscDialogClickListener.extraAction.
                        boolean failed = submitChecklistTask.failed;
                        try {
                            AlertDialog errorDialog;
                            CharSequence string;
                            DialogInterface.OnClickListener extraAction;
                            if (failed) {
                                // create() rather than show(), so the window background, title,
                                // message and button are all set before the single show call
                                // below.
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(vIReviewActivity);
                                errorDialog = builder2.create();
                                Window window2 = errorDialog.getWindow();
                                Intrinsics.checkNotNull(window2);
                                window2.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                errorDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                                errorDialog.setMessage(submitChecklistTask.lastResponse);
                                Resources resources = submitChecklistTask.resources;
                                Intrinsics.checkNotNull(resources);
                                string = resources.getString(R.string.button_text_ok);
                                extraAction = ChecklistDialogClickListener.defaultAction;
                            } else {
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(vIReviewActivity);
                                errorDialog = builder3.create();
                                Window window3 = errorDialog.getWindow();
                                Intrinsics.checkNotNull(window3);
                                window3.setBackgroundDrawableResource(R.drawable.custom_icon_dialog_background);
                                errorDialog.setTitle(R.string.alertdialog_title_server_unreachable);
                                Resources resources2 = submitChecklistTask.resources;
                                Intrinsics.checkNotNull(resources2);
                                errorDialog.setMessage(resources2.getString(R.string.alertdialog_message_server_unreachable));
                                Resources resources3 = submitChecklistTask.resources;
                                Intrinsics.checkNotNull(resources3);
                                string = resources3.getString(R.string.button_text_ok);
                                extraAction = MiscDialogClickListener.extraAction;
                            }
                            // The chosen listener is attached to the positive button only; both
                            // variants use the same OK text.
                            errorDialog.setButton(DialogInterface.BUTTON_POSITIVE, string, extraAction);
                            errorDialog.show();
                            return;
                        } catch (Exception e) {
                            // Errors while building or showing the error dialog are logged under
                            // the task's tag instead of propagating.
                            String str7 = SubmitChecklistTask.TAG;
                            String message = e.getMessage();
                            Intrinsics.checkNotNull(message);
                            Log.e(str7, message);
                            return;
                        }
                    }
                    // Reached only when the status is not TASK_STATUS_SUCCESS.
                    return;
            }
        } catch (Throwable throwable) {
            // The original Throwable is thrown as is, not wrapped. The throw of the return value
            // is never reached, because rethrow itself always throws.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
