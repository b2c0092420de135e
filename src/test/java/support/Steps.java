/*
 * Drives the app under Robolectric the way a driver and the system would. It seeds the app's
 * preference file as a registered, tracking driver, builds the job list and POD activities with
 * Robolectric, and simulates taps, dialog presses, menu touches, scanner and camera results and
 * signature strokes. Everything runs on the paused main looper, so each action ends with idle() to
 * let posted work run before the test checks anything; waitFor also polls for background work.
 * Preferences must be written before a screen is built, so that its setup sees them. Results for
 * started activities come from Robolectric's record of starts, in order, past request code 100.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import api.Order;
import api.SollavikApi;
import app.events.SollavikUtil;
import app.listeners.AppPrefs;
import com.sollavik.app.R;
import com.sollavik.app.SollavikMainActivity;
import com.sollavik.app.SollavikPodActivity;

/**
 * What the tests do with the app under Robolectric: the driver's state, starting screens as the app starts them, and
 * what a user (or the system) does on them.
 */
public final class Steps {
    /** zxing's IntentIntegrator request code. */
    public static final int SCANNER = 49374;

    /**
     * Static helpers only; never instantiated.
     */
    private Steps() {
    }

    // ---- the registered driver dev-0001 of the stand-in server

    public static SharedPreferences prefs() {
        // The app's preference file; every helper below writes it with commit(), which stores
        // synchronously, so the values are in place before the next screen is built.
        return context().getSharedPreferences("com.sollavik.app.Pref", Context.MODE_PRIVATE);
    }

    /** The data file's driver, registered before. */
    public static void registeredDriver() {
        // Must run before jobList() or pod(), since the activities read these values while they
        // are set up.
        prefs().edit().putString("did", StandInServerRule.DRIVER).putBoolean("opened", true).commit();
    }

    /** The job list screen, started as the launcher starts it. */
    public static SollavikMainActivity jobList() {
        // setup() takes the activity through create, start, resume and visible, as a launch does;
        // downloads it starts may still be running when this returns.
        return Robolectric.buildActivity(SollavikMainActivity.class).setup().get();
    }

    /**
     * Tracking started in an earlier session: the job list downloads the driver's six jobs (EP-01). Today's mandatory
     * vehicle check is done (no blocker covers the list), and the last location lies near the jobs.
     */
    public static SollavikMainActivity startedJobList() throws Exception {
        registeredDriver();
        // Locale.US keeps the eight digits (year, month, day) independent of the default locale,
        // so the vc-1 entry is keyed on today's date.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        prefs().edit().putBoolean("started", true).putString("vcls_last_completed", new JSONObject().put("vc-1", today).toString())
                .putString("prev_loc", new JSONObject().put("lat", 1.30).put("lng", 103.80).put("time", 1L).toString()).commit();
        SollavikMainActivity list = jobList();
        // Returns only once the refresh flag has cleared and all six jobs are loaded; if either
        // never happens, waitFor fails the test after 15 s.
        waitFor(() -> !list.refreshPending && list.jobs.size() == 6);
        return list;
    }

    /** Taps the job's row of the job list. */
    public static void tapJob(SollavikMainActivity list, String jobId) {
        ListView rows = list.jobListView;
        // The row position is the job's index in the adapter's displayedJobs; it is -1 when the
        // job is not shown, and the assert then fails naming the id.
        int p = ids(list.jobAdapter.displayedJobs).indexOf(jobId);
        assertTrue("no row " + jobId, p >= 0);
        // The row view is made by the adapter instead of taken from the laid-out list, so the
        // click works even with no layout pass; the position doubles as the id.
        rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        idle();
    }

    /** The driver's job from the stand-in server (EP-01), stored as the job list stores its answer. */
    public static Order job(String id) {
        prefs().edit().putString("did", StandInServerRule.DRIVER).commit();
        // Fetches the driver's jobs synchronously on the test thread, then stores the answer
        // through AppPrefs so getJobById looks the job up in that stored list.
        String answer = SollavikApi.startOrRefreshJob(StandInServerRule.DRIVER, "", 2, context());
        AppPrefs stored = new AppPrefs(context());
        stored.setResult(answer);
        // setResult fills AppPrefs' editor; this commit writes it before getJobById runs,
        // otherwise the lookup would find nothing.
        stored.editor.commit();
        Order job = SollavikUtil.getJobById(context(), id);
        assertNotNull("job " + id + " in the stored list", job);
        return job;
    }

    /** The intent the job list starts the POD screen with (request code 0). */
    public static Intent podIntent(SollavikMainActivity list, Order job) {
        // The app builds the intent itself; it is read back from Robolectric's record of starts,
        // so it carries exactly the extras the app sets.
        list.startPodActivity(job, false, false);
        ShadowActivity.IntentForResult started = nextForResult(list);
        assertEquals(0, started.requestCode);
        // Robolectric lists the same start among the plain starts too: taken off, so that a test's next start is its own.
        shadowOf(list).getNextStartedActivity();
        return started.intent;
    }

    /**
     * Builds the POD screen from the job list's intent, then idles so that work posted during
     * setup has run before the test looks.
     */
    public static SollavikPodActivity pod(Intent intent) {
        SollavikPodActivity pod = Robolectric.buildActivity(SollavikPodActivity.class, intent).setup().get();
        idle();
        return pod;
    }

    // ---- screens

    public static Application context() {
        // The one Robolectric application, so preferences, permissions and packages set through it
        // are the ones the app sees.
        return RuntimeEnvironment.getApplication();
    }

    public static String string(int id, Object... args) {
        // Applies the format arguments as the app does, so tests compare against the exact texts
        // the app builds.
        return context().getString(id, args);
    }

    public static void grant(String... permissions) {
        // Granted on the application's shadow, which is where the activities' permission checks
        // look.
        shadowOf(context()).grantPermissions(permissions);
    }

    public static void idle() {
        // Runs every task already due on the paused main looper; posts delayed into the future
        // stay queued until the clock moves (waitFor with a step).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; background work runs on its own threads (bounded: 15 s). */
    public static void waitFor(BooleanSupplier condition) {
        // Duration.ZERO: the paused clock never moves, only due tasks run.
        waitFor(condition, Duration.ZERO);
    }

    /** The same, moving the paused clock on by step each round (for delayed posts: retries, timers). */
    public static void waitFor(BooleanSupplier condition, Duration step) {
        // The deadline uses the real wall clock, because the looper's clock only moves when the
        // test moves it and could never reach a deadline.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // With a step, the clock moves first, so posts delayed by up to a step become due;
            // e.g. a 1 s step lets a 3 s retry run on the third round.
            if (!step.isZero()) shadowOf(Looper.getMainLooper()).idleFor(step);
            idle();
            // Checked after each idle, so a condition that already holds returns after one round.
            if (condition.getAsBoolean()) return;
            // Fails with "timed out" once 15 s of real time have passed without the condition.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the background threads time before the next round.
            SystemClock.sleep(20);
        }
    }

    // ---- dialogs

    /** The dialog shown last (null if none). */
    public static Dialog dialog() {
        // Idles first, so a dialog the last action posted is already shown.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    public static String title(Dialog d) {
        // Null when the dialog has no appcompat title view, such as a dialog without a title.
        TextView t = d.findViewById(androidx.appcompat.R.id.alertTitle);
        return t == null ? null : t.getText().toString();
    }

    /**
     * which is a DialogInterface.BUTTON_* constant; only androidx AlertDialogs can be pressed,
     * other dialogs fail the cast.
     */
    public static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /** A button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public static void press(int which) {
        press(dialog(), which);
    }

    public static void click(Dialog d, int viewId) {
        // A view id the dialog lacks makes findViewById return null and the click throw.
        d.findViewById(viewId).performClick();
        idle();
    }

    /** Picks row i of a list dialog. */
    public static void choose(Dialog d, int position) {
        ListView lv = ((AlertDialog) d).getListView();
        // As in tapJob, the row view comes from the adapter, so no layout pass is needed.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /** Types into the text dialog shown last (custom_edittext_dialog) and presses its OK button. */
    public static void enter(String text) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.etCustomEtDialog)).setText(text);
        // The text is set first, so the OK handler reads it when the click runs.
        click(d, R.id.buttonCustomEtDialogOk);
    }

    /** The shown, non-empty texts under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons and EditTexts are TextViews too, so their labels and contents are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Depth-first, so texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The dialog is up and shows this text. */
    public static boolean showing(Dialog d, String text) {
        // contains() on the list compares whole strings, so text must equal one view's full text,
        // not part of it.
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    // ---- menus (custom_menu_options: a RecyclerView whose rows react to a touch, GestureClickListener)

    /** Taps, as a finger, the row of the menu dialog shown last that shows this text. */
    public static void tapMenu(String text) {
        RecyclerView rv = dialog().findViewById(R.id.rvMenuOptions);
        assertNotNull("a menu is shown", rv);
        // The dialog's RecyclerView has no child rows until measured and laid out; 480 px wide and
        // at most 4000 px tall makes it bind the rows and place them, so they can be found and hit
        // at real coordinates.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (texts(row).contains(text)) {
                // The row's centre in the RecyclerView's coordinates; e.g. a row at top 96, 48
                // high and 480 wide gives (240, 120).
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // Sent to the RecyclerView rather than the row, so the list's touch handling sees
                // the whole gesture; the UP follows 40 ms later, well inside a tap.
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        // Only rows placed within the 4000 px height are searched.
        throw new AssertionError("no menu entry " + text);
    }

    public static void tapMenu(int label) {
        tapMenu(string(label));
    }

    /** Clicks the view that opens a menu, then taps its entry. */
    public static void menu(View button, String entry) {
        // Idles before tapMenu, so the menu dialog is up when dialog() reads the latest one.
        button.performClick();
        idle();
        tapMenu(entry);
    }

    public static void menu(View button, int entry) {
        menu(button, string(entry));
    }

    // ---- activities started for a result, and the results the system hands back

    /** The next activity started for a result, past the job list's battery-optimisation prompt (request code 100). */
    public static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            // Each call takes a record off Robolectric's queue, so a skipped prompt is gone for
            // later calls.
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode == 100);
        // Fails when the queue empties with nothing but request code 100 starts in it.
        assertNotNull("an activity was started for a result", started);
        return started;
    }

    /** The activity started last for a result returns. */
    public static void answer(Activity activity, int resultCode, Intent result) {
        // Hands the result to the next start recorded (past request code 100), so the activity's
        // result callback runs with that start's request code.
        shadowOf(activity).receiveResult(nextForResult(activity).intent, resultCode, result);
        idle();
    }

    /** The scanner (zxing) returns a code: the activity result the way zxing builds it. */
    public static void scan(Activity activity, String code) {
        ShadowActivity.IntentForResult started = nextForResult(activity);
        // The start must come from zxing's IntentIntegrator, or the assert fails.
        assertEquals(SCANNER, started.requestCode);
        // The extras IntentIntegrator.parseActivityResult reads the code and format from.
        Intent data = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A camera app for ACTION_IMAGE_CAPTURE; its photo is the file the test writes. */
    public static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        // CATEGORY_DEFAULT is needed because implicit starts only resolve activities whose filters
        // carry it.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    public static void writeJpeg(String path) throws Exception {
        // A small but real JPEG, so code that decodes the photo gets a 40 by 30 image and not a
        // decode failure.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A stroke across a signature pad. */
    public static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        // DOWN at (20, 20), ten moves of +15, +5 every 20 ms (the tenth at (170, 70)), then UP
        // there at 300 ms: a stroke the pad draws.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 170, 70, 0));
        idle();
    }

    /**
     * Keeps the list's order, so an index here is the row position.
     */
    public static List<String> ids(List<Order> jobs) {
        List<String> ids = new ArrayList<>();
        for (Order job : jobs) ids.add(job.id);
        return ids;
    }
}
