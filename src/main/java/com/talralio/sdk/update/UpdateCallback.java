/*
 * Handles the version-check response. A "url" field that differs, ignoring case, from the last URL
 * saved in private preferences is saved and then offered to the user in a dialog. The dialog shows
 * only if the one-permit UpdateChecker semaphore is free. ReleaseListener gives the permit back on
 * dismiss.
 */
package com.talralio.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.talralio.sdk.util.ResponseCallback;

import org.json.JSONObject;

final class UpdateCallback implements ResponseCallback {
    final Activity activity;

    UpdateCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String jsonStr) {
        if (jsonStr != null) {
            try {
                // A missing "url" key or malformed JSON throws here and ends in the empty catch,
                // so no dialog appears; a null response is skipped before this.
                String buildUrl = new JSONObject(jsonStr).getString("url");
                if (buildUrl != null) {
                    SharedPreferences pref = this.activity.getApplicationContext().getSharedPreferences("talralio_shared_preferences", Context.MODE_PRIVATE);
                    // A null stored value never matches, so the first URL always prompts; the same
                    // URL again, even in other case, is dropped silently.
                    if (!buildUrl.equalsIgnoreCase(pref.getString("talralio_auto_updater_last_url", null))) {
                        // The URL is saved before the permit check, so a build that arrives while
                        // another dialog holds the permit is recorded and not offered again.
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("talralio_auto_updater_last_url", buildUrl);
                        editor.commit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                        builder.setTitle("Update Available").setMessage("A newer version is available. Do you want to update to the latest version?").setPositiveButton(android.R.string.ok, new OpenUpdateListener(this, buildUrl)).setNegativeButton(android.R.string.cancel, new CancelListener(this));
                        // There is a single permit, and ReleaseListener returns it when this
                        // dialog is dismissed; a dialog that could not show returns it at once.
                        if (UpdateChecker.semaphore.tryAcquire()) {
                            AlertDialog dialog = builder.create();
                            dialog.setOnDismissListener(new ReleaseListener(this));
                            try {
                                dialog.show();
                            } catch (RuntimeException e) {
                                UpdateChecker.semaphore.release();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
