/*
 * Keeps one flag, whether the token was sent to the server, in a process-wide singleton stored as
 * JSON through PrefStorage. init builds the instance and loads the stored JSON, and get throws
 * until init has run. The setter writes the whole record back at once. Read and write errors are
 * only logged, so the in-memory value stands when the disk fails.
 */
package com.dorrorio.preferences;

import android.content.Context;
import android.util.Log;

import com.dorrorio.storage.PrefStorage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GcmPref {

    private static GcmPref sInstance;

    private Data mData;

    private static final String TAG = GcmPref.class.getSimpleName();

    public static void init(Context context){
        sInstance = new GcmPref(context);
        sInstance.loadFromDisk();
    }

    public static GcmPref get(){
        if (sInstance == null){
            throw new IllegalStateException("Call init before use.");
        }
        return sInstance;
    }

    private GcmPref(Context context){
        mData = new Data();
    }

    public void setIsTokenSentToServer(boolean isTokenSentToServer) {
        mData.setIsTokenSentToServer(isTokenSentToServer);
        save();
    }

    public boolean isTokenSentToServer() {
        return mData.isTokenSentToServer();
    }

    public void loadFromDisk(){
        try {
            Gson gson = new Gson();
            mData = gson.fromJson(PrefStorage.readGcm(), Data.class);
        } catch (Exception e){
            Log.e(TAG, "Couldn't load GCM pref from disk.");
        } finally {
            // If reading or parsing throws, mData keeps the constructor's empty Data. Gson returns
            // null for null or empty text, and this branch replaces that null.
            if (mData == null){
                mData = new Data();
            }
        }
    }

    public void save(){
        try {
            PrefStorage.writeGcm(new Gson().toJson(mData));
        } catch (Exception e){
            Log.e(TAG, "Error preemptively saving GCM pref to disk.", e);
        }
    }

    public void clear(){
        mData = new Data();
        save();
    }

    static final class Data {

        /**
         * The JSON key is fixed; changing it would make previously saved values load as false.
         */
        @SerializedName("8346cc3a6fb54f48adda63afb6bdf1b9")
        private boolean mIsTokenSentToServer;

        public boolean isTokenSentToServer() {
            return mIsTokenSentToServer;
        }

        public void setIsTokenSentToServer(boolean isTokenSentToServer) {
            mIsTokenSentToServer = isTokenSentToServer;
        }

    }

}
