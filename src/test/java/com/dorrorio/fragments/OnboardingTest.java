/*
 * Exercises web onboarding and the settings screens. WebAuthenticationActivity loads pages from
 * the server URL, the page's bridge registered as AndroidOnboard is called from a separate thread,
 * and the activity's answers are read back as the last JavaScript it evaluated. Screen changes are
 * seen through started intents, which started drains until the wanted class appears. Each activity
 * is built on its own, so a FindFriendsActivity result is passed back by hand with receiveResult.
 * Tests that change global state, such as the default locale or the Twitter session, restore it in
 * finally.
 */
package com.dorrorio.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.dorrorio.AppTest;
import com.dorrorio.activities.FindFriendsActivity;
import com.dorrorio.activities.FindFriendsSource;
import com.dorrorio.activities.LinkedAccountsActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.activities.SettingsActivity;
import com.dorrorio.activities.WebAuthenticationActivity;
import com.dorrorio.activities.WebSettingsActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.NudgePrefs;
import com.dorrorio.preferences.InstallationPref;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingTest extends AppTest {

    /**
     * Stores only the signing key, the secret and the user id. Unlike FeedTest's signIn, it leaves
     * the stored user profile untouched.
     */
    private static void signIn(long id) {
        InstallationPref.get().setAuthKey(server.auth(id)[0]);
        InstallationPref.get().setSecret(server.auth(id)[1]);
        InstallationPref.get().setUserId(id);
    }

    /** Waits until the activity starts the screen, skipping other starts, and returns its intent. */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array lets the lambda hand the intent out. Each poll consumes one started
        // intent, so starts of other screens are thrown away on the way.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs a bridge method on another thread, as the web view does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join blocks until the bridge call returns, so work it posted to the main thread is still
        // only queued when fromPage returns.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    private static WebAuthenticationActivity onboarding(Intent intent) {
        // The activity reads the web base URL from this property when it is created, so the
        // property must be set before the build.
        System.setProperty("dorrorio.web.url", server.url());
        return Robolectric.buildActivity(WebAuthenticationActivity.class, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    private static OnboardingJsInterface bridge(Activity activity) {
        // Fetches the object that the activity registered under the name the page calls.
        return (OnboardingJsInterface) shadowOf(web(activity)).getJavascriptInterface("AndroidOnboard");
    }

    private static String page(Activity activity) {
        // The activity answers the page by evaluating JavaScript, and the tests compare only the
        // most recent script.
        return shadowOf(web(activity)).getLastEvaluatedJavascript();
    }

    @Test
    public void newInstallIsOnboardedThenHome() throws Exception {
        // On a new install, the home screen starts onboarding instead of showing the feed.
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        WebAuthenticationActivity auth = onboarding(started(home.get(), WebAuthenticationActivity.class));
        // The first page is the signup path under the configured base URL.
        assertEquals(server.url() + "/onboarding/signup", shadowOf(web(auth)).getLastLoadedUrl());

        while (shadowOf(auth).getNextStartedActivity() != null) ; // the SDK's demo, on the first resume
        fromPage(() -> bridge(auth).completed());
        // completed() runs off the main thread, so it must post its work, and the home start only
        // shows up once started polls.
        assertNull("nothing changes on the bridge thread", shadowOf(auth).peekNextStartedActivity());
        Intent next = started(auth, RebootMainActivity.class);
        // CLEAR_TOP returns to the existing home screen rather than stacking a new one, and
        // onboarding finishes itself.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(auth.isFinishing());
        home.pause().stop().destroy(); // its feed's window goes with it
    }

    @Test
    public void contactsFoundAreFollowedAndThePageTold() throws Exception {
        signIn(5);
        WebAuthenticationActivity auth = onboarding(new Intent(RuntimeEnvironment.getApplication(), WebAuthenticationActivity.class));
        // The page passes JSON whose source field picks the finder. "contacts" must reach the
        // finder as FindFriendsSource.CONTACTS in its intent extra.
        fromPage(() -> bridge(auth).findFriends("{\"source\":\"contacts\"}"));
        Intent find = started(auth, FindFriendsActivity.class);
        assertEquals(FindFriendsSource.CONTACTS, find.getSerializableExtra(FindFriendsActivity.EXTRA_SOURCE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        contacts.setResults(new Object[][]{{"+1 555 0102"}, {"(555) 999-0000"}, {"+1 555-0104"}});
        // Three phone numbers in mixed formats are served from the contacts provider, with the
        // read permission granted. The wait then expects exactly two people in the list.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        FindFriendsActivity finder = Robolectric.buildActivity(FindFriendsActivity.class, find).setup().get();
        // The list is the first child of the finder's main content layout.
        ListView list = (ListView) ((ViewGroup) finder.findViewById(R.id.main_content_layout)).getChildAt(0);
        waitFor("the people found", () -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Taps the follow button in each of the two rows.
            list.getChildAt(i).findViewById(R.id.user_item_follow_button_container).performClick();
        }
        // The finder's menu item ends the flow. The finder must then finish, and the server must
        // list users 2 and 4 among user 5's follows.
        shadowOf(finder).clickMenuItem(1);
        waitFor("the follows", finder::isFinishing);
        assertTrue(server.following(5).containsAll(Arrays.asList(2L, 4L)));

        // The finder's result code and intent are handed to onboarding as it would receive them.
        // Onboarding tells the page through findFriendsFinished, echoing the source with status
        // ok.
        shadowOf(auth).receiveResult(find, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        assertEquals("window.beme.findFriendsFinished('{\"source\":\"contacts\",\"status\":\"ok\"}');", page(auth));
    }

    @Test
    public void pageSourceParsedInAnyLocaleAndCancelTold() throws Exception {
        // The default locale is saved so finally can restore it for the tests that follow.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr")); // "twitter" upper-cases to "TWİTTER" here
        try {
            signIn(1);
            WebAuthenticationActivity auth = onboarding(new Intent(RuntimeEnvironment.getApplication(), WebAuthenticationActivity.class));
            fromPage(() -> bridge(auth).findFriends("{\"source\":\"twitter\"}"));
            Intent find = started(auth, FindFriendsActivity.class);
            assertEquals(FindFriendsSource.TWITTER, find.getSerializableExtra(FindFriendsActivity.EXTRA_SOURCE));

            // No Twitter session, and the sign-in stand-in fails: the finder closes.
            FindFriendsActivity finder = Robolectric.buildActivity(FindFriendsActivity.class, find).setup().get();
            // The finder finishes during setup itself, so no wait is needed.
            assertTrue(finder.isFinishing());
            shadowOf(auth).receiveResult(find, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
            // A finder that closes without a result is reported to the page as status cancelled,
            // with the same source echoed back.
            assertEquals("window.beme.findFriendsFinished('{\"source\":\"twitter\",\"status\":\"cancelled\"}');", page(auth));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void webSettingsAndLinkedAccountsDisconnect() {
        signIn(1);
        // The property is set before the build because the settings page URL is taken from it on
        // creation.
        System.setProperty("dorrorio.web.url", server.url());
        Activity settings = Robolectric.buildActivity(WebSettingsActivity.class).setup().get();
        assertEquals(server.url() + "/settings", shadowOf(web(settings)).getLastLoadedUrl());

        // An active Twitter session makes the linked-accounts screen show the account as
        // connected. The finally clears it for later tests.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), 1, "mara"));
        try {
            Activity linked = Robolectric.buildActivity(LinkedAccountsActivity.class).setup().get();
            Button twitter = (Button) linked.findViewById(R.id.twitter_connect_button);
            assertEquals(linked.getString(R.string.disconnect), twitter.getText().toString());
            // The server also holds the link, so the disconnect below must change both sides.
            assertTrue(server.linked(1, "twitter"));
            twitter.performClick();
            // After the click, the button text goes back to connect, the server drops the link and
            // the local session is cleared.
            waitFor("the disconnect", () -> twitter.getText().toString().equals(linked.getString(R.string.connect)));
            assertFalse(server.linked(1, "twitter"));
            assertNull(Twitter.getSessionManager().getActiveSession());
        } finally {
            Twitter.getSessionManager().clearActiveSession();
        }
    }

    @Test
    public void settingsToggleLocksUntilAnimated() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat toggle = (SwitchCompat) settings.findViewById(R.id.preferences_toggle);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        // The click flips the state and disables the switch at once, and the stranger nudge is
        // recorded as shown.
        assertTrue(settings.isToggled());
        assertFalse("locked while it animates", toggle.isEnabled());
        assertTrue(NudgePrefs.isStrangerNudgeShown(settings));
        // Advancing the main looper by 300 ms runs the delayed work of the animation, which
        // enables the switch again and leaves it checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(toggle.isEnabled());
        assertTrue(toggle.isChecked());
    }
}
