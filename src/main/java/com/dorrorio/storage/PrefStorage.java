package com.dorrorio.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrorio.utils.ApplicationData;

/**
 * Keeps the JSON of the app's preference records (installation, user, GCM) in one private
 * SharedPreferences file, one key per record. A read gives null when nothing is stored; a write
 * is committed at once and throws if it could not be saved.
 */
public class PrefStorage {

    private static final String PREF_FILE = "pref_storage";
    private static final String KEY_INSTALLATION = "installation";
    private static final String KEY_USER = "user";
    private static final String KEY_GCM = "gcm";

    public static String readInstallation() {
        return read(KEY_INSTALLATION);
    }

    public static void writeInstallation(String json) {
        write(KEY_INSTALLATION, json);
    }

    public static String readUser() {
        return read(KEY_USER);
    }

    public static void writeUser(String json) {
        write(KEY_USER, json);
    }

    public static String readGcm() {
        return read(KEY_GCM);
    }

    public static void writeGcm(String json) {
        write(KEY_GCM, json);
    }

    private static SharedPreferences prefs() {
        return ApplicationData.getAppContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static String read(String key) {
        return prefs().getString(key, null);
    }

    private static void write(String key, String json) {
        if (!prefs().edit().putString(key, json).commit()) {
            throw new IllegalStateException("Couldn't save " + key + " to " + PREF_FILE);
        }
    }
}
