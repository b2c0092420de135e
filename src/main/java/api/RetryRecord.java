/*
 * Keeps the retry bookkeeping of one submission (id, created, submit and last-tried times, and a
 * try count) and converts it to and from JSON. It uses the same keys FailedDelivery uses for these
 * values, so FailedDelivery's JSON also reads as a RetryRecord, with its extra keys ignored.
 */
package api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryRecord {
    public long createdTime;
    public String id;
    public long submitTime;
    public int tryCount;
    public long lastTriedTime;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", createdTime);
            json.put("id", id);
            json.put("sbm", submitTime);
            json.put("tries", tryCount);
            json.put("last_tried", lastTriedTime);
        }
        catch (JSONException e) {
            Log.v("", e.getMessage());
        }
        return json;
    }

    public RetryRecord(String id, long createdTime, long submitTime, int tryCount, long lastTriedTime){
        this.id = id;
        this.createdTime = createdTime;
        this.submitTime = submitTime;
        this.tryCount = tryCount;
        this.lastTriedTime = lastTriedTime;
    }


    public static RetryRecord fromJson(JSONObject json) throws JSONException {
        // id is required, and getString throws JSONException when it is missing; every other value
        // defaults to 0.
        return new RetryRecord(json.getString("id"), json.optLong("time", 0), json.optLong("sbm", 0),
                json.optInt("tries", 0), json.optLong("last_tried", 0));
    }
}
