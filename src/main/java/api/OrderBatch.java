/*
 * Holds a batch of orders with batch-wide settings and writes it as one JSON object, with each
 * order's own toJson output in the jobs array, in list order.
 */
package api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBatch {
    public ArrayList<Order> jobs;
    public int interval;
    public int pickupId;
    public String terminalId;
    public String soleOrgId;
    public String status;
    public String soleOrgName;
    public String label;
    /**
     * This field is boxed, but the constructor takes a primitive boolean, so it starts non-null
     * and orgs is written.
     */
    public Boolean orgsEnabled;
    public String orderNumber;
    /**
     * The job summary (pref "summary") and the pickup scan check flag (pref "scan_check"); sent as
     * "summary" and "scan_check" and set after construction by SollavikUtil.parseResult.
     */
    public String groupCode;
    public String tag;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jobs = new JSONArray();
            for (Order order : this.jobs) {
                jobs.put(order.toJson());
            }
            json.put("jobs", jobs)
                    .put("int", interval)
                    .put("pid", pickupId)
                    .put("sole_org_id", soleOrgId)
                    .put("tid", terminalId)
                    .put("stat", status)
                    .put("orgs", orgsEnabled)
                    .put("ord_no", orderNumber);
            // While these two fields are null their keys are left out, since put with a null value
            // removes the key.
            json.put("summary", groupCode).put("scan_check", tag);
        } catch (Exception e) {
            // On an exception the message is logged, and the object built so far is returned.
            Log.v("", e.getMessage());
        }

        return json;
    }

    /**
     * soleOrgName and label are stored here, but toJson writes neither of them.
     */
    public OrderBatch(ArrayList<Order> jobs, int interval, int pickupId, String soleOrgId, String terminalId, String status,
                      String soleOrgName, String label, boolean orgsEnabled, String orderNumber) {
        this.jobs = jobs;
        this.interval = interval;
        this.pickupId = pickupId;
        this.soleOrgId = soleOrgId;
        this.terminalId = terminalId;
        this.status = status;
        this.soleOrgName = soleOrgName;
        this.label = label;
        this.orgsEnabled = orgsEnabled;
        this.orderNumber = orderNumber;

    }
}
