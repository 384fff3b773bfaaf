/*
 * Holds the installation's auth key, secret and user id in a singleton stored as JSON through
 * PrefStorage, and reads device facts on demand. init creates the instance, loads the stored
 * record, then moves values out of the old SharedPreferences file one time. That order matters
 * because the migration checks the migrated flag that loading restores. Each setter saves the
 * whole record immediately, and storage errors are only logged.
 */
package com.dorrorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorrorio.storage.PrefStorage;
import com.dorrorio.utils.ApplicationData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public final class InstallationPref {

    private static InstallationPref sInstance;

    private Data mData;

    private static final String LEGACY_PREF_FILE = "install_pref";
    private static final String LEGACY_AUTH_KEY = "AUTH_KEY";
    private static final String LEGACY_SECRET = "SECRET";
    private static final String LEGACY_USER_ID = "USER_ID";

    private static final String TAG = InstallationPref.class.getSimpleName();

    public static void init(Context context) {
        sInstance = new InstallationPref(context);
        sInstance.loadFromDisk();
        sInstance.doLegacyMigration();
    }

    /**
     * Throws IllegalStateException until init has been called; a later init replaces the instance
     * and reloads from disk.
     */
    public static InstallationPref get() {
        if (sInstance == null) {
            throw new IllegalStateException("Call init before use.");
        }
        return sInstance;
    }

    private InstallationPref(Context context) {
        mData = new Data();
    }

    public String getDeviceId() {
        // Read from the system secure settings on each call, not kept in the stored record.
        return Settings.Secure.getString(ApplicationData.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceOs() {
        return "android";
    }

    public String getBundle() {
        return "com.example.app-adhoc";
    }

    public String getAuthKey() {
        return mData.getAuthKey();
    }

    public void setAuthKey(String authKey) {
        mData.setAuthKey(authKey);
        save();
    }

    public String getSecret() {
        return mData.getSecret();
    }

    public void setSecret(String secret) {
        mData.setSecret(secret);
        save();
    }

    public long getUserId() {
        return mData.getUserId();
    }

    public void setUserId(long userId) {
        mData.setUserId(userId);
        save();
    }

    /**
     * True only when both secret and auth key are non-null and non-empty; a user id alone does not
     * count.
     */
    public boolean hasInstallation() {
        return !TextUtils.isEmpty(mData.getSecret()) && !TextUtils.isEmpty(mData.getAuthKey());
    }

    public void loadFromDisk() {
        try {
            Gson gson = new Gson();
            mData = gson.fromJson(PrefStorage.readInstallation(), Data.class);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't load installation pref from disk.");
            // A stored record is only written once migrated, so the migration must not overwrite it.
            mData.setIsDataMigrated(true);
        } finally {
            // Gson returns null for null or empty stored text. The fresh Data created here is
            // unmigrated, which lets the legacy migration run.
            if (mData == null) {
                mData = new Data();
            }
        }
    }

    public void save() {
        try {
            PrefStorage.writeInstallation(new Gson().toJson(mData));
        } catch (Exception e) {
            Log.e(TAG, "Error preemptively saving installation pref to disk.", e);
        }
    }

    public void clear() {
        mData = new Data();
        save();
    }

    public void doLegacyMigration() {
        // Skipped once the flag has been saved as true, so later init calls leave the old file
        // alone.
        if (!mData.isDataMigrated()) {
            SharedPreferences prefs = ApplicationData.getAppContext().getSharedPreferences(LEGACY_PREF_FILE, Context.MODE_PRIVATE);
            String authKey = prefs.getString(LEGACY_AUTH_KEY, null);
            // The auth key gates the copy: without it, secret and user id are ignored. A missing
            // user id becomes 0.
            if (authKey != null) {
                String secret = prefs.getString(LEGACY_SECRET, null);
                long userId = prefs.getLong(LEGACY_USER_ID, 0);
                // Each setter saves on its own, so a full migration writes the record four times
                // in all.
                setAuthKey(authKey);
                setSecret(secret);
                setUserId(userId);
            }
            // apply() commits the clearing asynchronously, and the old keys are removed whether or
            // not an auth key was found.
            prefs.edit().clear().apply();
            mData.setIsDataMigrated(true);
            save();
        }
    }

    static final class Data {

        /**
         * These JSON keys are fixed; renaming one would drop that field's stored value on the next
         * load.
         */
        @SerializedName("0d39732d22a54531a73bd565266befd3")
        private String mSecret;

        @SerializedName("806c3305e71a43e59a216156295f00ab")
        private String mAuthKey;

        @SerializedName("9c41353b275a4999818903ad3f8153cc")
        private long mUserId;

        @SerializedName("f63022e8a05b491f9b234f7129c6bfaf")
        private boolean mIsDataMigrated;

        public String getSecret() {
            return mSecret;
        }

        public void setSecret(String secret) {
            this.mSecret = secret;
        }

        public String getAuthKey() {
            return mAuthKey;
        }

        public void setAuthKey(String authKey) {
            this.mAuthKey = authKey;
        }

        public long getUserId() {
            return mUserId;
        }

        public void setUserId(long userId) {
            this.mUserId = userId;
        }

        public boolean isDataMigrated() {
            return mIsDataMigrated;
        }

        public void setIsDataMigrated(boolean isDataMigrated) {
            mIsDataMigrated = isDataMigrated;
        }

    }
}
