/*
 * Opens the app's screens one after another against the test server. It first stores user 1's
 * credentials from the server, loads a stack of user 2 and caches a screenshot, then sets up the
 * home screen as the host. For each entry it clears the queues of started activities, lets the
 * entry start its screen from the host, and builds the recorded intent into a real activity with
 * Robolectric. It then checks that the content view is visible and destroys the screen before the
 * next one. A screen that the host does not start, or that throws while being set up, fails the
 * run.
 */
package com.dorrorio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dorrorio.activities.ChannelFeedActivity;
import com.dorrorio.activities.ChannelListActivity;
import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.FindFriendsActivity;
import com.dorrorio.activities.FindFriendsSource;
import com.dorrorio.activities.GoodbyeActivity;
import com.dorrorio.activities.LinkedAccountsActivity;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.activities.SettingsActivity;
import com.dorrorio.activities.ShareActivity;
import com.dorrorio.activities.StackDetailsActivity;
import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.activities.SunsetActivity;
import com.dorrorio.activities.UserListType;
import com.dorrorio.activities.UsersListActivity;
import com.dorrorio.activities.WebAuthenticationActivity;
import com.dorrorio.activities.WebFindFriendsActivity;
import com.dorrorio.activities.WebSettingsActivity;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.UserStacksRequest;
import com.dorrorio.utils.ApplicationData;
import com.google.gson.Gson;
import com.talralio.sdk.buildinfo.BuildInfoActivity;
import com.talralio.sdk.demo.DemoActivity;
import com.talralio.sdk.feedback.FeedbackActivity;
import com.talralio.sdk.feedback.ScreenshotCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen opens from its start method (or its intent) with the extras its callers pass, and
 * shows its layout.
 */
public class ActivitiesTest extends AppTest {

    @Test
    public void everyScreenOpens() throws Exception {
        // The install is given the key and the secret that the server issues for user 1, and user
        // 1's id, so that the app's requests act as that user.
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        User me = new Gson().fromJson(server.user(1), User.class);
        UserPref.get().setUser(me);
        User other = new Gson().fromJson(server.user(2), User.class);
        // A synchronous request for user 2's stacks. get(0) needs the server to hold at least one
        // stack, and that stack's id feeds several start calls below.
        Stack stack = ((ResponsePaginatedStackList) ApiClient.getInstance().executeSync(
                new UserStacksRequest(2, null), true, ResponsePaginatedStackList.class)).getResponse().get(0);
        // Cached under "shot", the same key the feedback screen's intent passes in its extra, so
        // that screen finds a bitmap.
        ScreenshotCache.getCache().put("shot", Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));

        // setup runs the whole launch sequence up to resume, so the host is a resumed activity
        // that can start others.
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        Activity host = home.get();
        List<Consumer<Context>> starts = new ArrayList<>();
        starts.add(c -> ProfileActivity.start(c, other));
        starts.add(c -> UsersListActivity.start(c, other, UserListType.FOLLOWERS));
        // These entries pass host instead of the lambda's argument. The loop always passes host,
        // so both forms start from the same activity.
        starts.add(c -> ChannelListActivity.start(host, stack.getId(), me.getId()));
        starts.add(c -> ShareActivity.start(c, stack.getId()));
        starts.add(c -> ChannelFeedActivity.start(c, other.getId(), stack.getId()));
        starts.add(WebSettingsActivity::start);
        starts.add(LinkedAccountsActivity::start);
        starts.add(c -> FindFriendsActivity.start(host, FindFriendsSource.CONTACTS, 1357));
        starts.add(GoodbyeActivity::start);
        starts.add(c -> StackReactionsPagerActivity.start(c, stack.getId(), other.getId()));
        starts.add(c -> StackDetailsActivity.start(c, stack));
        starts.add(WebFindFriendsActivity::start);
        starts.add(SunsetActivity::start);
        starts.add(DiscoveryActivity::start);
        starts.add(c -> WebAuthenticationActivity.start(c, true));
        // Screens without a start helper are opened by an explicit intent.
        starts.add(c -> c.startActivity(new Intent(c, SettingsActivity.class)));
        starts.add(c -> c.startActivity(new Intent(c, BuildInfoActivity.class)));
        starts.add(c -> c.startActivity(new Intent(c, DemoActivity.class)));
        starts.add(c -> c.startActivity(new Intent(c, FeedbackActivity.class)
                .putExtra("TALRALIO_FEEDBACK_SCREENSHOT_CACHE_KEY", "shot")));

        Application app = (Application) ApplicationData.getAppContext();
        // Each pass drains both queues first, so the intent read after the start can only come
        // from that start, not from the home screen or an earlier entry.
        for (Consumer<Context> start : starts) {
            while (shadowOf(app).getNextStartedActivity() != null) ;
            while (shadowOf(host).getNextStartedActivity() != null) ;
            start.accept(host);
            // Only the host's queue is read, so a helper that starts its screen through the
            // application context fails assertNotNull here.
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertNotNull(intent);
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built from the recorded intent, so the screen receives exactly the extras its helper
            // put.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            View content = screen.get().findViewById(android.R.id.content);
            assertNotNull(cls.getSimpleName(), content);
            assertEquals(cls.getSimpleName(), View.VISIBLE, content.getVisibility());
            // Each screen is destroyed before the next starts, so at most the host and one screen
            // are alive at a time.
            screen.pause().stop().destroy();
        }
        home.pause().stop().destroy();
    }
}
