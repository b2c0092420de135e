/*
 * Records one delivery submission that did not go through: its id, reason, eta text and a head
 * flag, plus the retry bookkeeping (created, submit and last-tried times and a try count). toJson
 * and fromJson store these under the same short keys.
 */
package api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FailedDelivery {
    public String id, eta, reason;
    public boolean head;
    public long createdTime, submitTime, lastTriedTime;
    public int tryCount;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", createdTime);
            json.put("eta", eta);
            json.put("rsn",reason);
            json.put("head", head);
            json.put("id", id);
            json.put("sbm", submitTime);
            json.put("tries", tryCount);
            json.put("last_tried", lastTriedTime);
        }
        catch (Exception e){
            Log.v("", e.getMessage());
        }
        return json;
    }

    public FailedDelivery(String id, long createdTime, String eta, String reason, boolean head, long submitTime, int tryCount, long lastTriedTime){
        this.id = id;
        this.createdTime = createdTime;
        this.eta = eta;
        this.reason = reason;
        this.head = head;
        this.submitTime = submitTime;
        this.tryCount = tryCount;
        this.lastTriedTime = lastTriedTime;
    }

    public static FailedDelivery fromJson(JSONObject json) throws JSONException {
        // Only id is required, and getString throws JSONException when it is missing. A null eta
        // or reason is left out by toJson and comes back as "", and absent numbers come back as 0.
        return new FailedDelivery(json.getString("id"), json.optLong("time", 0), json.optString("eta", ""),
                json.optString("rsn", ""), json.optBoolean("head", false), json.optLong("sbm", 0),
                json.optInt("tries", 0), json.optLong("last_tried", 0));
    }
}
