/*
 * Answers dialog buttons for three activity types, with kind selecting both the cast and the
 * action. On the main activity it stops the POD flow and may show a rating prompt. On the mass POD
 * screen it clears the signature and photo state and runs a background job. On the checklist
 * screen it finishes with an OK result.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.R;
import com.sollavik.app.activity.MassPodActivity;
import com.sollavik.app.activity.VIChecklistActivity;

import base.ActivityBase;

import background.OpenedRunnable;

import java.util.concurrent.Executors;

/**
 * kind fixes the owner type: 0 SollavikMainActivity, 1 MassPodActivity, anything else
 * VIChecklistActivity. A mismatch throws ClassCastException.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public MainDialogClickListener(final ActivityBase activity, final int kind) {
        this.kind = kind;
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                classContext0((SollavikMainActivity) owner);
                return;
            case 1:
                // The button index from onClick is also used as the photoTaken key here.
                classContext1((MassPodActivity) owner, i);
                return;
            default:
                classContext2((VIChecklistActivity) owner);
        }
    }

    private void classContext1(MassPodActivity podActivity, int n2) {
        String string2 = podActivity.getApplicationContext().getString(R.string.darryl_action_signature_removed);
        podActivity.showSnackbar(string2);
        // Only an existing key is set to false; a missing key is not added.
        if (podActivity.photoTaken.containsKey(n2)) {
            podActivity.photoTaken.put(n2, false);
        }
        podActivity.signedTime = 0L;
        podActivity.signaturePath = "";
        podActivity.submitted = false;
        podActivity.updatePodImages();
        // Each click creates a new single-thread executor. The runnable, in mode 3, runs off the
        // main thread and is given a main-looper Handler.
        Executors.newSingleThreadExecutor().execute(new OpenedRunnable(podActivity, new Handler(Looper.getMainLooper()), 3));
    }

    private void classContext0(SollavikMainActivity mainActivity) {
        mainActivity.stopPod();
        // A missing timestamp reads as 0, so with no stored time the elapsed-time check passes.
        long lastDeviceIdTimestamp = mainActivity.sessionPrefs.pref.getLong("did_timestamp", 0L);
        // The rating dialog appears only when review is on, the app is not yet rated, and at least
        // cleanupIntervalMillis have passed since the stored timestamp. For example, with a stored
        // value of 1000 and an interval of 500, the check passes once the clock reads 1500.
        if (mainActivity.sessionPrefs.pref.getBoolean("review", false)) {
            if(!mainActivity.sessionPrefs.pref.getBoolean("is_rated", false)) {
                if (System.currentTimeMillis() - lastDeviceIdTimestamp >= mainActivity.cleanupIntervalMillis) {
                    if (mainActivity.alertDialog != null && mainActivity.alertDialog.isShowing()){
                        mainActivity.alertDialog.dismiss();
                    }
                    mainActivity.showRatingDialog();
                }
            }
        }
    }

    private void classContext2(final VIChecklistActivity vIChecklistActivity) {
        vIChecklistActivity.setResult(Activity.RESULT_OK, new Intent());
        vIChecklistActivity.finish();
        return;
    }
}
