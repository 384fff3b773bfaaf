/*
 * Opens a stack's details screen the way a user would, from a profile's grid, and checks playback,
 * reactions, reporting, deleting and reacting against the server. open starts ProfileActivity from
 * a given screen and waits for a clickable grid cell tagged with the wanted Stack. It then builds
 * StackDetailsActivity from the intent that the tap starts. Setup, sign-in, screen building and
 * teardown come from StackActionsTest's static helpers, and closeScreens reuses its cleanup.
 * inFeed scans HomeFeedStore's user stack rows, so tests can check that a reported or deleted
 * stack left the home feed.
 */
package com.dorrorio.fragments;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.AppTest;
import com.dorrorio.adapters.StackActionsTest;
import com.dorrorio.activities.ChannelListActivity;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.StackDetailsActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.ReactionStore;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.VideoUrls;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.dorrorio.adapters.StackActionsTest.build;
import static com.dorrorio.adapters.StackActionsTest.close;
import static com.dorrorio.adapters.StackActionsTest.home;
import static com.dorrorio.adapters.StackActionsTest.install;
import static com.dorrorio.adapters.StackActionsTest.me;
import static com.dorrorio.adapters.StackActionsTest.postClip;
import static com.dorrorio.adapters.StackActionsTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stack's details, opened from a profile's grid against the server stand-in.
 */
public class StackDetailsTest extends AppTest {

    @After
    public void closeScreens() {
        // Runs StackActionsTest's cleanup on a fresh instance, so screens built through its
        // helpers are closed after each test here too.
        new StackActionsTest().closeScreens();
    }

    /** Opens the user's profile from the given screen and taps the stack in its grid. */
    static StackDetailsActivity open(Activity from, User user, long stackId) {
        ProfileActivity.start(from, user);
        // The profile is built from the intent that the source screen recorded as its next start.
        ProfileActivity profile = build(ProfileActivity.class, shadowOf(from).getNextStartedActivity());
        // Cells arrive after the profile loads, so the search repeats until a matching cell
        // exists.
        waitFor("the grid", () -> !cells(profile, stackId).isEmpty());
        cells(profile, stackId).get(0).performClick();
        return build(StackDetailsActivity.class, shadowOf(profile).getNextStartedActivity());
    }

    static List<View> cells(Activity a, long stackId) {
        // A cell matches when its tag is a Stack with that id and it has a click listener, so
        // tagged views that cannot be tapped are skipped.
        return views(a.getWindow().getDecorView(), v -> v.getTag() instanceof Stack && ((Stack) v.getTag()).getId() == stackId && v.hasOnClickListeners(), new ArrayList<>());
    }

    static StackDetailsFragment fragment(StackDetailsActivity a) {
        return a.getStackDetailsFragment();
    }

    static User user(long id) {
        return new Gson().fromJson(server.user(id), User.class);
    }

    static boolean inFeed(long stackId) {
        for (MainFeedRow row : HomeFeedStore.getInstance().getUserStackRows()) {
            // Reads the stored home feed rows, not what is on screen, and returns true on the
            // first row that holds the stack.
            for (MainFeedRow.RowStack s : row.getStackList()) if (s.getStack().getId() == stackId) return true;
        }
        return false;
    }

    /** The seed's user 1 opens their stack 30: it plays, and its two reactions fill the slots. */
    @Test
    public void opensFromProfileAndPlays() {
        InstallationPref.get().setAuthKey(server.auth(1)[0]);
        InstallationPref.get().setSecret(server.auth(1)[1]);
        InstallationPref.get().setUserId(1);
        UserPref.get().setUser(user(1));
        // Registers a 5000 ms media entry with no preparation delay for the stack's HLS URL, so
        // the player can prepare and report progress. stackOf builds a Stack with just the two ids
        // set, to compute that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoUrls.buildHlsUrl(stackOf(1, 30))), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // A plain Activity serves as the starting screen, so no home screen exists here.
        StackDetailsActivity details = open(build(Activity.class, null), user(1), 30);
        StackDetailsFragment fragment = fragment(details);
        assertEquals("Mara Quill", ((TextView) details.findViewById(R.id.stack_detail_username_text)).getText().toString());
        // The progress field is read by reflection, and any value above 0 shows that playback has
        // started.
        waitFor("the progress", () -> (float) ReflectionHelpers.getField(fragment.playbackProgress, "progress") > 0);

        // Forces a fetch of reactions, and the waits then need both slots 1 and 0 visible.
        ReactionStore.getInstance().fetchReactions(true);
        ViewGroup slots = (ViewGroup) details.findViewById(R.id.stack_detail_reactions_container);
        waitFor("the reactions", () -> slots.getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, slots.getChildAt(0).getVisibility());
        // The delete item is in the menu because the viewer owns this stack.
        assertNotNull(shadowOf(details).getOptionsMenu().findItem(R.id.menu_delete_stack));
    }

    static Stack stackOf(long userId, long stackId) {
        Stack stack = new Stack();
        stack.setId(stackId);
        stack.setUserId(userId);
        return stack;
    }

    @Test
    public void reportClosesAndLeavesTheFeed() throws Exception {
        Activity home = home();
        StackDetailsActivity details = open(home, user(2), 35);
        // Stack 35 is on user 2's profile and in the home feed before the report.
        assertTrue(inFeed(35));

        shadowOf(details).clickMenuItem(R.id.menu_report_stack);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the screen to close", details::isFinishing);
        assertFalse(inFeed(35));
        // The server must hold a report on content 35 filed by the current user, and both values
        // are compared as Long.
        assertTrue(server.reports().stream().anyMatch(r -> r.get("content_id").equals(35L) && r.get("created_by_user_id").equals(me())));
    }

    /** Own stack without channels: the tag button offers channels; delete asks first, then closes. */
    @Test
    public void deleteOwnStack() throws Exception {
        install();
        // postClip creates a stack owned by the viewer, and its id is taken from the response.
        long stackId = postClip().getResponse().getStack_id();
        Activity home = home();
        StackDetailsActivity details = open(home, UserPref.get().getUser(), stackId);

        View tag = details.findViewById(R.id.stack_detail_tag_button);
        assertEquals(View.VISIBLE, tag.getVisibility());
        tag.performClick();
        // With no channels on the stack, the tag button opens the channel list.
        assertEquals(ChannelListActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        shadowOf(details).clickMenuItem(R.id.menu_delete_stack);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Idling the main looper runs whatever the cancel posted, so the checks see the settled
        // state: the screen stays open and the server still has the stack.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());
        assertEquals(List.of(stackId), server.stacks(me()));

        shadowOf(details).clickMenuItem(R.id.menu_delete_stack);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming closes the screen once the delete is answered, and the stack then leaves both
        // the server and the feed.
        waitFor("the screen to close", details::isFinishing);
        assertTrue(server.stacks(me()).isEmpty());
        assertFalse(inFeed(stackId));
    }

    /**
     * Leaving the screen before the answers come: the report and the delete still go through, their
     * answers find the screen gone and close nothing, and the screens' worker threads end.
     */
    @Test
    public void leavingBeforeTheAnswers() throws Exception {
        install();
        long stackId = postClip().getResponse().getStack_id();
        Activity home = home();
        // Both screens open from the same home screen. Their fragments are kept before closing,
        // because the last check needs their executors.
        StackDetailsActivity report = open(home, user(2), 35), delete = open(home, UserPref.get().getUser(), stackId);
        StackDetailsFragment reportFragment = fragment(report), deleteFragment = fragment(delete);
        shadowOf(report).clickMenuItem(R.id.menu_report_stack);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Closing right after the confirm means the answer arrives with the screen already gone.
        close(report);
        shadowOf(delete).clickMenuItem(R.id.menu_delete_stack);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        close(delete);
        // The feed rows still go away, which shows each answer was handled after its screen had
        // closed.
        waitFor("both answers", () -> !inFeed(35) && !inFeed(stackId));
        assertTrue(server.stacks(me()).isEmpty());
        // Closing each screen must also shut down its fragment's executor.
        assertTrue(reportFragment.executor.isShutdown() && deleteFragment.executor.isShutdown());
    }

    /**
     * Without the home screen first, the react button opens the camera in this screen; someone
     * else's stack with no channels shows no tag button, before or after the reaction.
     */
    @Test
    public void reactWithoutHomeScreen() throws Exception {
        install();
        StackDetailsActivity details = open(build(Activity.class, null), user(2), 36);
        View tag = details.findViewById(R.id.stack_detail_tag_button);
        // Stack 36 belongs to user 2 and has no channels, so the tag button is gone from the
        // start.
        assertEquals(View.GONE, tag.getVisibility());

        View switcher = details.findViewById(R.id.stack_details_create_reaction_switcher);
        // The switcher opens the reaction camera preview in this same window.
        switcher.performClick();
        assertNotNull(details.getWindow().getDecorView().findViewById(R.id.stack_create_reaction_preview));
        View react = details.findViewById(R.id.stack_details_react_button);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, dispatched straight to the react button as a short
        // press.
        react.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        react.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));

        // Switching again removes the preview from the window, and the tag button stays gone.
        switcher.performClick();
        assertEquals(null, details.getWindow().getDecorView().findViewById(R.id.stack_create_reaction_preview));
        assertEquals(View.GONE, tag.getVisibility());
    }
}
