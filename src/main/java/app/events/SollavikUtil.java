/*
 * Static helpers shared by the app's screens and background jobs, with the private preferences
 * file as their shared state. The job list is kept there as the raw server JSON under "rslt" and
 * parsed on every read. The upload queues ("pods", "head", "arr") are JSON arrays of records keyed
 * by "id", rewritten whole by the synchronized saveRecord. Vehicle checks compare "yyyyMMdd"
 * strings stored in AppPrefs with today(). Job cards are HTML put together from line, join and
 * icon, and the remaining helpers wrap Android APIs for files, bitmaps, permissions and
 * broadcasts. The static jobs list is the one piece of in-memory state.
 */
package app.events;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.DeliveryConfig;
import api.DeliveryStop;
import api.FailedDelivery;
import api.LineItem;
import api.Order;
import api.OrderBatch;
import api.RetryRecord;
import app.listeners.AppPrefs;
import com.sollavik.app.SollavikPodActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app-wide static helpers: the job list and the upload queues kept in the preferences file
 * com.sollavik.app.Pref (keys rslt, pods, head, arr), the media folders, vehicle check state,
 * the HTML of the job cards, permissions, bitmaps and local broadcasts.
 */
public class SollavikUtil {
    /**
     * Every queue and cache here reads and writes through this one file via prefs().
     */
    public static final String PREFS = "com.sollavik.app.Pref";
    /**
     * Sent as "ver" in buildLocationParams and stored as gcm_app_ver by registerFcmToken.
     */
    public static final String APP_VERSION = "4.7.0";

    /**
     * The job list handed to the pickup scanners. The scanners count scanned labels on these
     * same Order objects.
     */
    public static ArrayList<Order> jobs;

    public static SharedPreferences prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        return context.getSharedPreferences(PREFS, 0);
    }

    // ---------------------------------------------------------------- job-list result and records

    /**
     * Parses a job-list answer of the server (or the rslt cache): jobs, int, pid, sole_org_id,
     * tid, stat, sole_org_name, label, orgs, ord_no, summary and scan_check. A failed answer
     * gives a batch without jobs; text that is not JSON gives null.
     */
    public static OrderBatch parseResult(String content) {
        try {
            JSONObject json = new JSONObject(content);
            ArrayList<Order> orders = new ArrayList<>();
            // isNull is true both for a missing key and for JSON null, so either gives the default
            // below. A "jobs" value that is not an array throws, and the whole parse then returns
            // null.
            if (!json.isNull("jobs")) {
                JSONArray array = json.getJSONArray("jobs");
                for (int i = 0; i < array.length(); i++) {
                    // A job that cannot be read is dropped, so one bad job does not lose the rest
                    // of the list.
                    Order order = parseJob(array.getJSONObject(i));
                    if (order != null) {
                        orders.add(order);
                    }
                }
            }
            // Missing fields take defaults: an interval of 60000, pid 0, empty strings, and orgs
            // false unless present and true. For example, "{}" gives a batch with no jobs and an
            // interval of 60000.
            OrderBatch batch = new OrderBatch(orders, json.isNull("int") ? 60000 : json.getInt("int"),
                    json.isNull("pid") ? 0 : json.getInt("pid"), text(json, "sole_org_id", ""), text(json, "tid", ""),
                    text(json, "stat", ""), text(json, "sole_org_name", ""), text(json, "label", ""),
                    !json.isNull("orgs") && json.getBoolean("orgs"), text(json, "ord_no", ""));
            batch.groupCode = text(json, "summary", "");
            batch.tag = text(json, "scan_check", "false");
            return batch;
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static String text(JSONObject json, String key, String fallback) {
        // The isNull check comes first because optString would turn a JSON null into the text
        // "null". Non-string values come back as text, so 42 gives "42".
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }

    /**
     * One job of the job list (Order.toJson keys), or null when it cannot be read.
     */
    public static Order parseJob(JSONObject json) {
        try {
            // Errors are logged and give null, which parseResult treats as a job to skip.
            return Order.fromJson(json);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static DeliveryStop parsePod(JSONObject json) {
        try {
            return DeliveryStop.fromJson(json);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static FailedDelivery parseHeadRecord(JSONObject json) {
        try {
            return FailedDelivery.fromJson(json);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static RetryRecord parseArrivalRecord(JSONObject json) {
        try {
            return RetryRecord.fromJson(json);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return null;
        }
    }

    /**
     * Adds the record to the JSON array stored under key, replacing the entry with the same "id".
     * Synchronized: several background jobs save at once (one arrival coroutine per mass POD job),
     * and each read-modify-write of the array must see the others' entries.
     */
    public static synchronized void saveRecord(Context context, String key, String id, JSONObject record) {
        // The array is rebuilt rather than edited in place, so the order is kept and only the
        // first entry with the same id is replaced; any later duplicates stay. A null id never
        // matches, so its record is always appended. Example: with [{"id":"a"},{"id":"b"}] stored,
        // saving "b" gives [a, record], and saving "c" appends after b.
        SharedPreferences sp = prefs(context);
        JSONArray saved = new JSONArray();
        try {
            JSONArray array = new JSONArray(sp.getString(key, "[]"));
            boolean replaced = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                if (!replaced && id != null && id.equals(entry.optString("id"))) {
                    saved.put(record);
                    replaced = true;
                } else {
                    saved.put(entry);
                }
            }
            if (!replaced) {
                saved.put(record);
            }
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            // Stored text that is not a JSON array is dropped and replaced by an array holding
            // only this record.
            saved = new JSONArray().put(record);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // read inside this lock already sees the new array.
        sp.edit().putString(key, saved.toString()).apply();
    }

    /**
     * The entry with the given "id" of the JSON array stored under key, or null.
     */
    public static JSONObject findRecord(Context context, String key, String id) {
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // Returns the first match. The object is freshly parsed, so changing it does not
                // update the store; save it back with saveRecord for that.
                if (id != null && id.equals(entry.optString("id"))) {
                    return entry;
                }
            }
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * Stores the POD of a job in the upload queue "pods" (one entry per job id).
     */
    public static void savePodRecord(Context context, DeliveryStop pod) {
        if (pod != null) {
            // A null POD is ignored. The key is the POD's jobId, so saving again for the same job
            // replaces the queued POD.
            saveRecord(context, "pods", pod.jobId, pod.toJson());
        }
    }

    public static DeliveryStop getPodById(Context context, String jobId) {
        JSONObject record = findRecord(context, "pods", jobId);
        return record == null ? null : parsePod(record);
    }

    /**
     * Stores a head-to record in the queue "head" (one entry per job id).
     */
    public static void saveHeadRecord(Context context, FailedDelivery record) {
        if (record != null) {
            saveRecord(context, "head", record.id, record.toJson());
        }
    }

    /**
     * Stores an arrival record in the queue "arr" (one entry per job id).
     */
    public static void saveArrivalRecord(Context context, RetryRecord record) {
        if (record != null) {
            saveRecord(context, "arr", record.id, record.toJson());
        }
    }

    /**
     * A POD is retried on a growing schedule up to 33 tries (1-5 every minute ... 20-33 every 6
     * hours); past that it is never sent again.
     */
    public static boolean exceedsPodRetryLimit(int tries) {
        // Try 33 is still allowed and try 34 is over the limit.
        return tries > 33;
    }

    /**
     * Head-to and arrival records are retried once a minute up to 10 tries.
     */
    public static boolean exceedsHeadRetryLimit(int tries) {
        // Tries 1 to 10 are allowed, so the 11th is refused.
        return tries > 10;
    }

    public static boolean exceedsArrivalRetryLimit(int tries) {
        return tries > 10;
    }

    /**
     * The job with the given id in the stored job list (rslt), or null.
     */
    public static Order getJobById(Context context, String jobId) {
        // Parses the whole stored list on every call, and a null jobId never matches.
        for (Order order : getStoredJobs(context)) {
            if (order.id != null && order.id.equals(jobId)) {
                return order;
            }
        }
        return null;
    }

    public static ArrayList<Order> getStoredJobs(Context context) {
        // Each call returns new Order objects parsed from "rslt", separate from the static jobs
        // list. An unreadable or missing result gives an empty list.
        OrderBatch batch = parseResult(prefs(context).getString("rslt", "{}"));
        return batch == null ? new ArrayList<Order>() : batch.jobs;
    }

    /**
     * True when the stored job list still holds a job in progress.
     */
    public static boolean isPendingJobs(Context context) {
        for (Order order : getStoredJobs(context)) {
            // Only the exact status text "In Progress" counts.
            if ("In Progress".equals(order.stat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The job list kept for the pickup scanner, never null.
     */
    public static ArrayList<Order> getSavedJoblist() {
        // Created on first use, and the same list is returned every time afterwards, so callers
        // share and modify one list.
        if (jobs == null) {
            jobs = new ArrayList<>();
        }
        return jobs;
    }

    /**
     * The job summary of the last job-list result (pref "summary"), "" when none came.
     */
    public static String getSummary(Context context) {
        // Read from its own preference key, not from the batch parsed out of "rslt".
        return prefs(context).getString("summary", "");
    }

    /**
     * "true" when the server asks the pickup scanner to check codes against the job list.
     */
    public static String getScanCheck(Context context) {
        return prefs(context).getString("scan_check", "false");
    }

    /**
     * A few local jobs for the demo tour: a delivery, a collection and a delivery with items.
     * Nothing of them is sent to the server.
     */
    public static ArrayList<Order> createDemoJobs(Context context) {
        ArrayList<Order> demo = new ArrayList<>();
        // Dated today, so the demo jobs always fall on the current day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        ArrayList<LineItem> items = new ArrayList<>();
        items.add(new LineItem("demo-item-1", "SKU-1001", "Carton of bottled water", 2));
        items.add(new LineItem("demo-item-2", "SKU-1002", "Box of printer paper", 1));
        demo.add(demoJob("demo-1", "d", "21 Harbour Road", "Alex Tan", "DEMO-0001", today, "09:00 - 12:00",
                "Leave at the front desk", new ArrayList<LineItem>(), 0));
        demo.add(demoJob("demo-2", "c", "8 Market Street", "Sam Lee", "DEMO-0002", today, "12:00 - 15:00",
                "", new ArrayList<LineItem>(), 0));
        demo.add(demoJob("demo-3", "d", "140 Park Avenue", "Jordan Lim", "DEMO-0003", today, "15:00 - 18:00",
                "Call on arrival", items, 25.0));
        return demo;
    }

    public static Order demoJob(String id, String type, String address, String name, String ref, String date, String time,
                                String inst, ArrayList<LineItem> items, double payAmt) {
        // The payment method is "cash" only when an amount is given, which is what makes the cash
        // icon appear in buildJobIconsHtml.
        return new Order(address, name, "+6500000000", ref, date, time, inst, "In Progress", "", id, "demo", "",
                "", "", items, type, "", "Demo Company", payAmt > 0 ? "cash" : "", payAmt, 0, 0, 0, 0, 0, "",
                new DeliveryConfig(), "", "", 0, 0, "", ref, "", "", "", "", "", "", "", "", "");
    }

    // ---------------------------------------------------------------- vehicle checks

    public static String today() {
        // Default locale and the device's time zone. The format matches the stored completion
        // dates, so checks reduce to string equality.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * True when the checklist's completion date in the given record ({checklistId: "yyyyMMdd"}) is
     * today.
     */
    public static boolean isCompletedToday(String completedJson, String checklistId) {
        try {
            // A missing id gives "" from optString, which never equals today(). A completion
            // stored on any other day fails the same way, so a check must be redone each day.
            if (completedJson == null || completedJson.isEmpty()) {
                return false;
            }
            return today().equals(new JSONObject(completedJson).optString(checklistId));
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return false;
        }
    }

    public static boolean isChecklistCompleted(Context context, String checklistId) {
        return isCompletedToday(new AppPrefs(context).getVclsLastCompleted(), checklistId);
    }

    /**
     * True when every checklist id of the organisations in the given requirement ({orgName:
     * [checklistId, ...]}) was completed today per the given record. No requirement counts as done.
     */
    public static boolean allCompletedToday(String required, String completedJson) {
        try {
            if (required == null || required.isEmpty()) {
                return true;
            }
            // Each key is an organisation whose array lists checklist ids, and every id of every
            // organisation must be done today. An organisation with an empty array adds no
            // requirement.
            JSONObject orgs = new JSONObject(required);
            Iterator<String> keys = orgs.keys();
            while (keys.hasNext()) {
                JSONArray ids = orgs.getJSONArray(keys.next());
                for (int i = 0; i < ids.length(); i++) {
                    if (!isCompletedToday(completedJson, ids.getString(i))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return true;
        }
    }

    /**
     * The mandatory start-of-day checks (pref mandatory_checklists) are all done today. Demo mode
     * and read-only screens are never held up.
     */
    public static boolean isMandatoryVclsCompletedToday(Context context, boolean demoMode, boolean readOnly) {
        if (demoMode || readOnly) {
            return true;
        }
        AppPrefs session = new AppPrefs(context);
        return allCompletedToday(session.getMandatoryChecklists(), session.getVclsLastCompleted());
    }

    /**
     * Every end-of-day check (pref post_checklists, same shape as mandatory_checklists) is done
     * today.
     */
    public static boolean isPostChecklistDone(Context context) {
        AppPrefs session = new AppPrefs(context);
        // Checks whether anything is required before comparing completion dates.
        return !isPostChecklistNotRequired(context)
                && allCompletedToday(session.getPostChecklists(), session.getPostChecklistsLastCompleted());
    }

    /**
     * No end-of-day check is set for any organisation of the driver.
     */
    public static boolean isPostChecklistNotRequired(Context context) {
        try {
            String required = new AppPrefs(context).getPostChecklists();
            if (required == null || required.isEmpty()) {
                return true;
            }
            JSONObject orgs = new JSONObject(required);
            Iterator<String> keys = orgs.keys();
            while (keys.hasNext()) {
                // One organisation with a non-empty array is enough to make the end-of-day check
                // required.
                if (orgs.getJSONArray(keys.next()).length() > 0) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return true;
        }
    }

    /**
     * Nothing in the app records a skipped end-of-day check, so it is never skipped.
     */
    public static boolean isPostChecklistSkipped(Context context) {
        return false;
    }

    // ---------------------------------------------------------------- job cards

    /**
     * The address block of a job card: company in bold, the address, then zone, name and reference
     * and the time frame, each on its own line when present.
     */
    public static String buildAddressHtml(Context context, String company, String address, String zone, String name,
                                          String ref, String status, String time) {
        StringBuilder html = new StringBuilder();
        line(html, company, true);
        line(html, address, false);
        // Joins with " · " and drops empty parts, so zone "", name "Alex" and ref "R1" give "Alex
        // · R1".
        line(html, join(" \u00b7 ", zone, name, ref), false);
        line(html, time, false);
        return html.toString();
    }

    /**
     * An updated job (review mode 16): the regular address block.
     */
    public static String buildPendingJobAddressHtml(Context context, String company, String address, String zone, String ago,
                                                    String name, String ref, String status, String reviewStatus, String time,
                                                    String type, double payAmt, String inst, ArrayList<LineItem> items,
                                                    String tel, String att, int sticky, String linkedId) {
        return buildAddressHtml(context, company, address, zone, name, ref, status, time);
    }

    public static String buildUpdatedJobAddress(Context context, String company, String address, String zone, String ago,
                                                String name, String ref, String status, String reviewStatus, String time,
                                                String type, Double payAmt, String inst, ArrayList<LineItem> items,
                                                String tel, String att, int sticky, String linkedId) {
        return buildAddressHtml(context, company, address, zone, name, ref, status, time);
    }

    /**
     * An open job (review mode 32): company, address, vendor and zone, the time frame and the
     * offered amount.
     */
    public static String buildCompletedJobAddressHtml(Context context, String company, String address, String vendor,
                                                      String zone, String time, double offer) {
        StringBuilder html = new StringBuilder();
        line(html, company, true);
        line(html, address, false);
        line(html, join(" \u00b7 ", vendor, zone), false);
        line(html, time, false);
        // An offer of 0 or below adds no line. The amount is printed with two decimals in the
        // default locale, so 12.5 shows as "12.50" (or "12,50" in some locales).
        if (offer > 0) {
            line(html, String.format(Locale.getDefault(), "%.2f", offer), true);
        }
        return html.toString();
    }

    public static String buildOpenJobAddress(Context context, String company, String address, String vendor, String zone,
                                             String time, Double offer) {
        // A null offer counts as 0, so no amount line is shown.
        return buildCompletedJobAddressHtml(context, company, address, vendor, zone, time, offer == null ? 0 : offer);
    }

    /**
     * A grabbed job (review mode 64): the open-job block with the job date before the time frame.
     */
    public static String buildUnroutedJobAddressHtml(Context context, String company, String address, String vendor,
                                                     String zone, String date, String reviewStatus, String time, String type,
                                                     double payAmt, double offer, String inst, ArrayList<LineItem> items,
                                                     String tel, String att, int sticky, String linkedId) {
        // Puts date and time on one line with a space, and an empty date leaves just the time.
        return buildCompletedJobAddressHtml(context, company, address, vendor, zone, join(" ", date, time), offer);
    }

    public static String buildReviewJobAddress(Context context, String company, String address, String vendor, String zone,
                                               String date, String reviewStatus, String time, String type, Double payAmt,
                                               Double offer, String inst, ArrayList<LineItem> items, String tel, String att,
                                               int sticky, String linkedId) {
        return buildCompletedJobAddressHtml(context, company, address, vendor, zone, join(" ", date, time),
                offer == null ? 0 : offer);
    }

    public static void line(StringBuilder html, String text, boolean bold) {
        // Empty values add nothing, and the separator goes only between lines, so the HTML never
        // starts or ends with a break.
        if (text == null || text.isEmpty()) {
            return;
        }
        if (html.length() > 0) {
            html.append("<br>");
        }
        // htmlEncode escapes characters such as <, > and &, so names and addresses show as written
        // instead of being read as markup.
        html.append(bold ? "<b>" : "").append(android.text.TextUtils.htmlEncode(text)).append(bold ? "</b>" : "");
    }

    public static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are skipped and the separator goes only between kept parts, so
            // all-empty input gives "".
            if (part != null && !part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(part);
            }
        }
        return joined.toString();
    }

    /**
     * The icon row of a job card as img tags that ActivityImageGetter resolves: items, phone,
     * cash to collect, instructions, attachment, sticky job, and the arrow to its linked job
     * (a delivery points up to its collection, a collection down). Icons are separated by spaces.
     */
    public static String buildJobIconsHtml(String type, double payAmt, String inst, ArrayList<LineItem> items, String tel,
                                           String att, int sticky, String linkedId) {
        // Icons always appear in this fixed order. For example, a job with a phone number and cash
        // to collect gives the phone tag followed by the cash tag.
        StringBuilder html = new StringBuilder();
        if (items != null && !items.isEmpty()) {
            icon(html, "new_box_job_icon.png");
        }
        if (tel != null && !tel.isEmpty()) {
            icon(html, "new_phone_job_icon.png");
        }
        if (payAmt > 0) {
            icon(html, "new_cash_job_icon.png");
        }
        if (inst != null && !inst.isEmpty()) {
            icon(html, "new_message_job_icon.png");
        }
        if (att != null && !att.isEmpty()) {
            icon(html, "new_attachment_job_icon.png");
        }
        if (sticky > 0) {
            icon(html, "new_sticky_job_icon.png");
        }
        if (linkedId != null && !linkedId.isEmpty()) {
            // Any type other than "d" gets the down arrow.
            icon(html, "d".equals(type) ? "up.png" : "down.png");
        }
        return html.toString();
    }

    public static String buildJobIcons(String type, Double payAmt, String inst, ArrayList<LineItem> items, String tel,
                                       String att, int sticky, String linkedId) {
        // A null amount counts as 0, so no cash icon is shown.
        return buildJobIconsHtml(type, payAmt == null ? 0 : payAmt, inst, items, tel, att, sticky, linkedId);
    }

    public static void icon(StringBuilder html, String name) {
        // Each tag is followed by a space, so the row ends with a trailing space.
        html.append("<img src=\"").append(name).append("\"> ");
    }

    /**
     * Shows a job status as a rounded label in the status colour (green done, amber partly done,
     * red failed, blue in progress or submitting, grey otherwise). A selected card shows the label
     * inverted.
     */
    public static void applyJobStatus(Context context, TextView view, String status, boolean selected) {
        int color;
        String s = status == null ? "" : status;
        // The tests run in this order and the first match decides. "Not " includes the space, and
        // a null status is treated as "" and shown grey.
        if (s.equals("Delivered") || s.equals("Collected") || s.equals("added") || s.equals("1")) {
            color = Color.parseColor("#43A047");
        } else if (s.startsWith("Partially") || s.equals("updated")) {
            color = Color.parseColor("#D6981B");
        } else if (s.startsWith("Not ") || s.equals("removed")) {
            color = Color.parseColor("#F44336");
        } else if (s.equals("In Progress") || s.startsWith("Submitting")) {
            color = Color.parseColor("#1E88E5");
        } else {
            color = Color.parseColor("#757575");
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(context, 4f));
        // Selected cards get a white fill with coloured text, the others a coloured fill with
        // white text. The stroke is always the status colour, so the outline shows either way.
        background.setColor(selected ? Color.WHITE : color);
        background.setStroke(dpToPx(context, 1f), color);
        view.setText(status);
        view.setTextColor(selected ? color : Color.WHITE);
        view.setBackground(background);
    }

    /**
     * True when any item's accepted amount (actual less rejected) is short of its quantity.
     */
    public static boolean isPartial(ArrayList<LineItem> items) {
        if (items != null) {
            for (LineItem item : items) {
                // Example: qty 5, actual 5, rejected 1 gives 4, which is less than 5, so the job
                // is partial. Extra items received never make a job partial, and null or empty
                // lists give false.
                if (item.actualQty - item.rejected < item.qty) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when date (in the given format) is a day after today: the job is for the future.
     * A missing or unreadable date is not.
     */
    public static boolean isValidDate(String date, DateFormat format) {
        if (date == null || date.isEmpty()) {
            return false;
        }
        try {
            // Changes the caller's format object, which stays non-lenient after the call.
            format.setLenient(false);
            Date day = format.parse(date);
            // Formatting and re-parsing now cuts it to the format's precision. With "yyyy-MM-dd",
            // today's own date is not after it but tomorrow's is.
            Date today = format.parse(format.format(new Date()));
            return day != null && day.after(today);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An ETA in seconds as text, e.g. 3900 gives "1 hr 5 mins" and 600 gives "10 mins".
     */
    public static String secondsToDuration(int seconds) {
        // Negative values count as 0 and leftover seconds are dropped, so 59 gives "0 mins". 3600
        // gives "1 hr" because zero minutes are shown only when there are no hours, and 7260 gives
        // "2 hrs 1 min".
        int minutes = Math.max(0, seconds) / 60;
        int hours = minutes / 60;
        minutes %= 60;
        StringBuilder text = new StringBuilder();
        if (hours > 0) {
            text.append(hours).append(hours == 1 ? " hr" : " hrs");
        }
        if (minutes > 0 || hours == 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(minutes).append(minutes == 1 ? " min" : " mins");
        }
        return text.toString();
    }

    // ---------------------------------------------------------------- files and media

    /**
     * The app's media folder: signatures, photos, item photos, logos and vehicle check photos.
     */
    public static File getSollavikDir(Context context) {
        // Lives under the app's internal files folder. Failing to create it is only logged, and
        // the path is returned anyway, so later writes into it can fail.
        File dir = new File(context.getFilesDir(), "sollavik");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.v("", "Unable to create " + dir);
        }
        return dir;
    }

    /**
     * The external pictures folder that earlier versions and the camera app wrote into; media
     * still missing from the app folder are copied from here.
     */
    public static File getLegacyMediaDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable; the app folder is
        // used then.
        return dir == null ? getSollavikDir(context) : dir;
    }

    /**
     * Copies a file, replacing the target. A failed copy is logged.
     */
    public static void copyFile(File source, File target) {
        try {
            InputStream in = new FileInputStream(source);
            // FileOutputStream truncates an existing target, so the copy replaces it completely.
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Log.v("", "copyFile " + source + " -> " + target + ": " + e.getMessage());
        }
    }

    /**
     * Lower-case hex MD5 of the text, e.g. of an org id for its logo path: the POD screen's md5Hex.
     */
    public static String md5(String text) {
        return SollavikPodActivity.md5Hex(null, text);
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Scales a bitmap down to fit maxWidth x maxHeight, keeping its proportions. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit. For example, 4000x3000 into 1024x1024 gives
        // min(0.256, 0.341) = 0.256, so the result is 1024x768. Math.max keeps each side at least
        // 1 pixel.
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * Decodes the image file at path, sampled and scaled to fit maxSize x maxSize. Null when the
     * file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(String path, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while half the sampled size is still at least maxSize on either side.
        // For example, a 4000x3000 file with maxSize 1024 stops at sample 2, decodes 2000x1500,
        // and scaleBitmap brings that to 1024x768. An unreadable file reports width and height -1,
        // skips the loop, decodes to null, and null is returned.
        while (maxSize > 0 && (bounds.outWidth / (sample * 2) >= maxSize || bounds.outHeight / (sample * 2) >= maxSize)) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // maxSize 0 or below skips sampling, and scaleBitmap then returns the full-size decode.
        return scaleBitmap(BitmapFactory.decodeFile(path, options), maxSize, maxSize);
    }

    /**
     * Turns the pixels upright for an EXIF orientation value (1-8: rotations and mirrors). Other
     * values return the bitmap unchanged.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2: matrix.setScale(-1, 1); break;
            case 3: matrix.setRotate(180); break;
            // postScale mirrors horizontally after the rotation; cases 4, 5 and 7 are the mirrored
            // forms of 3, 6 and 8.
            case 4: matrix.setRotate(180); matrix.postScale(-1, 1); break;
            case 5: matrix.setRotate(90); matrix.postScale(-1, 1); break;
            case 6: matrix.setRotate(90); break;
            case 7: matrix.setRotate(-90); matrix.postScale(-1, 1); break;
            case 8: matrix.setRotate(-90); break;
            default: return bitmap;
        }
        // Rotating by 90 or -90 swaps width and height in the new bitmap, and filtering smooths
        // the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---------------------------------------------------------------- device and UI

    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions given the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the location permissions. Request code 50486 is the registration path (handled by
     * onRequestPermissionsResult), 50485 the start of tracking. No text of its own is shown
     * before the system dialog.
     */
    public static void showLocationPermissionDialog(Activity activity, String[] permissions, boolean registering) {
        ActivityCompat.requestPermissions(activity, permissions, registering ? 50486 : 50485);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any failure, including the not-found exception thrown for a missing package, is read
            // as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when the service or the field is missing.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies dp by the screen density and rounds, so 4dp at density 2.0 gives 8px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "Sollavik" is only the clip's label; the copied content is text.
            clipboard.setPrimaryClip(ClipData.newPlainText("Sollavik", text));
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, and "" keeps the "aid" field present as a string.
        return id == null ? "" : id;
    }

    /**
     * The sign-up parameters: the driver's position and place (label, address, city) and the
     * Android id of the device.
     */
    public static JSONObject buildLocationParams(Double lat, Double lng, Context context, String label, String address,
                                                 String city) {
        JSONObject params = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so a null lat or lng
            // leaves that field out instead of sending null. The address goes under "add" and the
            // device id under "aid".
            params.put("lat", lat).put("lng", lng).put("label", label).put("add", address).put("city", city)
                    .put("aid", getAndroidId(context)).put("model", Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("ver", APP_VERSION);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
        }
        return params;
    }

    /**
     * Sends msg with the given action to the app's own receivers (LocalBroadcastManager, extra
     * "msg").
     */
    public static void broadcastMessage(Context context, String msg, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("msg", msg);
        // LocalBroadcastManager delivers only to receivers registered with it in this process,
        // which read the text from the "msg" extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stand-in for the push-messaging registration: the push service is a Google service that is
     * not part of this build. A local id is kept as the registration id for app version 4.7.0 and
     * flagged (sbm_gcm_reg_id = 1) to be sent with the next server call, as the real token would
     * be. No network.
     */
    public static void registerFcmToken(Context context) {
        AppPrefs session = new AppPrefs(context);
        // An id is created only when none is kept, so later calls keep the same id, while the flag
        // below is set again on every call.
        if (session.getGcmRegistrationId().isEmpty()) {
            session.editor.putString("gcm_reg_id", "local-" + UUID.randomUUID());
            session.editor.putString("gcm_app_ver", APP_VERSION);
        }
        session.setSbmGcmRegId(1);
    }

    /**
     * Stand-in for starting the push service (see registerFcmToken): registers once when no id is
     * kept for this app version.
     */
    public static void initMessaging(Context context) {
        // Only the first call with no id registers; after that this does nothing.
        if (new AppPrefs(context).getGcmRegistrationId().isEmpty()) {
            registerFcmToken(context);
        }
    }

    // ---------------------------------------------------------------- screens

    /**
     * The menu button of a screen: opens that screen's options menu (the main options menu on the
     * main screen, the short one elsewhere).
     */
    public static View.OnClickListener createDialogListener(Activity activity) {
        return new app.activity.listeners.MenuItemClickListener(activity, 2);
    }

    /**
     * Called by every screen in onCreate right after its content view and resources are set. What
     * it did is not known from its callers, and none of them depends on it, so it does nothing.
     */
    public static void runInBackground(Activity activity) {
    }

    /**
     * Called in onResume after the screen has registered its own receivers (the push broadcast
     * with ActionReceiver, the battery with KeepAwakeReceiver); removeActionObservers is its
     * counterpart in onPause. Everything the screens observe is already registered by them, so
     * these add nothing.
     */
    public static void observeActions(Activity activity) {
    }

    public static void removeActionObservers(Activity activity) {
    }
}
