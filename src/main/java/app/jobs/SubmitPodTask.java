/*
 * Submits one delivery stop to the server on a dedicated background thread, retrying once after
 * three seconds if it did not succeed. Before sending, a tracked stop with coordinates and no
 * address gets one, either reused from a single cached geocode in preferences or looked up with
 * Geocoder, which then replaces the cache. The task fills its public flags, response and parsed
 * details, then sends a completion message to SubmitPodHandler, which passes control to
 * SubmitPodResultRunnable on the main thread.
 */
package app.jobs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.sollavik.app.SollavikTrackService;

import threads.BackgroundThreads;

import api.DeliveryStop;
import api.SollavikApi;
import api.OrderBatch;

import app.events.SollavikUtil;
import app.listeners.AppPrefs;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPodTask {

  public AppPrefs prefs;
  public int trackingMode;
  public OrderBatch details;
  /**
   * Raw server reply of the latest attempt; empty until a reply arrives, and still read on failure
   * for the error report.
   */
  public String response;
  /**
   * success and done are set together on an acknowledged reply; failed is set on a rejected, empty
   * or unparsable one.
   */
  public boolean success;
  public boolean done;
  public boolean failed;
  /**
   * Counts runs of the posted runnable; the retry check uses it to allow at most two attempts.
   */
  public int attempts;

  public SubmitPodTask(final SollavikTrackService service, final DeliveryStop stop, final Context context) {
    prefs = new AppPrefs(service.getApplicationContext());
    details = null;
    response = "";
    success = false;
    done = false;
    failed = false;
    // Read once at construction, so both attempts and the result runnable use the same value even
    // if the preference changes meanwhile.
    trackingMode = prefs.getSbmGcmRegId();
    attempts = 0;

    HandlerThread handlerThread = BackgroundThreads.startHandlerThread("SUBMIT_POD_TASK");
    SubmitPodHandler mHandler = new SubmitPodHandler(this, handlerThread.getLooper(), service, stop, handlerThread);

    // The runnable re-posts itself for a retry, so every attempt runs on the same background
    // thread in order.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          attempts++;
          if (stop.lat != null && stop.lng != null) {
            // Address lookup only happens for tracked stops whose address is empty; stops that
            // already have an address are sent unchanged.
            if (stop.tracked != 0 && stop.address.isEmpty()) {
              String cachedLoc = prefs.pref.getString("cached_loc", "{}");
              if (cachedLoc != null) {
                try {
                  JSONObject cachedLocObj = new JSONObject(cachedLoc);
                  if (!cachedLocObj.isNull("add") && !cachedLocObj.isNull("lat") && !cachedLocObj.isNull("lng")) {
                    String cachedAdd = cachedLocObj.getString("add");
                    Double cachedLat = cachedLocObj.getDouble("lat");
                    Double cachedLng = cachedLocObj.getDouble("lng");
                    // Reuse the cached address when the coordinates, truncated to 4 decimals, are close enough
                    Double latRound1 = (double) ((int) (cachedLat * (double) 10000)) / (double) 10000;
                    Double lngRound1 = (double) ((int) (cachedLng * (double) 10000)) / (double) 10000;
                    Double latRound2 = (double) ((int) (stop.lat * (double) 10000)) / (double) 10000;
                    Double lngRound2 = (double) ((int) (stop.lng * (double) 10000)) / (double) 10000;
                    Double diff1 = latRound2 - latRound1;
                    Double diff2 = lngRound2 - lngRound1;
                    Double diff = Math.abs(diff1) + Math.abs(diff2);
                    // The sum of both differences must be at most 0.0003; for instance a lat
                    // difference of 0.0001 and lng difference of 0.0001 gives 0.0002 and reuses
                    // the cached address, while 0.0004 in either axis does not.
                    if (diff <= (double) 0.0003) {
                      stop.address = cachedAdd;
                    }
                  }
                } catch (Exception exception) {
                  Log.v("", exception.getMessage());
                }
              }

              // Reached when the cache was missing, unparsable or too far away; the stop's own
              // coordinates are then geocoded.
              if (stop.address != null && stop.address.isEmpty()) {
                try {
                  Geocoder geocoder = new Geocoder(service, Locale.getDefault());
                  List<Address> addresses = geocoder.getFromLocation(stop.lat, stop.lng, 1);
                  if (addresses != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    Address address = addresses.get(0);
                    // getMaxAddressLineIndex is inclusive, hence <=; null lines are skipped and
                    // the parts are joined with spaces.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                      String s = address.getAddressLine(i);
                      if (s != null) {
                        stringBuilder.append(s).append(" ");
                      }
                    }
                    // Trimming drops the trailing space; a result of only blank lines leaves the
                    // address empty and the cache unchanged.
                    stringBuilder = new StringBuilder(stringBuilder.toString().trim());
                    if (stringBuilder.length() > 0) {
                      stop.address = stringBuilder.toString();
                      JSONObject cachedLocJson = new JSONObject();
                      try {
                        cachedLocJson.put("add", stringBuilder.toString());
                        cachedLocJson.put("lat", stop.lat);
                        cachedLocJson.put("lng", stop.lng);
                      } catch (Exception exception) {
                        Log.v("", exception.getMessage());
                      }
                      // Only the newest geocoded location is cached, overwriting any previous
                      // entry.
                      prefs.editor.putString("cached_loc", cachedLocJson.toString());
                      prefs.editor.apply();
                    }
                  }
                } catch (Exception exception) {
                }
              }
            }
          }

          // The registration id is sent only when the tracking mode read at construction is 1.
          String gcmRegId = (trackingMode == 1) ? prefs.getGcmRegistrationId() : "";
          response = SollavikApi.submitPod(prefs.getDeviceId(), gcmRegId, stop, context);
          // A reply counts as success only if it parses as JSON with ack equal to success;
          // anything else marks the attempt failed.
          if (!response.isEmpty()) {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.isNull("ack") && jsonObject.getString("ack").equals("success")) {
              success = true;
              details = SollavikUtil.parseResult(response);
              done = true;
            } else {
              failed = true;
            }
          } else {
            failed = true;
          }
        } catch (JSONException exception) {
          Log.v("", exception.getMessage());
          failed = true;
        } catch (Exception exception) {
          Log.e("SubmitPodTask", "run exception: ", exception);
        }

        // Example: first attempt fails, attempts is 1, so it re-posts after 3000 ms; the second
        // attempt makes attempts 2 and completion is sent regardless of outcome.
        if (!success && attempts < 2) {
          mHandler.postDelayed(this, 3000);
        } else notifyCompletion(SubmitPodTask.this, mHandler);
      }
    });
  }

  /**
   * Runs on the background thread and sends the marker to the same handler, whose handleMessage
   * then posts the result to the main thread.
   */
  public static void notifyCompletion(SubmitPodTask task, Handler mHandler) {
    Objects.requireNonNull(task);
    Log.d("SubmitPodTask", "sendPostMessage: ");
    Message completeMessage = new Message();
    completeMessage.obj = "TASK_STATUS_SUCCESS";
    mHandler.sendMessage(completeMessage);
  }
}
