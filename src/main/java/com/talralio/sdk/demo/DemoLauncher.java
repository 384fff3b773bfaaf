package com.talralio.sdk.demo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talralio.sdk.config.SdkConfig;
import com.talralio.sdk.utils.SdkState;

/**
 * Utility class used to start the demo activity if the demo has not already been viewed.
 */
public final class DemoLauncher
{

    /**
     * This key is read and written in the file named below; changing it makes the demo appear once
     * more for existing installs.
     */
    private static String demoShownKey = "talralio_demo_shown";

    /**
     * Helper method to start the demo activity from another
     * activity or context.
     * @param context The context used to start the demo activity.
     * @return True if the demo was shown, false otherwise.
     */
    public static boolean maybeShowDemo(Context context)
    {
        // The application context is used so the preferences lookup does
        // not depend on the caller's lifetime.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("talralio_shared_preferences", Context.MODE_PRIVATE);
        boolean alreadyShown = prefs.getBoolean(demoShownKey, false);
        // All three conditions must hold: not yet shown, enabled in SdkConfig, and the SDK not
        // disabled for this context.
        if (!alreadyShown && SdkConfig.demoEnabled && !SdkState.isDisabled(context))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(demoShownKey, true);
            // commit() writes synchronously, so the flag is persisted before the activity starts.
            // The demo is marked as shown even if the start fails.
            editor.commit();

            Intent intent = new Intent(context, DemoActivity.class);
            // NEW_TASK is required because the context may not be an Activity, for example an
            // Application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        else
        {
            return false;
        }
    }

}
