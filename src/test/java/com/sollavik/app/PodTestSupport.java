package com.sollavik.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import api.Order;
import api.SollavikApi;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import support.StandInServerRule;

/** Opens jobs on the POD screen the way the job list does, and taps its menus and dialogs. */
final class PodTestSupport {

    private PodTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The registered driver's job list from the stand-in server, stored as the job list stores it. */
    static Order job(String id) {
        new AppPrefs(context()).pref.edit().putString("did", StandInServerRule.DRIVER).commit();
        String answer = SollavikApi.startOrRefreshJob(StandInServerRule.DRIVER, "", 2, context());
        AppPrefs prefs = new AppPrefs(context());
        prefs.setResult(answer);
        prefs.editor.commit();
        Order job = SollavikUtil.getJobById(context(), id);
        assertNotNull("job " + id + " in the stored list", job);
        return job;
    }

    /** The job list screen, started as the launcher starts it. */
    static SollavikMainActivity jobList() {
        // On a device the manifest's FirebaseInitProvider and MlKitInitProvider run at process start;
        // Robolectric runs no content providers.
        if (com.google.firebase.FirebaseApp.getApps(context()).isEmpty()) com.google.firebase.FirebaseApp.initializeApp(context());
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(context());
        return Robolectric.buildActivity(SollavikMainActivity.class).setup().get();
    }

    /** The intent the job list starts the POD screen with (request code 0). */
    static Intent podIntent(SollavikMainActivity list, Order job) {
        list.startPodActivity(job, false, false);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertTrue(started.requestCode == 0);
        shadowOf(list).getNextStartedActivity();
        return started.intent;
    }

    static ActivityController<SollavikPodActivity> pod(Intent intent) {
        ActivityController<SollavikPodActivity> controller = Robolectric.buildActivity(SollavikPodActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background work runs on HandlerThreads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            idle();
        }
    }

    static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    static void button(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        idle();
    }

    /** Taps the row of the shown menu dialog whose text starts with the given text. */
    static void tapRow(String text) {
        RecyclerView list = dialog().findViewById(R.id.rvMenuOptions);
        assertNotNull(list);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            View row = list.getLayoutManager().findViewByPosition(position);
            if (row != null && textOf(row).startsWith(text)) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static String string(int id, Object... args) {
        return context().getString(id, args);
    }

    /** A camera app for ACTION_IMAGE_CAPTURE; the photo itself is the file the test writes. */
    static void installCamera() throws Exception {
        forgetFileRoots();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /**
     * FileProvider keeps the roots of the first data directory it saw in a static cache, but each
     * Robolectric test has its own data directory.
     */
    static void forgetFileRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void writeJpeg(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Delivers the result of the activity the screen started last, as the system does. */
    static void answer(Activity activity, int resultCode, Intent result) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("an activity was started for a result", started);
        shadowOf(activity).receiveResult(started.intent, resultCode, result);
        idle();
    }
}
