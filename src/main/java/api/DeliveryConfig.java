/*
 * Holds one job's delivery settings and moves them between three forms: the defaults set by the
 * no-argument constructor, the JSON object that toJson writes and fromJson reads back (nested as
 * "cfg" inside an order), and an Android Parcel written by writeToParcel and read by the Parcel
 * constructor through CREATOR. fromJson starts from the defaults and overwrites only the keys that
 * are present, using strings for each text list and setOptions for the numbered option slots. The
 * getters expose the same fields under the names different screens use, and every options getter
 * returns one shared array.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryConfig implements Parcelable {
    /**
     * None of these ints is range-checked here; each round-trips as a plain int, though several
     * JSON keys differ from the field names, for example interval is "int", submitTime is "sbm",
     * adjustment is "adj" and photoSize is "photo_res".
     */
    public int sig, sigName, photo, pn, pod, gallery, interval, amt, submitTime, courier, eta, pNext;
    public double adjustment;
    public String[] reasons, itemReasons, notes, vCodeNotes, sigReasons, rcpts, photoMenu;
    public boolean contPhoto, vCodeReq, geof, autoHeadTo;
    public int photoSize, geofR;
    /**
     * Positional slots that fromJson and setOptions copy into by index; because the getters hand
     * out this same array, a write through any of them changes what toJson and writeToParcel emit.
     */
    public int[] options;
    public String photoPrv;

    /**
     * These values serve both a fresh config and the fallbacks fromJson keeps for absent keys;
     * each array starts empty rather than null, since toJson loops over every array.
     */
    public DeliveryConfig(){
        this.sig = 0;
        this.sigName = 0;
        this.photo = 0;
        this.pn = 0;
        this.pod = 0;
        this.gallery = 0;
        // 60*1000 = 60000, written to JSON under "int".
        this.interval = 60*1000;
        this.amt = 0;
        this.submitTime = 0;
        this.courier = 0;
        this.eta = 0;
        this.pNext = 0;
        this.adjustment = 1.4;
        this.reasons = new String[0];
        this.itemReasons = new String[0];
        this.notes = new String[0];
        this.photoSize = 900;
        this.contPhoto = false;
        this.vCodeReq = false;
        this.vCodeNotes = new String[0];
        this.sigReasons = new String[0];
        this.geof = false;
        this.geofR = 0;
        this.rcpts = new String[0];
        this.photoPrv = "disabled";
        this.autoHeadTo = false;
        this.photoMenu = new String[0];
        // 22 slots: slot 0 starts at 5, slots 1 to 11 at 1 and slots 12 to 21 at 0; this length
        // caps how many slots setOptions and fromJson can fill.
        options = new int[]{5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Writes every key that fromJson reads back. If a put throws, for example on an adjustment
     * that is NaN or infinite, the keys after it are skipped and the partly filled object is still
     * returned. org.json drops a null value, so a null photoPrv leaves photo_prv out, and fromJson
     * then keeps "disabled".
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sig", sig);
            json.put("sig_name", sigName);
            json.put("photo", photo);
            json.put("pn", pn);
            json.put("pod", pod);
            json.put("gallery", gallery);
            json.put("int", interval);
            json.put("amt", amt);
            json.put("sbm", submitTime);
            json.put("courier", courier);
            json.put("eta", eta);
            json.put("p_next", pNext);
            json.put("adj", adjustment);
            json.put("cont_photo", contPhoto);
            json.put("photo_prv", photoPrv);
            // Each string array becomes a JSON array in its own order; reasonsJson is replaced by
            // a new array before each list, so no two keys share one JSONArray.
            JSONArray reasonsJson = new JSONArray();
            for (String r:reasons)
                reasonsJson.put(r);
            json.put("reasons", reasonsJson);
            reasonsJson = new JSONArray();
            for (String r:itemReasons)
                reasonsJson.put(r);
            json.put("item_reasons", reasonsJson);
            reasonsJson = new JSONArray();
            for (String r:notes)
                reasonsJson.put(r);
            json.put("notes", reasonsJson);
            reasonsJson = new JSONArray();
            for (String r:vCodeNotes)
                reasonsJson.put(r);
            json.put("v_code_notes", reasonsJson);
            reasonsJson = new JSONArray();
            for (String r:sigReasons)
                reasonsJson.put(r);
            json.put("sig_reasons", reasonsJson);
            reasonsJson = new JSONArray();
            for (String r:rcpts)
                reasonsJson.put(r);
            json.put("rcpts", reasonsJson);
            // Filled here but attached under "opt" only further down, after photo_res and the
            // boolean flags.
            JSONArray optionsJson = new JSONArray();
            for (int o:options)
                optionsJson.put(o);

            JSONArray menuJson = new JSONArray();
            for (String m:photoMenu)
                menuJson.put(m);
            json.put("photo_menu", menuJson);
            json.put("photo_res", photoSize);
            json.put("cont_photo", contPhoto);
            json.put("v_code_req", vCodeReq);
            json.put("geof", geof);
            json.put("geof_r", geofR);
            json.put("opt", optionsJson);
            json.put("auto_head_to", autoHeadTo);
        }
        catch (Exception e){
            Log.v("", e.getMessage());
        }
        return json;
    }

    /**
     * Rebuilds a config from what writeToParcel wrote. Every value is read by position, so a field
     * added to one method but not at the same place in the other shifts every later value.
     */
    public DeliveryConfig(Parcel in) {
        sig = in.readInt();
        sigName = in.readInt();
        photo = in.readInt();
        pn = in.readInt();
        pod = in.readInt();
        gallery = in.readInt();
        interval = in.readInt();
        amt = in.readInt();
        submitTime = in.readInt();
        courier = in.readInt();
        eta = in.readInt();
        pNext = in.readInt();
        adjustment = in.readDouble();
        // readArray returns Object[], so each element is cast on its own
        Object[] temp = in.readArray(String.class.getClassLoader());
        reasons = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            reasons[i] = (String) temp[i];
        }
        temp = in.readArray(String.class.getClassLoader());
        itemReasons = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            itemReasons[i] = (String) temp[i];
        }
        temp = in.readArray(String.class.getClassLoader());
        notes = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            notes[i] = (String) temp[i];
        }
        temp = in.readArray(String.class.getClassLoader());
        vCodeNotes = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            vCodeNotes[i] = (String) temp[i];
        }
        temp = in.readArray(String.class.getClassLoader());
        sigReasons = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            sigReasons[i] = (String) temp[i];
        }

        temp = in.readArray(String.class.getClassLoader());
        rcpts = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            rcpts[i] = (String) temp[i];
        }
        // photoSize follows the six string arrays here just as in writeToParcel; each boolean
        // travels as one byte, and any nonzero byte reads as true.
        photoSize = in.readInt();
        contPhoto = in.readByte() != 0;
        vCodeReq = in.readByte() != 0;
        geof = in.readByte() != 0;
        geofR = in.readInt();
        // createIntArray returns a new array sized by what was written, so after unparcelling
        // setOptions is bounded by that length rather than the 22 default slots.
        options = in.createIntArray();
        photoPrv = in.readString();
        autoHeadTo = in.readByte() != 0;

        // photoMenu is read last because writeToParcel writes it last.
        temp = in.readArray(String.class.getClassLoader());
        photoMenu = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            photoMenu[i] = (String) temp[i];
        }
    }

    /**
     * This write order is the layout the Parcel constructor reads; a new field must go at the same
     * position in both methods, for example at the end after photoMenu.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sig);
        dest.writeInt(sigName);
        dest.writeInt(photo);
        dest.writeInt(pn);
        dest.writeInt(pod);
        dest.writeInt(gallery);
        dest.writeInt(interval);
        dest.writeInt(amt);
        dest.writeInt(submitTime);
        dest.writeInt(courier);
        dest.writeInt(eta);
        dest.writeInt(pNext);
        dest.writeDouble(adjustment);
        // writeArray stores a type tag before each element, and readArray in the Parcel
        // constructor expects that layout.
        dest.writeArray(reasons);
        dest.writeArray(itemReasons);
        dest.writeArray(notes);
        dest.writeArray(vCodeNotes);
        dest.writeArray(sigReasons);
        dest.writeArray(rcpts);
        dest.writeInt(photoSize);
        dest.writeByte((byte) (contPhoto ? 1 : 0));
        dest.writeByte((byte) (vCodeReq ? 1 : 0));
        dest.writeByte((byte) (geof ? 1 : 0));
        dest.writeInt(geofR);
        dest.writeIntArray(options);
        dest.writeString(photoPrv);
        dest.writeByte((byte) (autoHeadTo ? 1 : 0));
        dest.writeArray(photoMenu);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getAdjustment() {
        return adjustment;
    }

    /**
     * Parcelable looks this field up under the name CREATOR; Order's Parcel constructor reaches it
     * through readParcelable.
     */
    public static final Creator<DeliveryConfig> CREATOR = new Creator<DeliveryConfig>() {
        @Override
        public DeliveryConfig createFromParcel(Parcel in) {
            return new DeliveryConfig(in);
        }

        @Override
        public DeliveryConfig[] newArray(int size) {
            return new DeliveryConfig[size];
        }
    };

    public int getEta() {
        return eta;
    }

    public int getPNext() {
        return pNext;
    }

    public int[] getOptions() {
        return options;
    }

    public int getSigName() {
        return sigName;
    }

    public int getGallery() {
        return gallery;
    }

    /**
     * Copies into the existing array slot by slot, up to the shorter of the two lengths. With 22
     * slots, opts {3, 0} sets slots 0 and 1 and keeps the other 20, and a 30-entry opts has its
     * last 8 ignored. The array object itself is kept, so references taken from the getters stay
     * current.
     */
    public void setOptions(int[] opts) {
        for (int i = 0; i < options.length; i++){
            if (i >= opts.length)
                break;
            options[i] = opts[i];
        }
    }


    /**
     * Reads the toJson form ("cfg" of a job) back. Missing keys keep the defaults of the
     * constructor.
     */
    public static DeliveryConfig fromJson(JSONObject json) throws JSONException {
        DeliveryConfig config = new DeliveryConfig();
        config.sig = json.optInt("sig", config.sig);
        config.sigName = json.optInt("sig_name", config.sigName);
        config.photo = json.optInt("photo", config.photo);
        config.pn = json.optInt("pn", config.pn);
        config.pod = json.optInt("pod", config.pod);
        config.gallery = json.optInt("gallery", config.gallery);
        config.interval = json.optInt("int", config.interval);
        config.amt = json.optInt("amt", config.amt);
        config.submitTime = json.optInt("sbm", config.submitTime);
        config.courier = json.optInt("courier", config.courier);
        config.eta = json.optInt("eta", config.eta);
        config.pNext = json.optInt("p_next", config.pNext);
        config.adjustment = json.optDouble("adj", config.adjustment);
        config.contPhoto = json.optBoolean("cont_photo", config.contPhoto);
        // isNull is true for both a missing key and a JSON null, so either keeps "disabled"; any
        // other value is read with getString.
        config.photoPrv = json.isNull("photo_prv") ? config.photoPrv : json.getString("photo_prv");
        config.reasons = strings(json, "reasons", config.reasons);
        config.itemReasons = strings(json, "item_reasons", config.itemReasons);
        config.notes = strings(json, "notes", config.notes);
        config.vCodeNotes = strings(json, "v_code_notes", config.vCodeNotes);
        config.sigReasons = strings(json, "sig_reasons", config.sigReasons);
        config.rcpts = strings(json, "rcpts", config.rcpts);
        config.photoMenu = strings(json, "photo_menu", config.photoMenu);
        config.photoSize = json.optInt("photo_res", config.photoSize);
        config.vCodeReq = json.optBoolean("v_code_req", config.vCodeReq);
        config.geof = json.optBoolean("geof", config.geof);
        config.geofR = json.optInt("geof_r", config.geofR);
        config.autoHeadTo = json.optBoolean("auto_head_to", config.autoHeadTo);
        // optJSONArray gives null when "opt" is missing or is not an array, which leaves every
        // default slot; each entry must read as an int, or getInt throws and the whole fromJson
        // fails.
        JSONArray opt = json.optJSONArray("opt");
        if (opt != null) {
            int[] opts = new int[opt.length()];
            for (int i = 0; i < opts.length; i++) {
                opts[i] = opt.getInt(i);
            }
            config.setOptions(opts);
        }
        return config;
    }

    /**
     * Returns the fallback array itself, not a copy, when the key is missing or is not an array.
     * Otherwise it builds a new array of the same length from getString on each entry, and that
     * JSONException propagates. An empty JSON array gives an empty String[] that replaces the
     * fallback.
     */
    public static String[] strings(JSONObject json, String key, String[] fallback) throws JSONException {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return fallback;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.getString(i);
        }
        return values;
    }

    /**
     * The option slots (opt) under the name the POD screen uses: slot 0 is the photo count.
     */
    public int[] getRequirementFlags() {
        return options;
    }

    /**
     * Same field as getGallery, under another name.
     */
    public int getAllowGallery() {
        return gallery;
    }

    /**
     * eta: 1 when the ETA is looked up before sending a head-to message.
     */
    public int getEtaEnabled() {
        return eta;
    }

    /**
     * The factor (adj) the looked-up driving time is multiplied by.
     */
    public double getEtaMode() {
        // Same field as getAdjustment: 1.4 unless JSON or a Parcel supplied another value.
        return adjustment;
    }

    /**
     * p_next: 1 when the driver picks the next location after submitting a job.
     */
    public int getNextLocationMode() {
        return pNext;
    }

    /**
     * The option slots under the Kotlin property names of the pickup scanners (labelRules, flags: slot
     * 20, the label-scan rule) and the mass POD (photoSlots: slot 0, the photo count).
     */
    public int[] getLabelRules() {
        // getLabelRules, getPhotoSlots and getFlags return the same options array as getOptions
        // and getRequirementFlags, so slot 20 read as a label rule and slot 0 read as a photo
        // count are entries of one array.
        return options;
    }

    public int[] getPhotoSlots() {
        return options;
    }

    public int[] getFlags() {
        return options;
    }
}
