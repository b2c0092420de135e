/*
 * Holds one delivery stop and converts it to and from a JSONObject with short keys such as add,
 * wt, rsn, sno, sbm and arr. toJson writes every field, each LineItem through its own toJson, and
 * the taken times as a number array. fromJson reads the same keys, fills absent numbers with 0,
 * absent booleans with false and absent boxed decimals with null, and passes everything to the
 * long constructor by position. The key names in both methods and the constructor's parameter
 * order must be changed together. Many fields also have two getters under different names that
 * return the same field.
 */
package api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStop {
    public String address;
    public long ppTime;
    public boolean gpsStatus;
    public boolean gpsPm;
    public boolean massPod;
    public Double ppLng;
    public Double ppLat;
    public Long gfTime;
    public Double gfLat;
    public Double gfLng;
    public String type;
    public long head;
    public long created;
    /**
     * Kept as passed, not copied; fromJson builds a fresh array, which is empty when taken is
     * absent.
     */
    public long[] taken;
    public Double lat;
    public Double lng;
    public long tracked;
    public Double arrLat;
    public Double arrLng;
    public Double weight;
    public Double temp;
    public Double hold;
    public Double paid;
    public Double util;
    public Integer crates;
    public Integer pallets;
    public int photos;
    public long arrTracked;
    public long arrTime;
    public long signed;
    public long called;
    public long texted;
    public String status;
    public String name;
    public String reason;
    public String note;
    public String serialNumbers;
    public ArrayList<LineItem> items;
    public long time;
    /**
     * Written and read under the key id, and filled from the constructor's stopId parameter.
     */
    public String jobId;
    public long submitTime;
    public int tries;
    public long lastTried;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null boxed fields such as lat,
            // wt, crates or gf_time are left out rather than written as JSON null. fromJson's
            // isNull checks treat a missing key as null, which keeps the round trip consistent.
            json.put("add", address)
                    .put("lat", lat)
                    .put("lng", lng)
                    .put("tracked", tracked)
                    .put("arr_lat", arrLat)
                    .put("arr_lng", arrLng)
                    .put("wt", weight)
                    .put("temp", temp)
                    .put("hold", hold)
                    .put("paid", paid)
                    .put("util", util)
                    .put("crates", crates)
                    .put("pallets", pallets)
                    .put("photos", photos)
                    .put("arr_tracked", arrTracked)
                    .put("arr", arrTime)
                    .put("id", jobId)
                    .put("stat", status)
                    .put("name", name)
                    .put("rsn", reason)
                    .put("note", note)
                    .put("sno", serialNumbers);
            // Each line item goes out in its full toJson form, in list order.
            JSONArray i = new JSONArray();
            for (LineItem lineItem : items) {
                i.put(lineItem.toJson());
            }
            json.put("items", i)
                    .put("time", time)
                    .put("sbm", submitTime)
                    .put("created", created)
                    .put("signed", signed)
                    .put("called", called)
                    .put("texted", texted)
                    .put("head", head);
            // The times are written one by one in order, so fromJson can rebuild the array index
            // by index.
            JSONArray taken = new JSONArray();
            for (long t : this.taken) {
                taken.put(t);
            }
            json.put("taken", taken);
            json.put("tries", tries);
            json.put("last_tried", lastTried);
            json.put("type", type);
            json.put("gf_lat", gfLat);
            json.put("gf_lng", gfLng);
            json.put("gf_time", gfTime);
            // These three primitives are never dropped as null, unlike the boxed fields above.
            json.put("gps_sts", gpsStatus);
            json.put("gps_pm", gpsPm);
            json.put("mass_pod", massPod);
            json.put("pp_time", ppTime);
            json.put("pp_lng", ppLng);
            json.put("pp_lat", ppLat);
        } catch (Exception ignored) {
        }
        // Also reached after any exception in the try block, which is swallowed; the keys put
        // before it stay, and the object built so far is returned.
        return json;
    }

    /**
     * The parameter order differs from both the fields and toJson: arrTracked comes before arrLat,
     * and ppLat before ppLng. Calls such as the one in fromJson pass arguments by position, so
     * swapping two values of the same type still compiles and puts them in the wrong fields.
     */
    public DeliveryStop(String address, Double lat, Double lng, long tracked, long arrTracked, Double arrLat, Double arrLng,
                        Double weight, Double temp, Double hold, Double paid, Double util, Integer crates, Integer pallets,
                        int photos, long arrTime, long signed, long called, long texted, long head, long[] taken, String stopId,
                        String status, String name, String reason, String note, String serialNumbers, ArrayList<LineItem> items, long time,
                        long submitTime, long created, int tries, long lastTried, String type, Double gfLat, Double gfLng,
                        Long gfTime, boolean gpsStatus, boolean gpsPm, boolean massPod, long ppTime, double ppLat, double ppLng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.tracked = tracked;
        this.arrLat = arrLat;
        this.arrLng = arrLng;
        this.weight = weight;
        this.temp = temp;
        this.hold = hold;
        this.paid = paid;
        this.util = util;
        this.crates = crates;
        this.pallets = pallets;
        this.photos = photos;
        this.arrTracked = arrTracked;
        this.arrTime = arrTime;
        this.signed = signed;
        this.called = called;
        this.texted = texted;
        this.head = head;
        this.taken = taken;
        this.jobId = stopId;
        this.status = status;
        this.name = name;
        this.reason = reason;
        this.note = note;
        this.serialNumbers = serialNumbers;
        this.items = items;
        this.time = time;
        this.submitTime = submitTime;
        this.created = created;
        this.tries = tries;
        this.lastTried = lastTried;
        this.type = type;
        this.gfLat = gfLat;
        this.gfLng = gfLng;
        this.gfTime = gfTime;
        this.gpsStatus = gpsStatus;
        this.gpsPm = gpsPm;
        this.massPod = massPod;
        this.ppTime = ppTime;
        this.ppLng = ppLng;
        // ppLat and ppLng arrive as primitive doubles and are boxed here, so unlike the other
        // Double fields they start non-null.
        this.ppLat = ppLat;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    /**
     * Returns the stored array itself, so writing into it changes this stop.
     */
    public long[] getTaken() {
        return taken;
    }

    public Double getTemp() {
        return temp;
    }

    public long getTexted() {
        return texted;
    }

    public long getTime() {
        return time;
    }

    public long getTracked() {
        return tracked;
    }

    public int getTries() {
        return tries;
    }

    public Double getUtil() {
        return util;
    }

    public Double getWeight() {
        return weight;
    }

    /**
     * The only setter in this class; the new value is what toJson then writes under head.
     */
    public void setHead(long head) {
        this.head = head;
    }

    public String getAddress() {
        return address;
    }

    public Double getArrLat() {
        return arrLat;
    }

    public Double getArrLng() {
        return arrLng;
    }

    public long getArrTracked() {
        return arrTracked;
    }

    public long getArrTime() {
        return arrTime;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public long getCalled() {
        return called;
    }

    public Integer getCrates() {
        return crates;
    }

    public long getCreated() {
        return created;
    }

    public long getHead() {
        return head;
    }

    public Double getHold() {
        return hold;
    }

    public ArrayList<LineItem> getItems() {
        return items;
    }

    public long getLastTried() {
        return lastTried;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Double getPaid() {
        return paid;
    }

    public Integer getPallets() {
        return pallets;
    }

    public Double getPpLat() {
        return ppLat;
    }

    public Double getPpLng() {
        return ppLng;
    }

    public long getPpTime() {
        return ppTime;
    }

    public String getReason() {
        return reason;
    }

    public long getSigned() {
        return signed;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Reads the toJson form back. Keys of boxed fields that toJson left out come back as null.
     */
    public static DeliveryStop fromJson(JSONObject json) throws JSONException {
        // A missing items key gives an empty list rather than null, so toJson can loop over it
        // later.
        ArrayList<LineItem> items = new ArrayList<>();
        JSONArray jsonItems = json.optJSONArray("items");
        if (jsonItems != null) {
            for (int i = 0; i < jsonItems.length(); i++) {
                items.add(LineItem.fromJson(jsonItems.getJSONObject(i)));
            }
        }
        JSONArray jsonTaken = json.optJSONArray("taken");
        // When taken is absent the length is 0, so the loop never touches the null jsonTaken.
        // getLong throws JSONException for an element that is neither a number nor a numeric
        // string.
        long[] taken = new long[jsonTaken == null ? 0 : jsonTaken.length()];
        for (int i = 0; i < taken.length; i++) {
            taken[i] = jsonTaken.getLong(i);
        }
        // id is read with getString, so a stop without it throws JSONException. crates, pallets
        // and gf_time become null when missing but must be numeric when present. pp_lat and pp_lng
        // fall back to 0 rather than null because the constructor takes primitives there.
        return new DeliveryStop(Order.s(json, "add"), dbl(json, "lat"), dbl(json, "lng"), json.optLong("tracked", 0),
                json.optLong("arr_tracked", 0), dbl(json, "arr_lat"), dbl(json, "arr_lng"), dbl(json, "wt"),
                dbl(json, "temp"), dbl(json, "hold"), dbl(json, "paid"), dbl(json, "util"),
                json.isNull("crates") ? null : json.getInt("crates"), json.isNull("pallets") ? null : json.getInt("pallets"),
                json.optInt("photos", 0), json.optLong("arr", 0), json.optLong("signed", 0), json.optLong("called", 0),
                json.optLong("texted", 0), json.optLong("head", 0), taken, json.getString("id"), Order.s(json, "stat"),
                Order.s(json, "name"), Order.s(json, "rsn"), Order.s(json, "note"), Order.s(json, "sno"), items,
                json.optLong("time", 0), json.optLong("sbm", 0), json.optLong("created", 0), json.optInt("tries", 0),
                json.optLong("last_tried", 0), Order.s(json, "type"), dbl(json, "gf_lat"), dbl(json, "gf_lng"),
                json.isNull("gf_time") ? null : json.getLong("gf_time"), json.optBoolean("gps_sts", false),
                json.optBoolean("gps_pm", false), json.optBoolean("mass_pod", false), json.optLong("pp_time", 0),
                json.optDouble("pp_lat", 0), json.optDouble("pp_lng", 0));
    }

    /**
     * Gives null for a missing key or a JSON null. Otherwise it calls getDouble, which also parses
     * numeric strings and throws JSONException on anything else. For example, {"wt": 2.5} gives
     * 2.5 and {} gives null.
     */
    public static Double dbl(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getDouble(key);
    }

    /**
     * The getters under the longer names the POD screen restores a saved POD with.
     */
    public String getReceiverName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumbers;
    }

    public Double getLatitude() {
        return lat;
    }

    public Double getLongitude() {
        return lng;
    }

    public long getArrivalTrackedTime() {
        return arrTracked;
    }

    public Double getArrivalLatitude() {
        return arrLat;
    }

    public Double getArrivalLongitude() {
        return arrLng;
    }

    public Double getTemperature() {
        return temp;
    }

    public Double getHoldTime() {
        return hold;
    }

    public Double getPaidAmount() {
        return paid;
    }

    public Double getUtilization() {
        return util;
    }

    public long getTrackedTime() {
        return tracked;
    }

    public long getArrivedTime() {
        return arrTime;
    }

    public long getSignedTime() {
        return signed;
    }

    public long getCalledTime() {
        return called;
    }

    public long getTextedTime() {
        return texted;
    }

    public long getHeadToTime() {
        return head;
    }

    public long getSubmittedTime() {
        return submitTime;
    }

    public long getCreatedTime() {
        return created;
    }

    public long getLastTriedTime() {
        return lastTried;
    }

    /**
     * The photo review (pp_*): when and where the recipient was shown the photos.
     */
    public long getPhotoReviewTime() {
        return ppTime;
    }

    /**
     * Not null for a stop built by the constructor; a stop read by fromJson without pp_lat returns
     * 0.0.
     */
    public Double getPhotoReviewLatitude() {
        return ppLat;
    }

    public Double getPhotoReviewLongitude() {
        return ppLng;
    }

    /**
     * The same stored array as getTaken, not a copy.
     */
    public long[] getPhotoTakenTimes() {
        return taken;
    }
}
