package com.dorrorio;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void cleanInstallGetsAuthThenSignedUser() {
        Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("the signed-in user", () -> UserPref.get().getUser() != null);

        long id = UserPref.get().getUser().getId();
        assertEquals(server.auth(id)[0], InstallationPref.get().getAuthKey());
        assertEquals(server.auth(id)[1], InstallationPref.get().getSecret());
        assertNotNull(UserPref.get().getUser().getDisplayName());
    }
}
