/*
 * Stores a parsed server answer and delivery records in the preferences, then reads them back
 * through AppPrefs and the SollavikUtil helpers. It checks the job list, the pending-POD queue,
 * the lookups by id, the interval, and the scan-check and summary values. Further tests pin down
 * what a failed or non-JSON answer parses to. They also fix the retry-limit thresholds and check
 * the mandatory and post checklists against today's date.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import api.DeliveryConfig;
import api.DeliveryStop;
import api.LineItem;
import api.Order;
import api.OrderBatch;

import app.listeners.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The job list and the POD queue are kept in the preferences file and read back the way the main screen does. */
@RunWith(RobolectricTestRunner.class)
public class JobStoreTest {
    /**
     * Robolectric's application context, so every AppPrefs built in a test shares the same
     * preferences.
     */
    final Context context = RuntimeEnvironment.getApplication();

    static Order job() {
        ArrayList<LineItem> items = new ArrayList<>();
        items.add(new LineItem("i1", "SKU-1", "Box", "", new ArrayList<>(Arrays.asList("A1")), 3, 2, 1, true));
        return new Order("1 Main St", "Ann", "555", "REF1", "2026-12-15", "09:00", "Ring", "In Progress", "",
                "j1", "o1", "Shop", "Z", "1h", items, "d", "", "", "cash", 12.5, 0, 1.5, 2.5, 0, 2, "",
                new DeliveryConfig(), "", "", 0, 0, "", "ORD-1", "", "", "", "", "", "", "", "", "");
    }

    /** A server job-list answer with one delivery. */
    static String answer() throws Exception {
        Order job = job();
        // The interval 30000 is checked again later as the stored "int"; summary and scan_check
        // come back unchanged through their getters.
        return new JSONObject().put("ack", "success").put("jobs", new JSONArray().put(job.toJson())).put("int", 30000)
                .put("pid", 1).put("sole_org_id", "o1").put("tid", "t9").put("stat", "ok").put("orgs", true)
                .put("ord_no", "").put("summary", "{\"All\":{}}").put("scan_check", "true").toString();
    }

    /**
     * Only jobId, time and sbm vary between records; paid is 12.5, which getPodById returns in the
     * test below.
     */
    public static DeliveryStop pod(String jobId, long time, long sbm) {
        return new DeliveryStop("1 Main St", 1.5, 2.5, 10L, 0L, null, null, null, null, null, 12.5, null, null, null, 1, 0L,
                20L, 0L, 0L, 0L, new long[]{5L}, jobId, "Delivered", "Ann", "", "left at door", "", new ArrayList<>(), time,
                sbm, 1L, 0, 0L, "d", null, null, null, true, false, false, 0L, 0.0, 0.0);
    }

    @Test
    public void storedJobListAndPodAreReadBackLikeTheMainScreen() throws Exception {
        // What a result runnable does with an answer: parse it and store it.
        OrderBatch batch = SollavikUtil.parseResult(answer());
        AppPrefs prefs = new AppPrefs(context);
        // The whole batch is stored as JSON and read back below from the "rslt" key.
        prefs.setResult(batch.toJson().toString());
        prefs.setInterval(batch.interval);
        prefs.setSummary(batch.groupCode);
        prefs.setScanCheck(batch.tag);
        prefs.setOrgs(batch.orgsEnabled);
        // The first record has time 0, so it would not count as pending. The second, with time 99
        // and sbm 0, replaces it, so exactly one pending POD with time 99 is expected.
        SollavikUtil.savePodRecord(context, pod("j1", 0L, 0L));
        SollavikUtil.savePodRecord(context, pod("j1", 99L, 0L));   // same job: replaces the first

        // loadJobs: pending PODs (time > 0, sbm == 0) from getPendingPods, jobs from rslt with parseJob.
        AppPrefs read = new AppPrefs(context);
        JSONArray pods = new JSONArray(read.getPendingPods());
        assertEquals(1, pods.length());
        DeliveryStop pending = SollavikUtil.parsePod(pods.getJSONObject(0));
        assertEquals(99L, pending.time);
        JSONArray jobs = new JSONObject(read.pref.getString("rslt", "{}")).getJSONArray("jobs");
        Order job = SollavikUtil.parseJob(jobs.getJSONObject(0));
        // The pending POD and the stored job are joined by their id.
        assertEquals(pending.jobId, job.id);
        // parseJob must rebuild every field toJson wrote, not only the id.
        assertEquals(job().toJson().toString(), job.toJson().toString());

        assertEquals(12.5, SollavikUtil.getPodById(context, "j1").paid, 0);
        assertNull(SollavikUtil.getPodById(context, "j2"));
        assertEquals("REF1", SollavikUtil.getJobById(context, "j1").ref);
        assertEquals(30000, read.pref.getInt("int", 0));
        assertEquals("true", SollavikUtil.getScanCheck(context));
        assertEquals("{\"All\":{}}", SollavikUtil.getSummary(context));
        assertTrue(read.isDashboardConnected());
    }

    @Test
    public void failedAnswerGivesNoJobsAndKeepsTheUploadInterval() throws Exception {
        OrderBatch failed = SollavikUtil.parseResult(
                "{\"ack\":\"failed\",\"message\":{\"title\":\"\",\"content\":\"Invalid IMEI\"}}");
        assertTrue(failed.jobs.isEmpty());
        // A failed answer carries no interval, so the batch holds 60000 instead of the 30000 a
        // good answer sets; pickupId is 0 and tag is "false".
        assertEquals(60000, failed.interval);
        assertEquals(0, failed.pickupId);
        assertEquals("false", failed.tag);
        // A body that is not JSON gives null rather than an empty batch, so a caller has to check
        // for null.
        assertNull(SollavikUtil.parseResult("Service Unavailable"));
    }

    @Test
    public void retryLimitsEndTheBackOffSchedules() {
        // The thresholds: POD uploads pass at 33 tries and exceed the limit at 34, head-to records
        // exceed it at 11 but not at 10, and arrival records exceed it at 11.
        assertFalse(SollavikUtil.exceedsPodRetryLimit(33));
        assertTrue(SollavikUtil.exceedsPodRetryLimit(34));
        assertFalse(SollavikUtil.exceedsHeadRetryLimit(10));
        assertTrue(SollavikUtil.exceedsHeadRetryLimit(11));
        assertTrue(SollavikUtil.exceedsArrivalRetryLimit(11));
    }

    @Test
    public void mandatoryChecksMustBeDoneTodayForEveryOrganisation() throws Exception {
        AppPrefs prefs = new AppPrefs(context);
        // With no mandatory_checklists stored, nothing is required and the check passes.
        assertTrue(SollavikUtil.isMandatoryVclsCompletedToday(context, false, false));   // none required
        prefs.editor.putString("mandatory_checklists", "{\"Org A\":[\"c1\",\"c2\"]}").apply();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        // Dates are compared as yyyyMMdd strings built the same way as today. c2 carries an old
        // date, so the check fails until it also holds today.
        prefs.editor.putString("vcls_last_completed", "{\"c1\":\"" + today + "\",\"c2\":\"20200101\"}").apply();
        assertFalse(SollavikUtil.isMandatoryVclsCompletedToday(context, false, false));
        // With the first flag true, the check passes whatever is stored.
        assertTrue(SollavikUtil.isMandatoryVclsCompletedToday(context, true, false));     // demo mode
        // isChecklistCompleted looks at one id only, so c1 counts as done while c2 keeps the
        // overall check failing.
        assertTrue(SollavikUtil.isChecklistCompleted(context, "c1"));
        prefs.editor.putString("vcls_last_completed", "{\"c1\":\"" + today + "\",\"c2\":\"" + today + "\"}").apply();
        assertTrue(SollavikUtil.isMandatoryVclsCompletedToday(context, false, false));

        // No post_checklists key means no post checklist is required.
        assertTrue(SollavikUtil.isPostChecklistNotRequired(context));
        prefs.editor.putString("post_checklists", "{\"Org A\":[\"c3\"]}").apply();
        assertFalse(SollavikUtil.isPostChecklistNotRequired(context));
        assertFalse(SollavikUtil.isPostChecklistDone(context));
        // Post checklists keep their own completion map, separate from vcls_last_completed.
        prefs.editor.putString("post_checklists_last_completed", "{\"c3\":\"" + today + "\"}").apply();
        assertTrue(SollavikUtil.isPostChecklistDone(context));
    }
}
