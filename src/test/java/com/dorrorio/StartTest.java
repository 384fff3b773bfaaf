/*
 * Launches the home screen with nothing stored and waits until a user has been saved. It then
 * checks that the stored key and secret equal those the test server gives for that user's id, and
 * that the user has a display name.
 */
package com.dorrorio;

import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void cleanInstallGetsAuthThenSignedUser() {
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        waitFor("the signed-in user", () -> UserPref.get().getUser() != null);

        // The id is read from the saved user, so the checks hold whatever id the server assigned.
        long id = UserPref.get().getUser().getId();
        assertEquals(server.auth(id)[0], InstallationPref.get().getAuthKey());
        assertEquals(server.auth(id)[1], InstallationPref.get().getSecret());
        assertNotNull(UserPref.get().getUser().getDisplayName());
        // The feed asked for after the sign-in lands here, not in the next test.
        waitFor("the feed", () -> home.get().isFeedLoaded() && !home.get().isRefreshing());
        home.pause().stop().destroy();
    }
}
