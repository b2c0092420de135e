package api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parcel layout is positional. writeToParcel and the Parcel constructor must list the same fields
 * in the same order and types, or every later field is read from the wrong bytes.
 */
public class DeliveryConfig implements Parcelable {
    public int sig, sigName, photo, pn, pod, gallery, interval, amt, submitTime, courier, eta, pNext;
    public double adjustment;
    public String[] reasons, itemReasons, notes, vCodeNotes, sigReasons, rcpts, photoMenu;
    public boolean contPhoto, vCodeReq, geof, autoHeadTo;
    public int photoRes, geofR;
    public int[] options;
    public String photoPrv;

    public DeliveryConfig(){
        this.sig = 0;
        this.sigName = 0;
        this.photo = 0;
        this.pn = 0;
        this.pod = 0;
        this.gallery = 0;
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
        this.photoRes = 900;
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
        // Twenty-two option slots. setOptions copies into this array in place and never resizes
        // it, so its length stays as set here or as read from a parcel.
        options = new int[]{5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * A non-finite adjustment makes put throw, and a null array field throws in its loop. Either
     * way the exception is logged and the keys not yet put are missing from the result.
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
            JSONArray optionsJson = new JSONArray();
            for (int o:options)
                optionsJson.put(o);

            JSONArray menuJson = new JSONArray();
            for (String m:photoMenu)
                menuJson.put(m);
            json.put("photo_menu", menuJson);
            json.put("photo_res", photoRes);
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
     * Reads fields in exactly the order writeToParcel wrote them. Booleans come back from single
     * bytes, where any non-zero value is true.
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
        // temp is null if a null array was written, so temp.length throws. Every String array
        // field must be non-null when parcelled.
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
        photoRes = in.readInt();
        contPhoto = in.readByte() != 0;
        vCodeReq = in.readByte() != 0;
        geof = in.readByte() != 0;
        geofR = in.readInt();
        options = in.createIntArray();
        photoPrv = in.readString();
        autoHeadTo = in.readByte() != 0;

        temp = in.readArray(String.class.getClassLoader());
        photoMenu = new String[temp.length];
        for(int i = 0; i < temp.length; i++) {
            photoMenu[i] = (String) temp[i];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the read order of the Parcel constructor. Add a new field to both at
        // the same position.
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
        dest.writeArray(reasons);
        dest.writeArray(itemReasons);
        dest.writeArray(notes);
        dest.writeArray(vCodeNotes);
        dest.writeArray(sigReasons);
        dest.writeArray(rcpts);
        dest.writeInt(photoRes);
        // Booleans go out as one byte each, 1 or 0, to match the readByte() != 0 checks.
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
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public double getAdjustment() {
        return adjustment;
    }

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

    /**
     * Returns the live array, not a copy. Writing into it changes this config and what toJson and
     * writeToParcel emit.
     */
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
     * Copies min(options.length, opts.length) entries in place. With 22 slots and a 5-entry opts,
     * slots 0-4 are replaced and slots 5-21 keep their old values. Extra entries in opts are
     * ignored, and opts must not be null.
     */
    public void setOptions(int[] opts) {
        for (int i = 0; i < options.length; i++){
            if (i >= opts.length)
                break;
            options[i] = opts[i];
        }
    }

}
