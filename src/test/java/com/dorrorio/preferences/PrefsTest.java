/*
 * Checks that InstallationPref and UserPref keep their values in storage, and that init moves the
 * old install_pref and BEME_PREFS files into them. Values are set or written to the old files,
 * init is called, and the stores are read back. A second init must keep the moved values.
 */
package com.dorrorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrorio.AppTest;
import com.dorrorio.model.User;
import com.dorrorio.utils.ApplicationData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PrefsTest extends AppTest {

    private static SharedPreferences legacy(String name) {
        // Opens an old preferences file by name in private mode, the same way the values were
        // first written.
        return ApplicationData.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void installationIsSavedAndLoadedAgain() {
        Context context = ApplicationData.getAppContext();
        assertFalse(InstallationPref.get().hasInstallation());
        InstallationPref.get().setAuthKey("key");
        InstallationPref.get().setSecret("secret");
        InstallationPref.get().setUserId(7);

        // Reading the values back after init shows the setters wrote them to storage.
        InstallationPref.init(context);
        assertTrue(InstallationPref.get().hasInstallation());
        assertEquals("key", InstallationPref.get().getAuthKey());
        assertEquals(7, InstallationPref.get().getUserId());
    }

    @Test
    public void oldPreferenceFilesAreMovedOnceAndEmptied() {
        Context context = ApplicationData.getAppContext();
        // Both stores are emptied so that every value read afterwards can only have come from the
        // old files.
        InstallationPref.get().clear();
        UserPref.get().clear();
        // commit writes synchronously, so the old files hold these keys before init reads them.
        legacy("install_pref").edit().putString("AUTH_KEY", "old-key").putString("SECRET", "old-secret")
                .putLong("USER_ID", 3).commit();
        // The old user is stored as a JSON string under BEME_USER.
        legacy("BEME_PREFS").edit().putString("BEME_USER", "{\"id\":3,\"display_name\":\"Old Name\"}").commit();

        InstallationPref.init(context);
        UserPref.init(context);

        assertEquals("old-key", InstallationPref.get().getAuthKey());
        assertEquals("old-secret", InstallationPref.get().getSecret());
        assertEquals(3, InstallationPref.get().getUserId());
        User user = UserPref.get().getUser();
        assertEquals(3, user.getId());
        assertEquals("Old Name", user.getDisplayName());
        assertTrue(UserPref.get().isMe(3));
        // After the move, the old keys are gone from both old files.
        assertNull(legacy("install_pref").getString("AUTH_KEY", null));
        assertNull(legacy("BEME_PREFS").getString("BEME_USER", null));

        // A second start finds the move done and keeps the values.
        InstallationPref.init(context);
        assertEquals("old-key", InstallationPref.get().getAuthKey());
    }
}
