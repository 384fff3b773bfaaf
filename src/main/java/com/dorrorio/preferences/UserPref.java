/*
 * Holds the signed-in user and their stats in a singleton stored as JSON through PrefStorage. init
 * creates it, loads the stored record, then moves data out of the old SharedPreferences file one
 * time, guarded by the migrated flag that loading restores. Whenever a non-null user is stored or
 * loaded, its id and display name go to UserIdentityReporter. Setters save the whole record at
 * once, and storage errors are only logged.
 */
package com.dorrorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorrorio.model.User;
import com.dorrorio.model.UserStats;
import com.dorrorio.storage.PrefStorage;
import com.dorrorio.utils.ApplicationData;
import com.dorrorio.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.crash.reporting.UserIdentityReporter;

public final class UserPref {

    private static UserPref sInstance;

    private Data mData;

    private static final String LEGACY_BEME_PREFS = "BEME_PREFS";
    private static final String LEGACY_USER_KEY = "BEME_USER";
    private static final String LEGACY_USER_STATS_KEY = "BEME_USER_STATS";

    private static final String TAG = UserPref.class.getSimpleName();

    public static void init(Context context){
        sInstance = new UserPref(context);
        sInstance.loadFromDisk();
        sInstance.doLegacyMigration();
    }

    /**
     * Throws IllegalStateException until init has been called.
     */
    public static UserPref get(){
        if (sInstance == null){
            throw new IllegalStateException("Call init before use.");
        }
        return sInstance;
    }

    private UserPref(Context context){
        mData = new Data();
    }

    public void setUser(User user) {
        mData.setUser(user);
        // A null user is stored, clearing the user, but nothing is reported.
        if (user != null) {
            UserIdentityReporter.reportUserId(user.getIdAsString());
            UserIdentityReporter.reportUserName(user.getDisplayName());
        }
        save();
    }

    public User getUser(){
        return mData.getUser();
    }

    public void setUserStats(UserStats userStats) {
        mData.setUserStats(userStats);
        save();
    }

    public UserStats getUserStats() {
        return mData.getUserStats();
    }

    public boolean isMe(long userId){
        // False when no user is stored. Otherwise it compares ids: a stored id of 42 and an
        // argument of 42 give true.
        return getUser() != null && userId == getUser().getId();
    }

    public void loadFromDisk(){
        try {
            Gson gson = new Gson();
            mData = gson.fromJson(PrefStorage.readUser(), Data.class);
        } catch (Exception e){
            Log.e(TAG, "Couldn't load user pref from disk.");
            // A stored record is only written once migrated, so the migration must not overwrite it.
            mData.setIsDataMigrated(true);
        } finally {
            // Gson yields null for null or empty stored text. On a read error mData is the
            // constructor's empty Data, so only a record that actually loaded gets its user
            // reported.
            if (mData == null){
                mData = new Data();
            } else {
                if (mData.getUser() != null) {
                    UserIdentityReporter.reportUserId(mData.getUser().getIdAsString());
                    UserIdentityReporter.reportUserName(mData.getUser().getDisplayName());
                }
            }
        }
    }

    public void save(){
        try {
            PrefStorage.writeUser(new Gson().toJson(mData));
        } catch (Exception e){
            Log.e(TAG, "Error preemptively saving user pref to disk.", e);
        }
    }

    public void clear(){
        mData = new Data();
        save();
    }

    public void doLegacyMigration() {
        // Skipped once the flag has been saved as true, so later init calls leave the old file
        // alone.
        if (!mData.isDataMigrated()) {
            SharedPreferences prefs =
                    ApplicationData.getAppContext()
                            .getSharedPreferences(LEGACY_BEME_PREFS, Context.MODE_PRIVATE);

            String json = prefs.getString(LEGACY_USER_KEY, null);
            // Stats are looked at only when a legacy user entry exists. Without it, the old file
            // is just cleared below.
            if (json != null) {
                User user = GsonUtils.fromJson(json, User.class);
                // If the user parse gives null, no user is stored, but the stats are still
                // migrated.
                if (user != null) {
                    setUser(user);
                }
                json = prefs.getString(LEGACY_USER_STATS_KEY, null);
                if (json != null) {
                    UserStats userStats = GsonUtils.fromJson(json, UserStats.class);
                    // Unlike the user, the parsed stats are stored even if null.
                    setUserStats(userStats);
                }
            }
            // apply() clears the old file asynchronously; then the flag is set and the record
            // saved once more.
            prefs.edit().clear().apply();
            mData.setIsDataMigrated(true);
            save();
        }
    }

    static final class Data {

        /**
         * These JSON keys are fixed; renaming one would lose that field's stored value on the next
         * load.
         */
        @SerializedName("6c59be40985743c2a012b11ccc2f1d39")
        private User mUser;

        @SerializedName("be61819db26546dd8c730ba43a34d4fa")
        private UserStats mUserStats;

        @SerializedName("1e640ad5ea914588867b759cc8284d91")
        private boolean mIsDataMigrated;

        public User getUser() {
            return mUser;
        }

        public void setUser(User user) {
            mUser = user;
        }

        public UserStats getUserStats() {
            return mUserStats;
        }

        public void setUserStats(UserStats userStats) {
            mUserStats = userStats;
        }

        public boolean isDataMigrated() {
            return mIsDataMigrated;
        }

        public void setIsDataMigrated(boolean isDataMigrated) {
            this.mIsDataMigrated = isDataMigrated;
        }

    }

}
