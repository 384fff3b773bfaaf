package com.talralio.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gathers the facts about the app and the device that go with a feedback report.
 */
public final class SystemInfoCollector {

    private SystemInfoCollector() {
    }

    /**
     * @return an ordered map of plain values (strings and numbers), ready to become JSON
     */
    public static Map<String, Object> collect(Activity activity) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("app_package", activity.getPackageName());
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.put("app_version_name", packageInfo.versionName);
            info.put("app_version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed; the version is left out if it is not found.
        }
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("api_level", Build.VERSION.SDK_INT);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        info.put("screen_width", metrics.widthPixels);
        info.put("screen_height", metrics.heightPixels);
        info.put("screen_density", metrics.densityDpi);
        info.put("locale", Locale.getDefault().toString());
        return info;
    }
}
