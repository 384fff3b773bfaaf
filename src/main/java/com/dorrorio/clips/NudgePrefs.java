/*
 * Remembers, in private shared preferences, whether the stranger nudge has been shown. The flag
 * reads false until markStrangerNudgeShown sets it.
 */
package com.dorrorio.clips;

import android.content.Context;
import android.content.SharedPreferences;

public class NudgePrefs {
  private static String prefsName = "BEME_SHARED_PREFS";
  private static String strangerNudgeKey = "PREF_STRANGER_NUDGE";

  private static SharedPreferences prefs(Context context){
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  public static boolean isStrangerNudgeShown(Context context){
    return prefs(context).getBoolean(strangerNudgeKey, false);
  }

  public static void markStrangerNudgeShown(Context context){
    // apply writes to disk in the background, but later reads see the new value at once.
    prefs(context).edit().putBoolean(strangerNudgeKey, true).apply();
  }
}
