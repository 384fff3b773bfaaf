/*
 * Tests the reactions pager, reached either from the home screen's activity badge as the inbox, or
 * started directly for one stack. Each test signs in as a seeded user, adds reactions with
 * server.addReaction, then drives menu items and dialog buttons through confirm, and checks both
 * server state and what the pager shows. openStack starts the pager from a plain host activity and
 * waits until the reactions and the one extra page after them are present. current finds which
 * fragment the ViewPager is showing. Activity controllers are paused, stopped and destroyed so
 * that later tests do not see them.
 */
package com.dorrorio.reactions;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.AppTest;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.activities.StackReactionsPagerActivity;
import com.dorrorio.android.R;
import com.dorrorio.fragments.reactions.EmptyReactionsFragment;
import com.dorrorio.fragments.reactions.EndReactionsFragment;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reactions pager: the inbox from the home badge, and one stack's reactions with their
 * delete, report and block actions. Each test reacts to its own user's stack.
 */
public class ReactionsPagerTest extends AppTest {
    /**
     * Item ids handed to clickMenuItem, so the pager's options menu items must carry these same
     * ids.
     */
    static final int MENU_DELETE = 1, MENU_REPORT = 2, MENU_BLOCK = 3;

    @Test
    public void inboxShowsEachReactionMarksThemViewedAndClearsTheBadge() {
        signIn(5);
        // The ids in the order the reactions were added, so ids.get(1) is the later one.
        List<Long> ids = Arrays.asList(server.addReaction(1, 39, "image"), server.addReaction(4, 39, "video"));
        ActivityController<RebootMainActivity> home = Robolectric.buildActivity(RebootMainActivity.class).setup();
        // The badge holds the unread count as text, so "2" means both reactions are unread.
        waitFor("the unread count", () -> "2".equals(badge(home.get()).getText().toString()));

        ((View) badge(home.get()).getParent()).performClick();
        // Paused before the pager opens, as when another screen covers it; the resume further down
        // is what lets the badge be read again.
        home.pause();
        ActivityController<StackReactionsPagerActivity> pager = open(home.get());
        ViewPager viewPager = pager.get().findViewById(R.id.reactions_pager);
        // Two reactions plus one trailing page give an adapter count of 3.
        waitFor("the pages", () -> viewPager.getAdapter().getCount() == 3);
        // Newest first: the video came last.
        assertEquals(ids.get(1).toString(), pager.get().getReactions().get(0).getId());
        // Moves to each page in turn without animation, so every reaction is shown before the end
        // page is reached.
        for (int page = 1; page < 3; page++) viewPager.setCurrentItem(page, false);
        waitFor("the end page", () -> current(pager.get()) instanceof EndReactionsFragment);

        pager.get().finish();
        // The viewed states are checked on the server only after the pager is torn down.
        pager.pause().stop().destroy();
        waitFor("the views sent", () -> "viewed".equals(server.reactionState(ids.get(0))) && "viewed".equals(server.reactionState(ids.get(1))));
        home.resume();
        // With nothing unread, the badge shows "-" rather than "0".
        waitFor("the badge", () -> "-".equals(badge(home.get()).getText().toString()));
        home.pause().stop().destroy();
    }

    @Test
    public void deleteTakesTheReactionAway() {
        signIn(6);
        long id = server.addReaction(7, 40, "image");
        StackReactionsPagerActivity pager = openStack(40, 6, 1);
        confirm(pager, MENU_DELETE, DialogAction.POSITIVE);
        // A deleted reaction has no state left on the server, so reactionState returns null.
        waitFor("the delete", () -> server.reactionState(id) == null);
        waitFor("the toast", () -> pager.getString(R.string.delete_reaction_success).equals(ShadowToast.getTextOfLatestToast()));
        // With its only reaction gone, the pager finishes itself.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void reportFromTheInboxTakesTheReactionAwayAndCancelChangesNothing() {
        signIn(7);
        server.addReaction(6, 41, "image");
        server.addReaction(5, 41, "image");
        // Both reactions sent to user 7 appear in the inbox, so it waits for 2 reactions and 3
        // pages.
        StackReactionsPagerActivity pager = openStack(StackReactionsPagerActivity.INBOX_STACK_ID, 7, 2);
        // Captured before reporting, so the reported id and the one after it can be checked once
        // the list shrinks.
        String shown = pager.getReactions().get(0).getId(), next = pager.getReactions().get(1).getId();
        int reports = server.reports().size();

        confirm(pager, MENU_REPORT, DialogAction.NEGATIVE);
        // The condition holds at once, so this is only a settle step before checking that
        // cancelling changed nothing.
        waitFor("idle", () -> true);
        assertEquals(reports, server.reports().size());
        assertEquals(2, pager.getReactions().size());

        confirm(pager, MENU_REPORT, DialogAction.POSITIVE);
        waitFor("the report", () -> server.reports().size() == reports + 1);
        // The server keeps content_id as a number, so it is compared as a long against the parsed
        // id string.
        assertEquals(Long.parseLong(shown), ((Number) server.reports().get(reports).get("content_id")).longValue());
        assertEquals("feedback", server.reports().get(reports).get("content_type"));
        waitFor("the page gone", () -> pager.getReactions().size() == 1);
        // The next reaction takes the removed one's page, with the end page after it.
        ViewPager viewPager = pager.findViewById(R.id.reactions_pager);
        // One reaction is left, plus the end page.
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(next, pager.getReactions().get(viewPager.getCurrentItem()).getId());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // The inbox, opened again, leaves out the reported reaction.
        pager.finish();
        // Reopened with an expected count of 1, so this also proves the reported reaction is gone
        // from the inbox.
        assertEquals(next, openStack(StackReactionsPagerActivity.INBOX_STACK_ID, 7, 1).getReactions().get(0).getId());
    }

    @Test
    public void blockTakesAllTheSendersReactionsAway() {
        signIn(3);
        server.addReaction(6, 37, "image");
        server.addReaction(5, 37, "image");
        server.addReaction(6, 37, "video");
        // Three reactions, shown newest first, so the first page is the video from sender 6.
        // Blocking that sender must remove two pages and leave sender 5's.
        StackReactionsPagerActivity pager = openStack(37, 3, 3);

        confirm(pager, MENU_BLOCK, DialogAction.POSITIVE);
        waitFor("the block", () -> server.blocked(3).contains(6L));
        // One reaction left, not zero, shows that only the blocked sender's reactions went.
        waitFor("the pages gone", () -> pager.getReactions().size() == 1);
        assertEquals("5", pager.getReactions().get(0).getSenderUserId());
        // The toast formats the blocked user's name into block_user_success.
        waitFor("the toast", () -> pager.getString(R.string.block_user_success, "Ravi Menon").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStackWithoutReactionsShowsTheEmptyPageOnly() {
        signIn(1);
        // A count of 0 makes openStack wait for an adapter count of 1.
        StackReactionsPagerActivity pager = openStack(34, 1, 0);
        ViewPager viewPager = pager.findViewById(R.id.reactions_pager);
        // current stays null until a page's view is attached to the pager.
        waitFor("the page", () -> current(pager) != null);
        assertEquals(1, viewPager.getAdapter().getCount());
        // With no reactions, the single page is the empty page, not the end page.
        assertTrue(current(pager) instanceof EmptyReactionsFragment);
    }

    /**
     * Stores user id's credentials, taking the key from index 0 and the secret from index 1 of
     * server.auth, and caches the user parsed from the server's JSON. Later requests and screens
     * then act as that user.
     */
    static void signIn(long id) {
        InstallationPref.get().setAuthKey(server.auth(id)[0]);
        InstallationPref.get().setSecret(server.auth(id)[1]);
        InstallationPref.get().setUserId(id);
        UserPref.get().setUser(new Gson().fromJson(server.user(id), User.class));
    }

    static TextView badge(Activity home) {
        return home.findViewById(R.id.menu_activity_text);
    }

    static ActivityController<StackReactionsPagerActivity> open(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each start can be opened only
        // once; the class check fails fast if something else was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(StackReactionsPagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StackReactionsPagerActivity.class, intent).setup();
    }

    /** The pager of one stack, as the feed's reactions strip opens it, or the inbox, once its reactions show. */
    static StackReactionsPagerActivity openStack(long stackId, long userId, int count) {
        // A plain Activity is the caller, so the pager opens without the feed or the home screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StackReactionsPagerActivity.start(host, stackId, userId);
        StackReactionsPagerActivity pager = open(host).get();
        ViewPager viewPager = pager.findViewById(R.id.reactions_pager);
        // Waits for count reactions plus one extra page, so a count of 2 waits for an adapter
        // count of 3.
        waitFor("the reactions", () -> pager.getReactions().size() == count && viewPager.getAdapter().getCount() == count + 1);
        return pager;
    }

    static void confirm(StackReactionsPagerActivity pager, int item, DialogAction button) {
        // Clicking the menu item opens a MaterialDialog; the next line presses the given button on
        // the newest dialog.
        shadowOf(pager).clickMenuItem(item);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    static Fragment current(StackReactionsPagerActivity pager) {
        ViewPager viewPager = pager.findViewById(R.id.reactions_pager);
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages attached, so only fragments whose view sits
            // directly in the pager and whose user-visible hint is set count as shown.
            if (f.getView() != null && f.getView().getParent() == viewPager && f.getUserVisibleHint()) shown.add(f);
        }
        // Null while no page is laid out, which lets callers poll on it.
        return shown.isEmpty() ? null : shown.get(0);
    }
}
