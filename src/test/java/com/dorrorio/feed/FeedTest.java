/*
 * Drives the home screen, RebootMainActivity, against the server and reads what its RecyclerView
 * shows by walking view trees for their text. Each test builds the activity into the home field so
 * closeHome can end it. The first test starts from a new install, and the others call signIn
 * first, which also stores the user's profile in UserPref. Loads finish on other threads, so
 * progress is read by polling with waitFor on adapter counts, the texts helper, FeedManager,
 * HomeFeedStore and ReactionStore. Follow changes go straight through ApiClient.executeSync, so a
 * refresh has different server rows to show.
 */
package com.dorrorio.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrorio.AppTest;
import com.dorrorio.activities.ChannelFeedActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.adapters.MainFeedAdapter;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseFollowingAdd;
import com.dorrorio.model.ResponseMeFeed;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.DiscoveryRequest;
import com.dorrorio.request.FollowAddByIdRequest;
import com.dorrorio.request.FollowRemoveRequest;
import com.dorrorio.utils.ApplicationData;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed from RebootMainActivity against the server stand-in: the first load, paging at the
 * end, pull to refresh, the discovery header's offset, the activity badge and the error path.
 */
@Config(qualifiers = "w411dp-h731dp")
public class FeedTest extends AppTest {

    private ActivityController<RebootMainActivity> home;

    /** The home screen goes, so it hears no events and lays out no rows in the next test. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    @Test
    public void firstLoadPagesAtTheEndAndPullToRefreshShowsTheServersRows() throws Exception {
        // setup takes the activity through create, start and resume, which sets off the first feed
        // load.
        RebootMainActivity activity = (home = Robolectric.buildActivity(RebootMainActivity.class).setup()).get();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        // A new install follows five posters: four rows on the first page, between header and footer.
        waitFor("the first page", () -> feed.getAdapter().getItemCount() == 6);
        waitFor("the first row", () -> texts(feed).contains("Mara Quill") && texts(feed).contains("Riverside Park"));
        // Her strip shows her first page of stacks; its end loads the next one into the strip.
        RecyclerView strip = feed.getChildAt(1).findViewById(R.id.stack_horizontal_recycler);
        // The strip's first page size is kept so the later waits can tell when more stacks were
        // appended. Scrolling to the strip's last item asks for its next page.
        int firstPage = strip.getAdapter().getItemCount();
        strip.scrollToPosition(firstPage - 1);
        waitFor("the strip's next page", () -> strip.getAdapter().getItemCount() > firstPage);
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        waitFor("the next page's stack", () -> strip.findViewHolderForAdapterPosition(firstPage - 1) != null);
        // The rebinds the page brings leave the playing stack's reactions and its channel button, which
        // opens its channel feed.
        ViewGroup tagButton = feed.getChildAt(1).findViewById(R.id.stack_tag_button);
        assertEquals(View.VISIBLE, tagButton.getVisibility());
        // The button's first child shows the channel's glyph as text.
        assertEquals("\u26f0", ((TextView) tagButton.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, ((ViewGroup) feed.getChildAt(1).findViewById(R.id.stack_reactions_container)).getChildAt(0).getVisibility());
        tagButton.performClick();
        // The click starts the channel feed at once, so its intent can be read straight away. The
        // wait below then needs FeedManager to hold exactly one recommended row, for channel 22.
        assertEquals(ChannelFeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        waitFor("the Outdoors feed", () -> FeedManager.getInstance().getRows().size() == 1
                && ((MainFeedRecommendedRow) FeedManager.getInstance().getRows().get(0)).getChannelId() == 22);
        // The badge's fetch ran once the sign-in ended: nothing unread.
        waitFor("the activity", () -> ReactionStore.getInstance().getUnreadCount() == 0);
        // With nothing unread, the badge shows a dash rather than 0.
        assertEquals("-", badge(activity));

        // Scrolling to the footer at index 5 pages in the next batch, and one more row makes 7
        // items. The second scroll brings that new last row into layout.
        feed.scrollToPosition(5);
        waitFor("the last page", () -> feed.getAdapter().getItemCount() == 7);
        feed.scrollToPosition(5);
        waitFor("the last row", () -> texts(feed).contains("Lena Hart"));

        // Users 2 to 5 are unfollowed and user 6 is followed on the server directly. The refresh
        // must then replace the feed rather than append to it: 4 items means two rows between
        // header and footer, with the earlier last row gone and the new poster's row present.
        for (long id = 2; id <= 5; id++) {
            ApiClient.getInstance().executeSync(new FollowRemoveRequest(id), true, ResponseEmpty.class);
        }
        ApiClient.getInstance().executeSync(new FollowAddByIdRequest("6"), true, ResponseFollowingAdd.class);
        // Calls the fragment's refresh handler directly, as a pull-to-refresh gesture would.
        activity.getFeedFragment().onRefresh();
        waitFor("the server's rows", () -> feed.getAdapter().getItemCount() == 4);
        feed.scrollToPosition(2);
        waitFor("the new row", () -> texts(feed).contains("Ravi Menon") && !texts(feed).contains("Lena Hart"));
    }

    @Test
    public void blockedRowsStayOutRecommendedRowsSitBelowTheHeaderAndTheBadgeCountsUnread() throws Exception {
        signIn(1);
        // A block confirmed earlier keeps that user's row out of the feed.
        HomeFeedStore.getInstance().blockUser(new Gson().fromJson(server.user(2), User.class));
        RebootMainActivity activity = (home = Robolectric.buildActivity(RebootMainActivity.class).setup()).get();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        waitFor("the feed and its banner", () -> feed.getAdapter().getItemCount() == 4
                && HomeFeedStore.getInstance().getDiscoveryBannerRow() != null);
        // The wait treats a negative unread count as not yet fetched. The badge then shows the
        // count, or a dash for zero.
        waitFor("the activity", () -> ReactionStore.getInstance().getUnreadCount() >= 0);
        int unread = ReactionStore.getInstance().getUnreadCount();
        assertEquals(unread > 0 ? Integer.toString(unread) : "-", badge(activity));

        // Fetches discovery synchronously with no cursor and keeps the first recommended row. The
        // String cast picks that constructor overload for the null.
        ResponseMeFeed discovery = (ResponseMeFeed) ApiClient.getInstance().executeSync(
                new DiscoveryRequest((String) null), true, ResponseMeFeed.class);
        MainFeedRow channelRow = null;
        for (MainFeedRow row : discovery.getResponse()) {
            if (row instanceof MainFeedRecommendedRow && channelRow == null) {
                channelRow = row;
            }
        }
        String title = channelRow.getTitleText();
        ((MainFeedAdapter) feed.getAdapter()).setRows(Lists.newArrayList(channelRow,
                HomeFeedStore.getInstance().getUserStackRows().get(1)));
        feed.scrollToPosition(1);
        waitFor("the channel row under the header", () -> texts(feed).contains(title));
    }

    @Test
    public void withTheServerDownTheScreenStaysUsableAndSaysSo() {
        signIn(1);
        String url = System.getProperty("dorrorio.api.url");
        // The client is re-initialised with an unreachable URL, and the property is restored at
        // once because init has already read it. The client keeps the bad URL until init runs
        // again.
        System.setProperty("dorrorio.api.url", "http://127.0.0.1:9");
        ApiClient.init(ApplicationData.getAppContext());
        System.setProperty("dorrorio.api.url", url);

        RebootMainActivity activity = (home = Robolectric.buildActivity(RebootMainActivity.class).setup()).get();
        String message = activity.getString(R.string.no_connectivity);
        // The failed load must show the no_connectivity text as a toast and end the refreshing
        // state, so the screen stays usable.
        waitFor("the message", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the loading state to end", () -> !activity.isRefreshing());

        // init with the restored property points the client back at the server, and a manual
        // refresh then loads the rows.
        ApiClient.init(ApplicationData.getAppContext());
        activity.getFeedFragment().onRefresh();
        RecyclerView feed = activity.findViewById(R.id.recycler_view);
        waitFor("the rows", () -> texts(feed).contains("Mara Quill"));
    }

    private static void signIn(long userId) {
        InstallationPref.get().setAuthKey(server.auth(userId)[0]);
        InstallationPref.get().setSecret(server.auth(userId)[1]);
        InstallationPref.get().setUserId(userId);
        UserPref.get().setUser(new Gson().fromJson(server.user(userId), User.class));
    }

    private static String badge(RebootMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.menu_activity_text)).getText().toString();
    }

    /**
     * Depth-first walk that collects the text of every TextView in the tree. The tests only use
     * contains on the result, so the order does not matter.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
