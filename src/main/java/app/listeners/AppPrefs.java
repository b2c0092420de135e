/*
 * Wraps the app's private shared preference file: it upgrades old keys once on construction, then
 * gives typed getters and setters over fixed key names. The constructor moves version 1 data to
 * version 2 keys and stamps the version, so later instances skip that work. Every setter writes
 * through the single editor and applies at once. Readers go straight to the preference object, so
 * a value set on one instance shows in later getters. Many methods are aliases that read or write
 * the same key under another name, so changing a key in one place changes all of them.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public final SharedPreferences pref;
    public final SharedPreferences.Editor editor;

    public AppPrefs(Context context) {
        // Mode 0 is the private mode, so only this app can read the file.
        this.pref = context.getSharedPreferences("com.sollavik.app.Pref", 0);
        this.editor = this.pref.edit();
        this.editor.apply();
        
        // migrate shared preference data from v1 to v2
        int prefVersion = this.pref.getInt("pref_ver", 1);
        
        // A missing pref_ver key counts as version 1, so fresh installs run this block too; on an
        // empty file no old keys exist and only the version stamp is written.
        if(prefVersion == 1) {
        	// migrate unnecessary keys to new set of keys
        	if(this.pref.contains("deliveries")) {
        		// remove deliveries preference key-value pair
        		this.editor.remove("deliveries");
        		this.editor.apply();
        	}
        	
        	if(this.pref.contains("podMap")) {
        		// remove podMap preference key-value pair
        		this.editor.remove("podMap");
        		this.editor.apply();
        	}
        	
        	if(this.pref.contains("interval")) {
        		// migrate the interval to new key int
        		if(!this.pref.contains("int")) {
        			// An existing new key wins: the old value is copied only when int is absent,
        			// and the old key is dropped either way. Example: interval 30000 with no int
        			// gives int 30000.
        			this.editor.putInt("int", this.pref.getInt("interval", 60000));
        		}
        		
        		this.editor.remove("interval");
        		this.editor.apply();
        	}
        	
        	if(this.pref.contains("downloaded")) {
        		// migrate the downloaded to new key dl
        		if(!this.pref.contains("dl")) {
        			this.editor.putBoolean("dl", this.pref.getBoolean("downloaded", false));
        		}
        		
        		this.editor.remove("downloaded");
        		this.editor.apply();
        	}
        	
        	if(this.pref.contains("previousLocation")) {
        		// migrate the previousLocation to new key prev_loc
        		if(!this.pref.contains("prev_loc")) {
        			this.editor.putString("prev_loc", this.pref.getString("previousLocation", "{}"));
        		}
        		
        		this.editor.remove("previousLocation");
        		this.editor.apply();
        	}
        	
        	// set prefVersion key with latest version number of v2
        	this.editor.putInt("pref_ver", 2);
        	// Once the version is 2, this block never runs again for this file.
        	this.editor.apply();
        }
    }

    public String getGcmRegistrationId() {
        String gcmRegistrationId = this.pref.getString("gcm_reg_id", "");
        String storedAppVersion = this.pref.getString("gcm_app_ver", "");
        // The stored id counts only when it was saved for app version 4.7.0; any other or missing
        // version gives the empty string, as does a missing id.
        if (storedAppVersion.equals("4.7.0")) {
            return gcmRegistrationId;
        }
        return "";
    }

    public int incrementDlFails() {
        // Reads, adds one and writes back, returning the new count; with 2 stored the result is 3,
        // and with nothing stored it is 1.
        int dlFails = this.pref.getInt("dl_fails", 0) + 1;
        this.editor.putInt("dl_fails", dlFails);
        this.editor.apply();
        return dlFails;
    }

    public void resetDlFails() {
        // Puts the counter back to 0, so the next incrementDlFails returns 1.
        this.editor.putInt("dl_fails", 0);
        this.editor.apply();
    }

    public void setDownloaded(boolean downloaded) {
        this.editor.putBoolean("dl", downloaded);
        this.editor.apply();
    }

    public String getArrivals() {
        // Like head and pods, this falls back to the text [] when unset, never null.
        return this.pref.getString("arr", "[]");
    }

    public String getDeviceId() {
        // Null, not empty, when no device id is stored; hasDeviceId relies on that.
        return this.pref.getString("did", null);
    }

    public String getHead() {
        return this.pref.getString("head", "[]");
    }

    public Boolean isBusinessOwner() {
        return this.pref.getBoolean("is_business_owner", false);
    }

    public String getMandatoryChecklists() {
        return this.pref.getString("mandatory_checklists", "");
    }

    public String getOrgId() {
        return this.pref.getString("org_id", "");
    }

    public String getPods() {
        return this.pref.getString("pods", "[]");
    }

    public String getPostChecklists() {
        return this.pref.getString("post_checklists", "");
    }

    public String getPostChecklistsLastCompleted() {
        return this.pref.getString("post_checklists_last_completed", "");
    }

    public String getPreviousLocation() {
        return this.pref.getString("prev_loc", "{}");
    }

    public boolean isStarted() {
        return this.pref.getBoolean("started", false);
    }

    public int getSbmGcmRegId() {
        return this.pref.getInt("sbm_gcm_reg_id", 0);
    }

    public void setSbmGcmRegId(int id) {
        this.editor.putInt("sbm_gcm_reg_id", id);
        this.editor.apply();
    }

    public String getVclsLastCompleted() {
        return this.pref.getString("vcls_last_completed", "");
    }

    /**
     * A boolean flag stored under orgs, false when unset; setOrgs writes it and several alias
     * methods read it.
     */
    public Boolean getOrgs() {
        return this.pref.getBoolean("orgs", false);
    }

    public void setSoleOrgId(String soleOrgId) {
        this.editor.putString("sole_org_id", soleOrgId);
        this.editor.apply();
    }

    public void setSummary(String summary) {
        this.editor.putString("summary", summary);
        this.editor.apply();
    }

    public boolean isDownloaded() {
        return this.pref.getBoolean("dl", false);
    }

    public boolean hasDeviceId() {
        return this.pref.getString("did", null) != null;
    }

    public void setInterval(int interval) {
        this.editor.putInt("int", interval);
        this.editor.apply();
    }

    public void setOrgs(Boolean hasMultipleOrganizations) {
        this.editor.putBoolean("orgs", hasMultipleOrganizations);
        this.editor.apply();
    }

    public void setOrgId(String id) {
        this.editor.putString("org_id", id);
        this.editor.apply();
    }

    public void setResult(String result) {
        this.editor.putString("rslt", result);
        this.editor.apply();
    }

    public void setReview(Boolean review) {
        this.editor.putBoolean("review", review);
        this.editor.apply();
    }

    public void setReviewSoleOrgId(String id) {
        this.editor.putString("review_sole_org_id", id);
        this.editor.apply();
    }

    public void setScanCheck(String value) {
        this.editor.putString("scan_check", value);
        this.editor.apply();
    }

    /**
     * The device id ("did") under the names the screens use: the Sollavik id shown to the driver
     * and the identifier in vehicle check photo names.
     */
    public String getSollavikId() {
        return getDeviceId();
    }

    /**
     * Same value as getSollavikId and getIdentifier, null when no id is stored.
     */
    public String getId() {
        return getDeviceId();
    }

    public String getIdentifier() {
        return getDeviceId();
    }

    public boolean hasSollavikId() {
        return hasDeviceId();
    }

    /**
     * Registered (signed up) means a device id is stored.
     */
    public boolean isRegistered() {
        return hasDeviceId();
    }

    /**
     * Linked means linked to a dashboard organisation, as the last job list reported (pref orgs).
     */
    public boolean isDeviceLinked() {
        return getOrgs();
    }

    public Boolean isOwner() {
        return isBusinessOwner();
    }

    /**
     * Connected to a dashboard organisation ("orgs" of the last job-list result).
     */
    public Boolean getisOrgs() {
        return getOrgs();
    }

    /**
     * Same flag as isDeviceLinked and getisOrgs; it is unboxed here, so it is false when orgs is
     * unset.
     */
    public boolean isDashboardConnected() {
        return getOrgs();
    }

    public boolean isLinkedToDashboard() {
        return getOrgs();
    }

    /**
     * A driver who has downloaded jobs before gets the short demo notices, without the sign-up
     * offer.
     */
    public boolean isShortPodDemo() {
        return isDownloaded();
    }

    public String getPendingPods() {
        // Both pod getters read the pods key, defaulting to [].
        return getPods();
    }

    public String getSavedPods() {
        return getPods();
    }

    public String getLastLocation() {
        return getPreviousLocation();
    }

    /**
     * Both location getters return prev_loc, the key the migration fills from previousLocation,
     * defaulting to {}.
     */
    public String getLastLocationJson() {
        return getPreviousLocation();
    }

    public String getVclLastCompleted() {
        return getVclsLastCompleted();
    }

    public String getPostChecks() {
        return getPostChecklists();
    }

    public String getPostChecksLastCompleted() {
        return getPostChecklistsLastCompleted();
    }

    public void setLastOrgId(String id) {
        // Both org-id setters overwrite org_id, the key getOrgId reads.
        setOrgId(id);
    }

    public void saveSelectedOrgId(String id) {
        setOrgId(id);
    }
}
