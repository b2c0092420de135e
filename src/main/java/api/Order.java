/*
 * Holds one job: a flat set of strings and numbers, a list of LineItem entries and a
 * DeliveryConfig. It has two parallel encodings. toJson and fromJson nest the config under "cfg"
 * and the items under "items". writeToParcel, the Parcel constructor and CREATOR carry the config
 * as a nested Parcelable. The remaining getters expose ref, stat, the config and the label counts
 * under the names other screens use, and several of them return the same field.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Parcelable{
    /**
     * The constructors store whatever they receive, including null; fromJson never yields a null
     * here, because s() turns a missing key into "".
     */
    public String address, name, tel, ref, date, time, inst, stat, rstat, id, orgId, vend, zn, ago, type, att, co, payMode, linkedId;
    public ArrayList<LineItem> items;
    public DeliveryConfig config;
    public double payAmt, offer, lat, lng, gfLat, gfLng;
    /**
     * scannedLabels is not a constructor parameter: it starts at 0 and changes only through the
     * Parcel constructor, fromJson after construction, or setScannedCount.
     */
    public int  sticky, labels, scannedLabels =0;
    public String futDate, vCode, ccTel, ordNo, jobTimeData, trackNo, age, groupName, jobOrder, invoiceNo, postalCode, etaTime, showOrgName;

    /**
     * Reads in exactly the order writeToParcel writes, which differs from the declaration order:
     * ccTel comes fourth and config seventh. Moving a read without its matching write shifts every
     * later value.
     */
    public Order(Parcel in) {
        address = in.readString();
        name = in.readString();
        tel = in.readString();
        ccTel = in.readString();
        ref = in.readString();
        date = in.readString();
        // readParcelable finds DeliveryConfig.CREATOR through this class loader and runs the
        // config's own Parcel constructor in the middle of this stream.
        config = in.readParcelable(DeliveryConfig.class.getClassLoader());
        time = in.readString();
        inst = in.readString();
        stat = in.readString();
        rstat = in.readString();
        id = in.readString();
        orgId = in.readString();
        vend = in.readString();
        zn = in.readString();
        ago = in.readString();
        // The list was written with writeList; readArrayList needs LineItem's class loader to
        // rebuild its elements.
        items = in.readArrayList(LineItem.class.getClassLoader());
        type = in.readString();
        att = in.readString();
        co = in.readString();
        payMode = in.readString();
        payAmt = in.readDouble();
        offer = in.readDouble();
        lat = in.readDouble();
        lng = in.readDouble();
        sticky = in.readInt();
        labels = in.readInt();
        scannedLabels = in.readInt();
        linkedId = in.readString();
        futDate = in.readString();
        vCode = in.readString();
        gfLat = in.readDouble();
        gfLng = in.readDouble();
        ordNo = in.readString();
        jobTimeData = in.readString();
        trackNo = in.readString();
        age = in.readString();
        groupName = in.readString();
        jobOrder = in.readString();
        invoiceNo = in.readString();
        postalCode = in.readString();
        etaTime = in.readString();
        showOrgName = in.readString();

    }

    /**
     * Builds the object fromJson reads. org.json drops a key whose value is null, so a null name
     * is absent here and comes back from fromJson as "". If any step throws, the message is logged
     * and the keys after that point are missing from the returned object.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("add", address);
            json.put("name", name);
            json.put("tel", tel);
            json.put("ref", ref);
            json.put("date", date);
            json.put("time", time);

            json.put("job_time_data", jobTimeData);
            json.put("track_no", trackNo);
            json.put("age", age);
            json.put("group_name", groupName);
            json.put("job_order", jobOrder);
            json.put("invoice_no", invoiceNo);
            json.put("postal_code", postalCode);
            json.put("eta_time", etaTime);
            json.put("show_org_name",showOrgName);

            json.put("inst", inst);
            json.put("stat", stat);
            json.put("rstat", rstat);
            json.put("id", id);
            json.put("org_id", orgId);
            json.put("vend", vend);
            json.put("zn", zn);
            json.put("ago", ago);
            json.put("ord_no", ordNo);
            // Items keep their list order, each becoming its own nested object through
            // LineItem.toJson.
            JSONArray jsonItems = new JSONArray();
            for (LineItem item : items){
                jsonItems.put(item.toJson());
            }
            json.put("items", jsonItems);
            json.put("type", type);
            json.put("att", att);
            json.put("co", co);
            json.put("pay_mode", payMode);
            json.put("pay_amt", payAmt);
            json.put("offer", offer);
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("sticky", sticky);
            json.put("labels", labels);
            json.put("scanned_labels", scannedLabels);
            json.put("linked_id", linkedId);
            // Nested as an object under "cfg", which fromJson passes to DeliveryConfig.fromJson.
            json.put("cfg", config.toJson());
            json.put("fut_date", futDate);
            json.put("v_code", vCode);
            json.put("gf_lat", gfLat);
            json.put("gf_lng", gfLng);
            json.put("cc_tel", ccTel);
        }
        catch (Exception e){
            Log.v("", e.getMessage());
        }
        return json;
    }

    /**
     * Assigns every argument as given, without copying items or config, so the caller's list and
     * config object stay shared with this order.
     */
    public Order(String address, String name, String tel, String ref, String date, String time, String inst, String
            stat, String rstat, String id, String orgId, String vend, String zn, String ago, ArrayList<LineItem> items,
            String type, String att, String co, String payMode, double payAmt, double offer, double lat, double lng,
                 int sticky, int labels, String linkedId, DeliveryConfig config, String futDate, String vCode,
                 double gfLat, double gfLng, String ccTel, String ordNo,
                 String jobTimeData, String trackNo, String age, String groupName, String jobOrder, String invoiceNo,
                 String postalCode, String etaTime, String showOrgName){

        this.address = address;
        this.name = name;
        this.tel = tel;
        this.ref = ref;
        this.date = date;
        this.time = time;
        this.inst = inst;
        this.stat = stat;
        this.rstat = rstat;
        this.id = id;
        this.orgId = orgId;
        this.vend = vend;
        this.zn = zn;
        this.ago = ago;
        this.items = items;
        this.type = type;
        this.att = att;
        this.co = co;
        this.payMode = payMode;
        this.payAmt = payAmt;
        this.offer = offer;
        this.lat = lat;
        this.lng = lng;
        this.sticky = sticky;
        this.labels = labels;
        this.linkedId = linkedId;
        this.config = config;
        this.futDate = futDate;
        this.vCode = vCode;
        this.gfLat = gfLat;
        this.gfLng = gfLng;
        this.ccTel = ccTel;

        this.ordNo = ordNo;
        this.jobTimeData = jobTimeData;
        this.trackNo = trackNo;
        this.age = age;
        this.groupName = groupName;
        this.jobOrder = jobOrder;
        this.invoiceNo = invoiceNo;
        this.postalCode = postalCode;
        this.etaTime = etaTime;
        this.showOrgName = showOrgName;
    }

    public String getId() {
        return id;
    }

    public DeliveryConfig getConfig() {
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable looks this field up by name to rebuild an Order through the Parcel constructor.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getStatus() {
        return stat;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(ccTel);
        dest.writeString(ref);
        dest.writeString(date);
        dest.writeParcelable(config, flags);
        dest.writeString(time);
        dest.writeString(inst);
        dest.writeString(stat);
        dest.writeString(rstat);
        dest.writeString(id);
        dest.writeString(orgId);
        dest.writeString(vend);
        dest.writeString(zn);
        dest.writeString(ago);
        // writeList writes each item with Parcel.writeValue, so each LineItem must be a type that
        // method supports.
        dest.writeList(items);
        dest.writeString(type);
        dest.writeString(att);
        dest.writeString(co);
        dest.writeString(payMode);
        dest.writeDouble(payAmt);
        dest.writeDouble(offer);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(sticky);
        dest.writeInt(labels);
        dest.writeInt(scannedLabels);
        dest.writeString(linkedId);
        dest.writeString(futDate);
        dest.writeString(vCode);
        dest.writeDouble(gfLat);
        dest.writeDouble(gfLng);
        dest.writeString(ordNo);
        dest.writeString(jobTimeData);
        dest.writeString(trackNo);
        dest.writeString(age);
        dest.writeString(groupName);
        dest.writeString(jobOrder);
        dest.writeString(invoiceNo);
        dest.writeString(postalCode);
        dest.writeString(etaTime);
        dest.writeString(showOrgName);

    }

    public String getRef() {
        return ref;
    }

    /**
     * Reads the toJson form back. id is required; a missing cfg gives the default config and
     * missing items an empty list.
     */
    public static Order fromJson(JSONObject json) throws JSONException {
        // Items are built first so the constructor receives a filled list; an entry that is not a
        // JSON object makes getJSONObject throw and aborts the whole read.
        ArrayList<LineItem> items = new ArrayList<>();
        JSONArray jsonItems = json.optJSONArray("items");
        if (jsonItems != null) {
            for (int i = 0; i < jsonItems.length(); i++) {
                items.add(LineItem.fromJson(jsonItems.getJSONObject(i)));
            }
        }
        // optJSONObject gives null for a missing or non-object cfg, and null selects the default
        // config.
        JSONObject cfg = json.optJSONObject("cfg");
        Order order = new Order(s(json, "add"), s(json, "name"), s(json, "tel"), s(json, "ref"), s(json, "date"),
                s(json, "time"), s(json, "inst"), s(json, "stat"), s(json, "rstat"), json.getString("id"),
                s(json, "org_id"), s(json, "vend"), s(json, "zn"), s(json, "ago"), items, s(json, "type"),
                s(json, "att"), s(json, "co"), s(json, "pay_mode"), json.optDouble("pay_amt", 0),
                json.optDouble("offer", 0), json.optDouble("lat", 0), json.optDouble("lng", 0),
                json.optInt("sticky", 0), json.optInt("labels", 0), s(json, "linked_id"),
                cfg == null ? new DeliveryConfig() : DeliveryConfig.fromJson(cfg), s(json, "fut_date"),
                s(json, "v_code"), json.optDouble("gf_lat", 0), json.optDouble("gf_lng", 0), s(json, "cc_tel"),
                s(json, "ord_no"), s(json, "job_time_data"), s(json, "track_no"), s(json, "age"),
                s(json, "group_name"), s(json, "job_order"), s(json, "invoice_no"), s(json, "postal_code"),
                s(json, "eta_time"), s(json, "show_org_name"));
        // Set after construction because the constructor has no slot for it; a missing key leaves
        // 0.
        order.scannedLabels = json.optInt("scanned_labels", 0);
        return order;
    }

    /**
     * A string value, "" when the key is missing or null.
     */
    public static String s(JSONObject json, String key) {
        // Any value that is neither missing nor a JSON null goes through optString, which turns
        // numbers and booleans into their text, so {"ref": 42} gives "42".
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    /**
     * The config under the name the main screen uses.
     */
    public DeliveryConfig getSettings() {
        return config;
    }

    /**
     * The code a scan is matched against (also the tracking number the ML scanner shows): the job
     * reference.
     */
    public String getScanValue() {
        // Returns ref; the separate trackNo field is not consulted.
        return ref;
    }

    /**
     * Same value as getScanValue.
     */
    public String getTrackingNumber() {
        return ref;
    }

    /**
     * The job as its JSON text, for logs.
     */
    public String getSummary() {
        return toJson().toString();
    }

    /**
     * Scanned and expected label counts under the names the pickup scanner uses.
     */
    public int getScannedCount() {
        return scannedLabels;
    }

    /**
     * Changes only the in-memory count; the new value reaches JSON and Parcel output on the next
     * toJson or writeToParcel.
     */
    public void setScannedCount(int scannedCount) {
        this.scannedLabels = scannedCount;
    }

    public int getLabelCount() {
        return labels;
    }
}
