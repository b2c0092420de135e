/*
 * Builds request URLs and bodies for the job, scan, route and vehicle-check endpoints, and sends
 * every call through request, the single place that opens an HttpURLConnection. The JSON helpers
 * build a string body and pass it to postContent or putContent. The upload methods gather a part
 * name and a File for each attachment and pass both lists to multipart, which encodes the whole
 * form in memory before request sends it. None of the methods throws: each catches its exceptions,
 * logs them and returns an empty string, so a caller can only tell a failure from the text it gets
 * back.
 */
package api;

import android.content.Context;
import android.util.Log;

import app.events.SollavikUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one HTTP client of the app. Every call sends the device id as the Authorization header and
 * the second string (FCM registration id or key) as X-Key when it is not empty. Each method returns
 * the body of the answer, or "" when the server could not be reached; callers treat "" as a
 * failed attempt and retry.
 */
public class SollavikApi {
    public static final String API = "https://api.service.example/v3";
    public static final String SCAN_URL = "https://app.service.example/v3/scan.json";
    public static final String CHECKLIST_API = "https://app.fleetcheck.example/v3";
    /**
     * Both values are in milliseconds: 15 s to connect and 30 s between reads; hitting either one
     * lands in request's catch and yields an empty string.
     */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;

    public static String getContent(String url, String did, String key) {
        // There is no body, so request skips the output stream and sends no Content-Type.
        return request("GET", url, did, key, null, null, null);
    }

    public static String postContent(String url, String did, String key, String body) {
        // A null body stays null and the POST goes out empty, without a Content-Type; a string
        // body is encoded with the platform's default charset.
        return request("POST", url, did, key, null, "application/json", body == null ? null : body.getBytes());
    }

    public static String putContent(String url, String did, String key, String body, String androidId) {
        // Only this method passes androidId, which request adds as X-Android-Id when it is not
        // null.
        return request("PUT", url, did, key, androidId, "application/json", body == null ? null : body.getBytes());
    }

    /**
     * Starts (mode 32) or refreshes (mode 16, or the push action 2/3) the driver's job list.
     */
    public static String startOrRefreshJob(String did, String regId, int mode, Context context) {
        try {
            // A null regId becomes "" in the body; regId is also passed as the key, and request
            // leaves out X-Key when it is null or empty.
            JSONObject body = new JSONObject().put("mode", mode).put("reg_id", regId == null ? "" : regId);
            return postContent(API + "/jobs/start.json", did, regId, body.toString());
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * Sends one POD as multipart: the record as the "pod" part, then every media file of the job
     * that exists in the app's media folder (signature, photos 1-10, item photos) under its own name.
     */
    public static String submitPod(String did, String regId, DeliveryStop stop, Context context) {
        String dir = SollavikUtil.getSollavikDir(context).getAbsolutePath();
        // Any type but "d" takes the c_ prefix; for a "d" stop with jobId 42 the list is
        // signature_d_42.jpg, then photo_d_1_42.jpg through photo_d_10_42.jpg.
        String prefix = "d".equals(stop.type) ? "d_" : "c_";
        ArrayList<File> files = new ArrayList<>();
        files.add(new File(dir + "/signature_" + prefix + stop.jobId + ".jpg"));
        for (int n = 1; n <= 10; n++) {
            files.add(new File(dir + "/photo_" + prefix + n + "_" + stop.jobId + ".jpg"));
        }
        // A stop without items sends at most the signature and the ten photo slots.
        if (stop.items != null) {
            for (LineItem item : stop.items) {
                files.add(new File(dir + "/item_" + item.itemId + ".jpg"));
            }
        }
        // Each part is named after its own file, and names stays index-aligned with files, which
        // multipart relies on.
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // All eleven fixed paths are listed whether or not the photos were taken; multipart drops
        // every file that does not exist.
        return multipart(API + "/jobs/" + stop.jobId + "/pod.json", did, regId, "pod", stop.toJson().toString(), names, files);
    }

    public static String reportJobError(String did, String key, String jobId, String error) {
        try {
            // postContent reports its own failures as an empty string, so this catch only covers
            // building the {"error": ...} body.
            return postContent(API + "/jobs/" + jobId + "/errors.json", did, key, new JSONObject().put("error", error).toString());
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return "";
        }
    }

    public static String sendHeading(String did, String key, FailedDelivery record) {
        // The record's id picks the job in the path, and its toJson is the whole body.
        return postContent(API + "/jobs/" + record.id + "/head_to.json", did, key, record.toJson().toString());
    }

    public static String markArrived(String did, String key, RetryRecord record) {
        return postContent(API + "/jobs/" + record.id + "/arrived.json", did, key, record.toJson().toString());
    }

    /**
     * Picks up the package with the scanned code. lat and lng are null when no fix is known; the
     * keys are then left out.
     */
    public static String pickUpPackage(String did, String key, String code, Double lat, Double lng, long elapsed) {
        try {
            // In org.json, put with a null Double removes the key, which is how a missing fix
            // drops lat and lng.
            JSONObject body = new JSONObject().put("cmd", "pick-up").put("code", code)
                    .put("lat", lat).put("lng", lng).put("elapsed", elapsed);
            return postContent(SCAN_URL, did, key, body.toString());
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * Lists the jobs of one review mode (8 incoming, 16 updated, 32/64 open).
     */
    public static String listJobs(String did, String key, int mode) {
        // The mode is pasted into the query string as a number; nothing is sent in the body.
        return getContent(API + "/jobs.json?mode=" + mode, did, key);
    }

    /**
     * action is "accept" or "reject".
     */
    public static String updateTransferStatus(String did, String key, String reviewId, String action) {
        // Accepting review 7 posts {} to /jobs/review/7/accept.json.
        return postContent(API + "/jobs/review/" + reviewId + "/" + action + ".json", did, key, "{}");
    }

    public static String grabOpenJobs(String did, String key, ArrayList<String> ids) {
        // Grab and release send only the list, e.g. {"ids":["a","b"]}.
        return postContent(API + "/jobs/grab.json", did, key, idsBody(ids, null, null));
    }

    public static String releaseOpenJobs(String did, String key, ArrayList<String> ids) {
        return postContent(API + "/jobs/release.json", did, key, idsBody(ids, null, null));
    }

    public static String transferJobs(String did, String key, ArrayList<String> ids, String driver, String remarks) {
        // When a driver is given, remarks is also put; JSONObject drops a null remarks.
        return postContent(API + "/jobs/transfer.json", did, key, idsBody(ids, driver, remarks));
    }

    public static String cancelTransfer(String did, String key, String tid) {
        return postContent(API + "/jobs/transfer/" + tid + "/cancel.json", did, key, "{}");
    }

    /**
     * Driving time and distance between two points: {"route":{"time":seconds,"distance":metres}}.
     */
    public static String getRoute(double fromLat, double fromLng, double toLat, double toLng) {
        // The device id and key are empty, so Authorization goes out empty and X-Key is left out.
        // The coordinates print with Double.toString, e.g. from=1.5,2.25.
        return getContent(API + "/route.json?from=" + fromLat + "," + fromLng + "&to=" + toLat + "," + toLng, "", "");
    }

    /**
     * Sends a finished vehicle check: the checklist, signature name, start time and items as the
     * "submission" part, the signature and the item photos as file parts. The answer is the stored
     * submission; "" means it was not stored.
     */
    public static String submitVehicleChecklist(String did, String orgId, OrgChecklist checklist, String signaturePath,
                                                String signatureName, long startedAt, List<ChecklistItem> items) {
        // files and names grow in step, so the part name at each index belongs to the file at the
        // same index.
        ArrayList<File> files = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONObject submission = new JSONObject()
                    .put("organisation_id", checklist.orgId)
                    .put("organisation_name", checklist.orgName)
                    .put("vehicle_checklist_id", checklist.checklistId)
                    .put("vehicle_checklist_name", checklist.checklistName)
                    .put("mandatory_start", checklist.enabled)
                    .put("mandatory_end", checklist.locked)
                    .put("signature_name", signatureName)
                    .put("started_at", startedAt);
            // Without a path, no signature part and no signature key are sent.
            if (signaturePath != null && !signaturePath.isEmpty()) {
                File signature = new File(signaturePath);
                files.add(signature);
                names.add("signature");
                submission.put("signature", signature.getName());
            }
            JSONArray jsonItems = new JSONArray();
            // A null items list throws here, and the catch turns it into an empty string.
            for (ChecklistItem item : items) {
                JSONArray photos = new JSONArray();
                if (item.viPhotoPaths != null) {
                    for (String path : item.viPhotoPaths) {
                        File photo = new File(path);
                        files.add(photo);
                        // All photos of one item share the part name item_<id>; an item with three
                        // photos sends three parts under that name, told apart by file name, and
                        // the item's photos array lists those names.
                        names.add("item_" + item.checklistItemId);
                        photos.put(photo.getName());
                    }
                }
                jsonItems.put(new JSONObject()
                        .put("id", item.checklistItemId)
                        .put("name", item.checklistItemName)
                        .put("field_type", item.fieldType)
                        .put("status", item.status)
                        .put("value", item.value)
                        .put("selected_option", item.selectedOption)
                        .put("note", item.note)
                        .put("photos", photos));
            }
            submission.put("items", jsonItems);
            // The key is "", so no X-Key is sent; the path uses the orgId argument, while the
            // body's organisation_id comes from the checklist.
            return multipart(CHECKLIST_API + "/organisations/" + orgId + "/vehicle_checklists/" + checklist.checklistId
                    + "/submissions", did, "", "submission", submission.toString(), names, files);
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * A null ids list throws inside the try, so the result is then {}; any JSON error likewise
     * returns whatever was built so far.
     */
    public static String idsBody(ArrayList<String> ids, String driver, String remarks) {
        JSONObject body = new JSONObject();
        try {
            JSONArray jsonIds = new JSONArray();
            for (String id : ids) {
                jsonIds.put(id);
            }
            body.put("ids", jsonIds);
            if (driver != null) {
                body.put("driver", driver).put("remarks", remarks);
            }
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
        }
        return body.toString();
    }

    /**
     * A multipart/form-data POST: one JSON part, then one part per file that exists, under the part
     * name given beside it and its own file name.
     */
    public static String multipart(String url, String did, String key, String jsonName, String json, List<String> names,
                                   List<File> files) {
        // The same boundary string goes into the Content-Type header, which is how the server
        // finds where each part starts and ends.
        String boundary = "----SollavikBoundary" + System.currentTimeMillis();
        try {
            // The body is built fully in memory because request needs its exact length for
            // fixed-length streaming; every photo is held in memory whole.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + jsonName + "\"\r\n");
            out.writeBytes("Content-Type: application/json; charset=UTF-8\r\n\r\n");
            out.write(json.getBytes("UTF-8"));
            out.writeBytes("\r\n");
            // The loop is indexed because names and files are parallel lists; names must be at
            // least as long as files, or get throws and the upload becomes an empty string.
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // A missing file adds no part, so a job with only a signature sends the JSON part
                // and one file part.
                if (!file.exists()) {
                    continue;
                }
                out.writeBytes("--" + boundary + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\"" + file.getName() + "\"\r\n");
                // Every file part is labelled image/jpeg whatever its contents.
                out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
                FileInputStream in = new FileInputStream(file);
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                }
                in.close();
                out.writeBytes("\r\n");
            }
            // The closing boundary ends in -- to mark the last part.
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
            return request("POST", url, did, key, null, "multipart/form-data; boundary=" + boundary, buffer.toByteArray());
        } catch (Exception e) {
            Log.v("", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /**
     * Sends one request and returns the answer's body, also for an error status (the server then
     * answers "ack":"failed"). Returns "" when the connection fails.
     */
    public static String request(String method, String url, String did, String key, String androidId, String contentType, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // Authorization is always set, to an empty value when the device id is null.
            connection.setRequestProperty("Authorization", did == null ? "" : did);
            if (key != null && !key.isEmpty()) {
                connection.setRequestProperty("X-Key", key);
            }
            if (androidId != null) {
                connection.setRequestProperty("X-Android-Id", androidId);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length as body.length and streams the body
                // without buffering it a second time.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Status 400 and up reads the error stream, so the server's failure JSON still reaches
            // the caller; a null stream, as when the server sent no body, gives an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                result.write(chunk, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the answer declares.
            return result.toString("UTF-8");
        } catch (Exception e) {
            Log.v("SollavikApi", method + " " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                // This runs on every path, including the early return and the catch.
                connection.disconnect();
            }
        }
    }
}
