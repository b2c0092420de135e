/*
 * Holds one location sample with battery level, coordinates and time, and writes it as JSON under
 * batt, lat, lng, time, dist and add.
 */
package api;

import android.util.Log;

import org.json.JSONObject;

public class LocationPing {
    public Double distance;
    public int batteryLevel;
    public double lat;
    public double lng;
    public Long time;
    public String address;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("batt", batteryLevel)
                    .put("lat", lat)
                    .put("lng", lng)
                    .put("time", time)
                    .put("dist", distance)
                    .put("add", address);
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }

        return json;
    }

    public LocationPing(int battery, double lat, double lng, long time) {
        this.batteryLevel = battery;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        // address stays null in both constructors, and distance stays null in this one. Because
        // put with a null value removes the key, dist and add appear in toJson only once they are
        // set.
        this.distance = null;
        this.address = null;
    }

    public LocationPing(int battery, double lat, double lng, long time, double distance) {
        this.batteryLevel = battery;
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.distance = distance;
        this.address = null;
    }
}
