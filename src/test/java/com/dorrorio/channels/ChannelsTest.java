/*
 * Opens discovery from the home menu and a stack's channel screens from its tag button in the home
 * feed, signed in as seed user 1, and checks row paging, the channel feed, and picking channels
 * for a stack that has none. Before each test, openHome waits for both the recommended rows and
 * the own row. play brings a given stack of the own row into the active cell and returns its tag
 * button. open builds whichever activity home last started. Screens are collected in opened and
 * closed after each test; one test takes home out of the list while it is paused and adds it back
 * after resuming it.
 */
package com.dorrorio.channels;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorio.AppTest;
import com.dorrorio.activities.ChannelFeedActivity;
import com.dorrorio.activities.ChannelListActivity;
import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.StackChannelsRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovery from the home menu, and a stack's channels from its tag button in the home feed.
 */
public class ChannelsTest extends AppTest {
    /**
     * The home screen's controller, which play and open read.
     */
    private ActivityController<RebootMainActivity> home;
    /** Screens opened by a test: they leave the bus when it ends, so the next test is alone. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Signed in as seed user 1, whose own row comes first in the home feed. */
    @Before
    public void openHome() {
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        // The user profile is set alongside the credentials, from the server's JSON for user 1.
        UserPref.get().setUser(new Gson().fromJson(server.user(1), User.class));
        home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        opened.add(home);
        // Both waits are needed, because the recommended rows and the own row's view appear
        // separately.
        waitFor("the discovery rows", () -> !HomeFeedStore.getInstance().getRecommendedRows().isEmpty());
        waitFor("the own row", () -> ownRow() != null);
    }

    /** The row at this adapter position of the activity's list. */
    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException if no holder is laid out at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home feed's first row after the discovery header. */
    private View ownRow() {
        // Position 0 is the discovery header, so position 1 is the first feed row; this returns
        // null until that row is laid out.
        RecyclerView.ViewHolder holder = ((RecyclerView) home.get().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1);
        return holder == null ? null : holder.itemView;
    }

    /** What a swipe that comes to rest on the own row's stack at this position does. */
    private View play(int column, long stackId) {
        ((RecyclerView) ownRow().findViewById(R.id.stack_horizontal_recycler)).scrollToPosition(column);
        // A condition that is already true gives the strip a chance to lay out after the scroll.
        waitFor("the strip's layout", () -> true);
        // Sets both positions and activates the cell as a settled swipe would; the tag button then
        // takes the stack at that column as its tag.
        PlaybackManager.getInstance().setVerticalPosition(1);
        PlaybackManager.getInstance().setHorizontalPosition(column);
        PlaybackManager.getInstance().activateRegisteredCell();
        View tagButton = ownRow().findViewById(R.id.stack_tag_button);
        // The tag is compared by stack id, so the wait ends only once the requested stack is
        // bound.
        waitFor("stack " + stackId + " to play", () -> tagButton.getTag() != null && ((Stack) tagButton.getTag()).getId() == stackId);
        return tagButton;
    }

    private static RecyclerView list(Activity activity) {
        // The screen's list is the first child of its main content layout.
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.main_content_layout)).getChildAt(0);
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : opened) {
            // Every screen still listed is paused, stopped and destroyed.
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Builds from the intent home last started, so it must be called right after an action on
        // home that starts a screen.
        ActivityController<T> screen = Robolectric.buildActivity(cls, shadowOf(home.get()).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen.get();
    }

    private static int stacksOf(List<MainFeedRow> rows, int channelId) {
        for (MainFeedRow row : rows) {
            // Casts every row to a recommended row. Returns -1 when no row has that channel id,
            // which never equals an expected count.
            if (((MainFeedRecommendedRow) row).getChannelId() == channelId) return row.getStackList().size();
        }
        return -1;
    }

    @Test
    public void discoveryOpensFromTheMenuAndItsRowsPage() {
        shadowOf(home.get()).clickMenuItem(R.id.menu_search);
        DiscoveryActivity discovery = open(DiscoveryActivity.class);
        RecyclerView rows = list(discovery);
        // The first discovery page holds the banner and three channel rows (footer row counted).
        waitFor("the first page of rows", () -> rows.getAdapter().getItemCount() >= 4);

        // Food's strip asks for its second page of stacks as it shows its last one.
        RecyclerView strip = (RecyclerView) row(rows, 0).findViewById(R.id.stack_horizontal_recycler);
        // Position 2 is the strip's last stack on the first page.
        strip.scrollToPosition(2);
        waitFor("Food's next stacks", () -> stacksOf(HomeFeedStore.getInstance().getRecommendedRows(), 20) == 3);
        // The strip's item count is the three stacks plus two more items.
        waitFor("the strip to show them", () -> ((RecyclerView) row(rows, 0).findViewById(R.id.stack_horizontal_recycler)).getAdapter().getItemCount() == 3 + 2);

        rows.scrollToPosition(2);
        // Scrolling the rows list further loads one more row, for five items in all.
        waitFor("the next page of rows", () -> rows.getAdapter().getItemCount() == 5);
    }

    @Test
    public void aStackWithChannelsOpensItsChannelFeed() {
        // Column 1 of the own row must hold stack 30; clicking its tag button starts
        // ChannelFeedActivity.
        play(1, 30).performClick();

        ChannelFeedActivity feed = open(ChannelFeedActivity.class);
        waitFor("the Outdoors row", () -> list(feed).getAdapter().getItemCount() == 2);
        // FeedManager's row for channel 22 holds two stacks.
        assertEquals(2, stacksOf(FeedManager.getInstance().getRows(), 22));
    }

    @Test
    public void ownStackWithoutChannelsPicksTwoFromTheSectionedList() throws Exception {
        View tagButton = play(3, 32);
        tagButton.performClick();
        // Home is taken out of opened and paused while the picker is in front; it is added back
        // only after it resumes.
        opened.remove(home);
        home.pause();

        ChannelListActivity picker = open(ChannelListActivity.class);
        ListView channels = (ListView) ((ViewGroup) picker.findViewById(R.id.main_content_layout)).getChildAt(0);
        // Six rows are expected: section headers are plain TextViews, and channel rows hold a
        // title view.
        waitFor("the recommended channels", () -> channels.getChildCount() == 6);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = channels.getChildAt(i);
            texts.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.channel_title_text)).getText().toString());
        }
        assertEquals(Arrays.asList("Popular", "Food", "Music", "Places", "Outdoors", "Pets"), texts);

        try {
            // Clicks rows 1 and 2, the first two channel rows, which the server must then record
            // as channels 20 and 21 for stack 32.
            channels.getChildAt(1).performClick();
            channels.getChildAt(2).performClick();
            // The picker's menu is built in a RoboMenu and its first item is triggered; the picker
            // must then be finishing.
            Menu menu = new RoboMenu(picker);
            picker.onCreateOptionsMenu(menu);
            picker.onOptionsItemSelected(menu.getItem(0));
            waitFor("the picker to close", picker::isFinishing);
            assertEquals(Arrays.asList(20L, 21L), server.channels(32));

            home.resume();
            opened.add(home);
            // The tag button is also a ViewGroup of icon TextViews, and its second icon is visible
            // once two channels are set.
            ViewGroup icons = (ViewGroup) play(3, 32);
            assertEquals(View.VISIBLE, icons.getChildAt(1).getVisibility());
            assertEquals("\ud83c\udf5c", ((TextView) icons.getChildAt(0)).getText().toString());
            assertEquals("\ud83c\udfb8", ((TextView) icons.getChildAt(1)).getText().toString());
        } finally {
            // Clears stack 32's channels on the server whether the test passes or fails, so the
            // stack has no channels again.
            ApiClient.getInstance().executeSync(new StackChannelsRequest("1", "32", new ArrayList<Integer>()), true, ResponseEmpty.class);
        }
    }
}
