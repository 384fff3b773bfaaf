/*
 * Starts ShareActivity through its own start method from a plain host activity and checks what the
 * test server records. signIn stores user 1's credentials before each test. signOut clears the
 * Twitter session and the Facebook access token after each test, so a session set in one test does
 * not reach the next. With a Twitter session present, the share carries that session's token and
 * secret under network.twitter; with none, the activity finishes and the server records nothing.
 */
package com.dorrorio.share;

import android.app.Activity;

import com.dorrorio.AppTest;
import com.dorrorio.activities.ShareActivity;
import com.dorrorio.preferences.InstallationPref;
import com.facebook.AccessToken;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a stack from ShareActivity's own intent, with and without a network session.
 */
public class ShareTest extends AppTest {

    @Before
    public void signIn() {
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
    }

    @After
    public void signOut() {
        Twitter.getSessionManager().clearActiveSession();
        AccessToken.setCurrentAccessToken(null);
    }

    private static Activity startShare(long stackId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(host, stackId);
        // The intent ShareActivity.start issues from the host is captured and used to build the
        // real ShareActivity.
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharesWithTheTwitterSessionAndFinishes() {
        // Set before the activity is created, so the session is already active when the share
        // begins.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 9, "mara"));
        int before = server.shares().size();

        Activity activity = startShare(31);
        waitFor("the share on the server", () -> server.shares().size() > before);

        Map<String, Object> share = server.shares().get(before);
        // The server keeps stack_id as a Long, so it is compared with 31L, not 31.
        assertEquals(31L, share.get("stack_id"));
        Map<String, Object> network = (Map<String, Object>) share.get("network");
        // Only the twitter entry is present, because no Facebook token was set.
        assertEquals(1, network.size());
        assertEquals("tw-token", ((Map<String, Object>) network.get("twitter")).get("oauth_token"));
        assertEquals("tw-secret", ((Map<String, Object>) network.get("twitter")).get("oauth_token_secret"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoSessionTheSignInsCancelAndNothingIsSent() throws InterruptedException {
        int before = server.shares().size();

        Activity activity = startShare(31);
        // The sleep gives background work time; the always-true wait then serves as a settle step
        // on the main looper before the checks.
        Thread.sleep(300);
        waitFor("the main looper", () -> true);

        assertTrue(activity.isFinishing());
        assertEquals(before, server.shares().size());
        // No session exists afterwards, so the cancelled sign-in left nothing behind.
        assertEquals(null, Twitter.getSessionManager().getActiveSession());
    }
}
