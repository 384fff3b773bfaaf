/*
 * Drives push registration and incoming push messages through Robolectric shadows.
 * nextRegistration reads queued service starts until it finds one for
 * GcmRegistrationIntentService, and register runs that service with the intent it was given. The
 * tests check three things. A first launch queues registration only once the install has
 * credentials, and a later launch does not queue it again. A token the server refuses leaves the
 * sent flag false, so the next application onCreate queues registration again. A message's
 * notification opens the app's own link, or else the home activity.
 */
package com.dorrorio.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.support.v7.widget.Toolbar;

import com.dorrorio.AppTest;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.preferences.GcmPref;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.utils.ApplicationData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /** The next start of the registration service since the last call, or null. */
    private static Intent nextRegistration() {
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so any other service starts
        // are dropped here. A later call only sees starts made after this one.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(GcmRegistrationIntentService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void register(Intent intent) {
        // handleIntent runs the service's work on the calling thread, so the registration has
        // finished by the time register returns.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void firstLaunchRegistersOnceInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh app has no stored installation, so nothing may have queued a registration yet.
        assertNull("no registration before the install has auth", nextRegistration());

        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        // The registration start is expected only after the install's credentials are stored, so
        // it is read after this wait and not before.
        waitFor("the install's auth", () -> InstallationPref.get().hasInstallation());
        Intent intent = nextRegistration();
        assertNotNull(intent);
        register(intent);

        assertNotNull(server.pushToken(InstallationPref.get().getUserId()));
        assertTrue(GcmPref.get().isTokenSentToServer());
        // The server's token must equal the value stored under the global topic key in the
        // gcm_pubsub preferences, so registration and the topic entry used one token.
        assertEquals(server.pushToken(InstallationPref.get().getUserId()),
                app.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).getString("/topics/global", null));

        home.pause().stop().destroy();
        ((ApplicationData) app).onCreate(); // the next launch
        // The token is now marked as sent, so a second onCreate queues no registration.
        assertNull(nextRegistration());
    }

    @Test
    public void refusedTokenIsRetriedNextLaunch() {
        // The key is taken from user 1's credentials and the secret from user 2's, so the pair
        // does not match.
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(2)[1]); // the server refuses the signature
        InstallationPref.get().setUserId(1);
        // An empty intent is enough here because register runs the service directly. The refused
        // upload leaves no token on the server and the sent flag false.
        register(new Intent());
        assertNull(server.pushToken(1));
        assertFalse(GcmPref.get().isTokenSentToServer());

        ((ApplicationData) RuntimeEnvironment.getApplication()).onCreate();
        // The sent flag stayed false, so this relaunch queues the registration again.
        assertNotNull(nextRegistration());
    }

    @Test
    public void messageOpensItsAppLinkElseHome() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built for the target the code is written for: no channel, no mutability flag.
        assertEquals(25, app.getApplicationInfo().targetSdkVersion);
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        // Each case pairs a links extra, where null means none, with the data expected on the
        // opened intent. Null there means the home activity. The app-scheme link is kept, while
        // both the http link and a missing link fall back to home.
        String[][] cases = {{"beme://users/2", "beme://users/2"}, {"http://example.com/x", null}, {null, null}};
        for (String[] c : cases) {
            Intent push = new Intent().putExtra("from", "/topics/global").putExtra("title", "Hi").putExtra("message", "New stack");
            if (c[0] != null) {
                push.putExtra("links", c[0]);
            }
            // startCommand delivers the push as the start intent, with flags 0 and start id 1.
            Robolectric.buildService(BemeGcmListenerService.class, push).create().startCommand(0, 1);
            // Index 0 is read on every pass, so each case checks the first notification in the
            // manager's list.
            Notification n = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("New stack", shadowOf(n).getContentText());
            // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which
            // is what a tap would send.
            Intent opened = shadowOf(n.contentIntent).getSavedIntent();
            if (c[1] != null) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(c[1], opened.getDataString());
                // The app's user link opens that user's profile.
                assertEquals(ProfileActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
                ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
                // The profile opened from the link has loaded once its toolbar shows the linked
                // user's display name.
                waitFor("the profile", () -> "Theo Brandt".equals(((Toolbar) profile.findViewById(R.id.toolbar)).getTitle().toString()));
            } else {
                assertEquals(RebootMainActivity.class.getName(), opened.getComponent().getClassName());
            }
        }
    }
}
