/*
 * Holds one line item with ordered and actual quantities, a rejected count, a reason, serial
 * numbers and a checked flag. It converts to JSON in a full form, which fromJson reads back, and
 * in a shorter summary form. It also travels through an Android Parcel in a fixed field order.
 * setActualQty trims the serial list to the new actual quantity.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineItem implements Parcelable {
    public String itemId;
    public String sku;
    public String description;
    public String reason;
    /**
     * setActualQty trims this list in place, and setSerialNumbers stores the caller's list itself,
     * so a list shared with a caller sees both kinds of change.
     */
    public ArrayList<String> serialNumbers;
    public int qty;
    public int actualQty;
    public int rejected;
    public boolean checked;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", itemId)
                    .put("sku", sku)
                    .put("desc", description)
                    .put("rsn", reason);
            JSONArray sn = new JSONArray();
            if (hasSerialNumbers()) {
                // Empty strings are skipped: for example, ["A", "", "B"] goes out as ["A", "B"],
                // so empty entries do not survive a trip through fromJson.
                for (String s : serialNumbers) {
                    if (!s.isEmpty())
                        sn.put(s);
                }
            }
            json.put("sno", sn)
                    .put("qty", qty)
                    .put("actl_qty", actualQty)
                    .put("rej", rejected)
                    .put("chk", checked);
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }

        return json;
    }

    public JSONObject toSummaryJson(){
        JSONObject json = new JSONObject();

        try {
            // Leaves out sku, desc and qty. The serial filtering below repeats toJson's and should
            // be kept in step with it.
            json.put("id", itemId).put("rsn", reason);
            JSONArray sn = new JSONArray();
            if (hasSerialNumbers()) {
                for (String s : serialNumbers) {
                    if (!s.isEmpty())
                        sn.put(s);
                }
            }
            json.put("sno", sn)
                    .put("actl_qty", actualQty)
                    .put("rej", rejected)
                    .put("chk", checked);
        } catch (Exception e) {
            Log.v("", e.getMessage());
        }

        return json;
    }

    /**
     * Starts the item as fully delivered: actualQty equals qty, nothing is rejected, the reason is
     * empty and the serial list is empty.
     */
    public LineItem(String itemId, String sku, String description, int qty) {
        this.itemId = itemId;
        this.sku = sku;
        this.description = description;
        this.reason = "";
        this.serialNumbers = new ArrayList<>();
        this.qty = qty;
        this.actualQty = qty;
        this.rejected = 0;
        this.checked = false;
    }

    public LineItem(String itemId, String sku, String description, String reason, ArrayList<String> serialNumbers, int qty, int actualQty, int rejected, boolean checked) {
        this.itemId = itemId;
        this.sku = sku;
        this.description = description;
        this.reason = reason;
        this.serialNumbers = serialNumbers;
        this.qty = qty;
        this.actualQty = actualQty;
        this.rejected = rejected;
        this.checked = checked;
    }

    public int getActualQty() {
        return actualQty;
    }

    public ArrayList<String> getSerialNumbers() {
        return serialNumbers;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getQty() {
        return qty;
    }

    public String getReason() {
        return reason;
    }

    public int getRejected() {
        return rejected;
    }

    /**
     * Returns true even when the list holds only empty strings, which toJson would then drop,
     * giving an empty sno array.
     */
    public boolean hasSerialNumbers(){
        return !serialNumbers.isEmpty();
    }

    public void setActualQty(int actualQty) {
        this.actualQty = actualQty;
        // With five serials, setActualQty(3) clears the subList view from index 3, which removes
        // the last two from the list itself. A value of 0 or less empties it. The quantity itself
        // is stored without any check.
        if (actualQty <= 0) {
            this.serialNumbers.clear();
        }
        else {
            // Keep at most actualQty serial numbers
            if (serialNumbers.size() > actualQty) {
                serialNumbers.subList(actualQty, serialNumbers.size()).clear();
            }
        }
    }

    public void setSerialNumbers(ArrayList<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setReason(String reason){
        this.reason = reason;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private Parcel constructor below.
        dest.writeString(this.itemId);
        dest.writeString(this.sku);
        dest.writeString(this.description);
        dest.writeString(this.reason);
        // The list is written as a Java-serialized object and read back with readSerializable and
        // an unchecked cast.
        dest.writeSerializable(serialNumbers);
        dest.writeInt(qty);
        dest.writeInt(actualQty);
        dest.writeInt(rejected);
        dest.writeInt(checked ? 1 : 0);
    }

    private LineItem(Parcel in) {
        itemId = in.readString();
        sku = in.readString();
        description = in.readString();
        reason = in.readString();
        serialNumbers = (ArrayList<String>) in.readSerializable();
        qty = in.readInt();
        actualQty= in.readInt();
        rejected = in.readInt();
        // Any non-zero int reads as true; writeToParcel writes 1 or 0.
        checked = in.readInt() != 0;
    }

    /**
     * Android rebuilds line items from a Parcel through this static field, each one through the
     * private constructor.
     */
    public static final Creator<LineItem> CREATOR = new Creator() {
        public LineItem createFromParcel(Parcel in) {
            return new LineItem(in);
        }

        public LineItem[] newArray(int size) {
            return new LineItem[size];
        }
    };

    /**
     * Reads the toJson form back; sno, actl_qty, rej, chk and rsn may be missing.
     */
    public static LineItem fromJson(JSONObject json) throws JSONException {
        ArrayList<String> serialNumbers = new ArrayList<>();
        JSONArray sn = json.optJSONArray("sno");
        if (sn != null) {
            for (int i = 0; i < sn.length(); i++) {
                serialNumbers.add(sn.getString(i));
            }
        }
        // actl_qty falls back to qty, so JSON without it gives the same start as the four-argument
        // constructor. For example, {"id":"7","qty":4} yields qty 4 and actualQty 4. id is read
        // with getString, so it must be present.
        int qty = json.optInt("qty", 0);
        return new LineItem(json.getString("id"), json.optString("sku", ""), json.optString("desc", ""),
                json.optString("rsn", ""), serialNumbers, qty, json.optInt("actl_qty", qty), json.optInt("rej", 0),
                json.optBoolean("chk", false));
    }
}
