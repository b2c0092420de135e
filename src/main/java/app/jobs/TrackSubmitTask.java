/*
 * Uploads a batch of location pings to the jobs endpoint and records the outcome in public flags.
 * The constructor reads the registration mode, starts a handler thread and posts one upload
 * attempt. Each attempt builds a JSON array of the pings and fills in an address for the last
 * ping, from a cached location or the Geocoder. It then sends the array and parses an acknowledged
 * reply into an OrderBatch. A failed attempt is retried once after five seconds, and after the
 * last attempt a single message goes to TrackSubmitHandler.
 */
package app.jobs;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.sollavik.app.SollavikTrackService;

import threads.BackgroundThreads;

import api.SollavikApi;
import api.LocationPing;
import api.OrderBatch;

import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a batch of location pings on its own handler thread and reports the outcome to
 * TrackSubmitHandler. The public flags are read on the main thread by SubmitResultRunnable after the
 * final message.
 */
public class TrackSubmitTask {
    /**
     * Prefs are read and written from the background thread, including the cached_loc entry.
     */
    public AppPrefs prefs;
    /**
     * Stays null unless a reply with ack "success" was parsed.
     */
    public OrderBatch result = null;
    public boolean success = false;
    public boolean submitted = false;
    /**
     * Set when an attempt got a non-success or unreadable reply. It is not cleared if a later
     * attempt succeeds, so readers check success first.
     */
    public boolean failed = false;
    /**
     * Read once at construction from getSbmGcmRegId; only the value 1 makes the upload include the
     * registration id.
     */
    public int mode;
    /**
     * Counts upload attempts; retrying stops once this reaches 2.
     */
    public int attempts;

    public TrackSubmitTask(SollavikTrackService service, ArrayList<LocationPing> points) {
        prefs = new AppPrefs(service.getApplicationContext());
        mode = prefs.getSbmGcmRegId();
        attempts = 0;
        // TrackSubmitHandler quits this thread after the final message.
        HandlerThread handlerThread = BackgroundThreads.startHandlerThread("SUBMIT_TRACK_POINTS_TASK");
        Handler handler = new TrackSubmitHandler(this, handlerThread.getLooper(), service, handlerThread);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    attempts += 1;
                    JSONArray jsonArray = new JSONArray();
                    int pointsTotal = points.size();
                    for (int i = 0; i < pointsTotal; i++) {
                        // Every ping except the last is serialized as it is; only the last one
                        // gets an address lookup.
                        if (i < pointsTotal - 1) {
                            jsonArray.put(points.get(i).toJson());
                        } else {
                            LocationPing point = points.get(i);
                            // If the point has no address, reuse the cached one when it matches this point's location
                            if (point.address == null) {
                                // The cache holds the address of the last geocoded ping together
                                // with its untruncated coordinates, written further down.
                                String getCache = prefs.pref.getString("cached_loc", "{}");
                                if (getCache != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(getCache);
                                        // A malformed cache string throws into the empty catch,
                                        // which leaves the address null for the Geocoder step
                                        // below.
                                        if (!jsonObject.isNull("add") &&
                                                !jsonObject.isNull("lat") &&
                                                !jsonObject.isNull("lng")) {
                                            // Compare latest location to cached location, both values truncated to 4 d.p.
                                            // The summed deviation of both coordinates may be at most 0.0003
                                            String cachedAddress = jsonObject.getString("add");
                                            // The int cast truncates toward zero at the fourth
                                            // decimal. For example, 12.34567 becomes 123456.7,
                                            // then 123456, then 12.3456. Negative coordinates also
                                            // truncate toward zero.
                                            double cachedLat = (int) (jsonObject.getDouble("lat") * 10000) / 10000.0;
                                            double cachedLng = (int) (jsonObject.getDouble("lng") * 10000) / 10000.0;
                                            double pointLat = (int) (point.lat * 10000) / 10000.0;
                                            double pointLng = (int) (point.lng * 10000) / 10000.0;
                                            double latDiff = Math.abs(cachedLat - pointLat);
                                            double lngDiff = Math.abs(cachedLng - pointLng);
                                            // For example, truncated latitudes 12.3456 and 12.3457
                                            // with equal longitudes differ by about 0.0001 in
                                            // total, so the cached address is reused. A latitude
                                            // gap of 0.0004 is too large, so the cache is not
                                            // used.
                                            if (latDiff + lngDiff <= 0.0003) {
                                                point.address = cachedAddress;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // A null address here means there was no usable cache entry, so the
                            // address is resolved with a Geocoder lookup on this handler thread
                            // rather than the main thread.
                            if (point.address == null) {
                                try {
                                    Geocoder geocoder = new Geocoder(service, Locale.getDefault());
                                    // At most one result is requested. An empty list makes get(0)
                                    // throw, and the catch below leaves the address null, so the
                                    // ping is sent without one.
                                    List<Address> addresses = geocoder.getFromLocation(point.lat, point.lng, 1);
                                    if (addresses != null) {
                                        StringBuilder builder = new StringBuilder();
                                        Address address = addresses.get(0);
                                        int maxIndex = address.getMaxAddressLineIndex();
                                        // getMaxAddressLineIndex is inclusive, hence the <= test.
                                        // The lines are joined with single spaces and the trailing
                                        // space is trimmed.
                                        for (int j = 0; j <= maxIndex; j++) {
                                            String addressLine = address.getAddressLine(j);
                                            if (addressLine != null) {
                                                builder.append(addressLine).append(" ");
                                            }
                                        }
                                        String addressString = builder.toString().trim();
                                        StringBuilder stringBuilder = new StringBuilder(addressString);
                                        // An address with no lines gives an empty string, which
                                        // neither sets the ping's address nor replaces the cache.
                                        if (stringBuilder.length() > 0) {
                                            point.address = stringBuilder.toString();
                                            String stringAddress = stringBuilder.toString();
                                            Double dlatitude = point.lat;
                                            Double dlongitude = point.lng;
                                            JSONObject cachedLocation = new JSONObject();
                                            try {
                                                cachedLocation.put("add", stringAddress);
                                                cachedLocation.put("lat", dlatitude);
                                                cachedLocation.put("lng", dlongitude);
                                            } catch (Exception e) {
                                                Log.v("", e.getMessage());
                                            }
                                            String cachedJson = cachedLocation.toString();
                                            // editor is the same object as prefs.editor, so the
                                            // apply call below saves this putString.
                                            SharedPreferences.Editor editor = prefs.editor;
                                            try {
                                                editor.putString("cached_loc", cachedJson);
                                                prefs.editor.apply();
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            // On a retry the ping already carries its address from the first
                            // attempt, so neither the cache nor the Geocoder is consulted again.
                            jsonArray.put(point.toJson());
                        }
                    }

                    // Run only if GCM Registration ID has not been submitted
                    String regId = "";
                    // Only mode 1 sends the registration id; any other mode sends an empty string
                    // in its place.
                    if (mode == 1) {
                        regId = prefs.getGcmRegistrationId();
                    }

                    // Upload track points
                    String url = "https://api.service.example/v3/jobs/current.json";
                    String deviceId = prefs.getDeviceId();
                    // The serialized array of pings is passed as the tzone argument of putContent.
                    String tzone = jsonArray.toString();
                    String oriId = SollavikUtil.getAndroidId(service.getApplicationContext());
                    // A non-JSON exception thrown here, for example by the request, skips the
                    // checks below, so failed stays false for this attempt.
                    String inputLine = SollavikApi.putContent(url, deviceId, regId, tzone, oriId);

                    // An empty reply skips parsing and falls through to setting failed.
                    if (!inputLine.isEmpty()) {
                        JSONObject jsonObj = new JSONObject(inputLine);
                        if (!jsonObj.isNull("ack") && jsonObj.getString("ack").equals("success")) {
                            success = true;
                            // Holds the OrderBatch whose jobs, interval and other fields
                            // SubmitResultRunnable later stores in prefs.
                            result = SollavikUtil.parseResult(inputLine);
                            submitted = true;
                        }
                    }
                    if (!success) {
                        failed = true;
                    }

                } catch (JSONException je) {
                    // An unparseable reply marks the attempt failed, the same as a non-success
                    // ack.
                    failed = true;

                } catch (Exception e) {
                    // Other errors end this attempt without marking it as failed
                }
                // If attempt 1 fails, the task reruns after 5000 ms. If attempt 2 fails, attempts
                // is 2, so the final message is sent anyway. The message carries the same status
                // string for success and failure, and readers tell the outcomes apart by success
                // and failed.
                if (success) {
                    Message message = new Message();
                    message.obj = "TASK_STATUS_SUCCESS";
                    handler.sendMessage(message);

                } else if (attempts < 2) {
                    // Retry the upload after a delay
                    handler.postDelayed(this, 5000);

                } else {
                    Message message = new Message();
                    message.obj = "TASK_STATUS_SUCCESS";
                    handler.sendMessage(message);
                }
            }
        });
    }
}
