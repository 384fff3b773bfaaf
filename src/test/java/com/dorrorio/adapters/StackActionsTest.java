/*
 * Drives the home feed's per-stack ⋮ menu (block, report, delete, undo) and the follow button in
 * discovery, then checks both what the server recorded and what the feed rows and toasts show.
 * Screens are built through build so that the @After hook can tear them down. home waits for the
 * feed and for an active row whose ⋮ carries its stack. choose opens that menu, triggers an item,
 * presses a dialog button and idles the main looper. Failure paths set a different installation
 * secret so that requests fail, then check that the feed and server are unchanged and that the
 * failure toast shows.
 */
package com.dorrorio.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.AppTest;
import com.dorrorio.activities.DiscoveryActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.ClipDatabase;
import com.dorrorio.clips.ClipRecord;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseAuth;
import com.dorrorio.model.ResponseClipCreate;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.player.PlaybackManager;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.ClipCreateRequest;
import com.dorrorio.request.ClipUpdateRequest;
import com.dorrorio.request.FollowRemoveRequest;
import com.dorrorio.request.InstallRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ⋮ menu of a stack in the home feed and the follow button of a recommended card, each signed
 * in as a new install (following the seed's users 1 to 5), against the server stand-in.
 */
public class StackActionsTest extends AppTest {
    /**
     * The list is static so that the static build and close can reach it; closeScreens empties it
     * after each test.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Builds a screen that closeScreens closes after the test. */
    public static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Closes a screen that build made, as leaving it does. */
    public static void close(Activity screen) {
        // Matches by identity. The controller stays in the list, so closeScreens later destroys it
        // a second time, and its catch absorbs that.
        for (ActivityController<?> c : screens) if (c.get() == screen) c.pause().stop().destroy();
    }

    /** Screens left open stay on the app's static bus and would answer the next test's events. */
    @After
    public void closeScreens() {
        // Each open screen is paused, stopped and destroyed; one that close already destroyed
        // throws, and the catch skips it.
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed
            }
        }
        // Clearing stops the static list from carrying screens into the next test.
        screens.clear();
    }

    /**
     * The home feed with its first row active, as when the user scrolls onto it (the header is
     * row 0). A rebind can leave the active row's ⋮ without its stack until playback restarts.
     */
    public static RebootMainActivity home() {
        // A null intent builds the home screen as a default launch.
        RebootMainActivity home = build(RebootMainActivity.class, null);
        // The feed loads after setup returns, so the adapter and its rows are polled until the
        // rows are non-empty.
        waitFor("the feed", () -> adapter(home) != null && adapter(home).rows != null && !adapter(home).rows.isEmpty());
        waitFor("the active row's menu", () -> {
            // Position 1 is the first stack row, because row 0 is the header. If a cell is
            // registered as active but its ⋮ has no stack tag yet, activateCurrentCell is called
            // to bind it again, and each check ends only once the ⋮ carries a stack.
            PlaybackManager.getInstance().setVerticalPosition(1);
            if (PlaybackManager.getInstance().activateRegisteredCell() != null && kebob(home) == null) {
                PlaybackManager.getInstance().activateCurrentCell();
            }
            return kebob(home) != null;
        });
        return home;
    }

    static MainFeedAdapter adapter(Activity a) {
        // Searches the view tree from the decor view and takes the first RecyclerView, in
        // depth-first order, whose adapter is a MainFeedAdapter; it returns null while the feed is
        // not attached.
        List<View> r = views(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MainFeedAdapter, new ArrayList<>());
        return r.isEmpty() ? null : (MainFeedAdapter) ((RecyclerView) r.get(0)).getAdapter();
    }

    public static List<View> views(View root, Predicate<View> p, List<View> out) {
        // Depth-first pre-order: a matching parent is added before its children, and views inside
        // a match are still visited and can match too.
        if (p.test(root)) out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), p, out);
        return out;
    }

    static View kebob(Activity a) {
        // Only a ⋮ container that already carries a stack tag counts, so a row bound without its
        // stack reads as absent.
        List<View> found = views(a.getWindow().getDecorView(), v -> v.getId() == R.id.stack_kebob_container && v.getTag(R.id.tag_stack) != null, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Opens the ⋮ menu of the active stack, picks the item and answers its dialog. */
    static void choose(RebootMainActivity home, int item, DialogAction answer) {
        // The click sets the adapter's activeMenu. The item is then triggered directly on that
        // menu with flag 0, and the latest dialog is taken to be the MaterialDialog that the item
        // opened.
        kebob(home).performClick();
        adapter(home).activeMenu.getMenu().performIdentifierAction(item, 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        // Idling the main looper runs whatever the dialog button posted to the main thread before
        // the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean inFeed(RebootMainActivity home, Predicate<Stack> p) {
        // Scans every stack of every row and returns true at the first match.
        for (MainFeedRow row : adapter(home).rows) for (MainFeedRow.RowStack s : row.getStackList()) if (p.test(s.getStack())) return true;
        return false;
    }

    public static long me() {
        // The id of the signed-in user as stored in UserPref; install sets this.
        return UserPref.get().getUser().getId();
    }

    public static String toast(int res, Object... args) {
        // Formats the string resource with its arguments, so assertions compare against the exact
        // toast text.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    @Test
    public void blockTakesThePersonOutOfTheFeed() {
        RebootMainActivity home = home();
        Stack stack = (Stack) kebob(home).getTag(R.id.tag_stack);
        User user = (User) kebob(home).getTag(R.id.tag_user);

        // NEGATIVE cancels the block: nothing is recorded on the server and the stack stays in the
        // feed.
        choose(home, R.id.menu_block_user, DialogAction.NEGATIVE);
        assertTrue(server.blocked(me()).isEmpty());
        assertTrue(inFeed(home, s -> s.getId() == stack.getId()));

        choose(home, R.id.menu_block_user, DialogAction.POSITIVE);
        // A block must remove every stack by that user, not only the tapped one, so the wait
        // checks by user id.
        waitFor("the block", () -> !inFeed(home, s -> s.getUserId() == user.getId()));
        // Exactly one user is blocked, and it is the stack's owner.
        assertEquals(List.of(user.getId()), server.blocked(me()));
        assertEquals(toast(R.string.block_user_success, user.getDisplayName()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportTakesTheStackOutOfTheFeed() {
        RebootMainActivity home = home();
        Stack stack = (Stack) kebob(home).getTag(R.id.tag_stack);
        // The baseline count lets the test show that a cancelled report adds nothing.
        int reports = server.reports().size();

        choose(home, R.id.menu_report_stack, DialogAction.NEGATIVE);
        assertEquals(reports, server.reports().size());

        choose(home, R.id.menu_report_stack, DialogAction.POSITIVE);
        waitFor("the report", () -> !inFeed(home, s -> s.getId() == stack.getId()));
        // A report record is matched on three keys: the content id, a content type of "stack", and
        // the reporting user.
        assertTrue(server.reports().stream().anyMatch(r -> r.get("content_id").equals(stack.getId())
                && r.get("content_type").equals("stack") && r.get("created_by_user_id").equals(me())));
        assertEquals(toast(R.string.report_user_success, stack.getUser().getDisplayName()), ShadowToast.getTextOfLatestToast());
    }

    /** A failed block or report leaves the feed as it was and says so. */
    @Test
    public void failedRequestsLeaveTheFeed() {
        RebootMainActivity home = home();
        Stack stack = (Stack) kebob(home).getTag(R.id.tag_stack);
        // Only the secret changes; the block, report and feed checks below rely on signed requests
        // failing with it.
        InstallationPref.get().setSecret("AAAA");

        choose(home, R.id.menu_block_user, DialogAction.POSITIVE);
        // The test waits for the block's failure toast before sending the report, so each toast
        // check reads its own message.
        waitFor("the block's failure", () -> toast(R.string.block_failed).equals(ShadowToast.getTextOfLatestToast()));
        choose(home, R.id.menu_report_stack, DialogAction.POSITIVE);
        waitFor("the report's failure", () -> toast(R.string.report_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(inFeed(home, s -> s.getId() == stack.getId()));
        assertTrue(server.blocked(me()).isEmpty());
    }

    @Test
    public void deleteTakesOwnStackAndItsClips() throws Exception {
        // The test signs in as a new user, so the stack posted next is the first row's; the
        // assertion after home() confirms this.
        install();
        ResponseClipCreate created = postClip();
        long stackId = created.getResponse().getStack_id();
        File file = ClipDatabase.getInstance().createVideoFile();
        // The one-byte file only has to exist for the clip to be saved.
        Files.write(file.toPath(), new byte[]{1});
        ClipDatabase.getInstance().saveClipAsync(file, System.currentTimeMillis(), false);
        // saveClipAsync returns before the record is written, so the test polls the pending list.
        waitFor("the local clip", () -> !ClipDatabase.getInstance().getPendingClips().isEmpty());
        ClipRecord clip = ClipDatabase.getInstance().getPendingClips().get(0);
        // Links the local record to the created clip's response, giving it the stack id that
        // hasLocalClip looks for.
        ClipDatabase.getInstance().saveCreatedClip(clip, created);
        ClipDatabase.getInstance().markClipUploaded(clip);
        assertTrue(hasLocalClip(stackId));
        RebootMainActivity home = home();
        assertEquals(stackId, ((Stack) kebob(home).getTag(R.id.tag_stack)).getId());

        choose(home, R.id.menu_delete_stack, DialogAction.NEGATIVE);
        // Cancelling leaves exactly that one stack on the server.
        assertEquals(List.of(stackId), server.stacks(me()));

        // The issued secret is saved so it can be restored for the successful delete.
        String secret = InstallationPref.get().getSecret();
        InstallationPref.get().setSecret("AAAA");
        choose(home, R.id.menu_delete_stack, DialogAction.POSITIVE);
        waitFor("the delete's failure", () -> toast(R.string.delete_stack_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete leaves the stack in the feed.
        assertTrue(inFeed(home, s -> s.getId() == stackId));

        InstallationPref.get().setSecret(secret);
        choose(home, R.id.menu_delete_stack, DialogAction.POSITIVE);
        waitFor("the delete", () -> !inFeed(home, s -> s.getId() == stackId));
        assertTrue(server.stacks(me()).isEmpty());
        // A successful delete also removes the local clip tied to the stack.
        assertFalse(hasLocalClip(stackId));
        assertEquals(toast(R.string.delete_stack_success), ShadowToast.getTextOfLatestToast());
    }

    /** A stack still on the device (id 0) offers undo instead of delete. */
    @Test
    public void localStackOffersUndo() throws Exception {
        install();
        File file = ClipDatabase.getInstance().createVideoFile();
        Files.write(file.toPath(), new byte[]{1});
        ClipDatabase.getInstance().saveClipAsync(file, System.currentTimeMillis(), false);
        waitFor("the local clip", () -> !ClipDatabase.getInstance().getPendingClips().isEmpty());
        RebootMainActivity home = home();
        // Only a clip saved on the device exists, with no upload, so the active stack has id 0.
        assertEquals(0, ((Stack) kebob(home).getTag(R.id.tag_stack)).getId());

        // Clicking the ⋮ prepares activeMenu, and visibility is read from its items without
        // opening anything.
        kebob(home).performClick();
        assertTrue(adapter(home).activeMenu.getMenu().findItem(R.id.menu_undo_clip).isVisible());
        assertFalse(adapter(home).activeMenu.getMenu().findItem(R.id.menu_delete_stack).isVisible());
    }

    /** Follow from a recommended card in discovery; a failure puts the button back. */
    @Test
    public void followFromRecommendedCard() throws Exception {
        install();
        // Unfollows users 2 and 3 first, because the test needs at least two unfollowed buttons in
        // discovery.
        ApiClient.getInstance().executeSync(new FollowRemoveRequest(2), true, Object.class);
        ApiClient.getInstance().executeSync(new FollowRemoveRequest(3), true, Object.class);
        RebootMainActivity home = home();
        // The first row takes the window's first focus, so the header is scrolled back into view.
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        feed.scrollToPosition(0);
        waitFor("the discovery header", () -> feed.getLayoutManager().findViewByPosition(0) != null);
        // Clicking the header row starts DiscoveryActivity. Its intent is read back and built with
        // build, so the screen is closed after the test.
        feed.getLayoutManager().findViewByPosition(0).performClick();
        DiscoveryActivity discovery = build(DiscoveryActivity.class, shadowOf(home).getNextStartedActivity());
        // Matches visible follow buttons whose tag is a User that is not followed.
        Predicate<View> unfollowed = v -> v.getId() == R.id.stack_follow_button && v.isShown() && !((User) v.getTag()).getFollowing();
        waitFor("two people to follow", () -> views(discovery.getWindow().getDecorView(), unfollowed, new ArrayList<>()).size() >= 2);
        List<View> buttons = views(discovery.getWindow().getDecorView(), unfollowed, new ArrayList<>());

        ImageView button = (ImageView) buttons.get(0);
        User user = (User) button.getTag();
        button.performClick();
        waitFor("the follow", () -> server.following(me()).contains(user.getId()));
        // After a successful follow, the drawable must come from the active follow image, read
        // through the shadow's source resource id.
        assertEquals(R.drawable.mini_follow_active_btn, shadowOf(button.getDrawable()).getCreatedFromResId());

        InstallationPref.get().setSecret("AAAA");
        User other = (User) buttons.get(1).getTag();
        buttons.get(1).performClick();
        // The flag flips to following at once, before the request completes.
        assertTrue(other.getFollowing());
        // When the request fails, the flag is reset.
        waitFor("the failed follow", () -> !other.getFollowing());
        assertFalse(server.following(me()).contains(other.getId()));
        // The button is found by identity with the same User object in its tag, and it must show
        // the default follow image again.
        waitFor("the button back", () -> views(discovery.getWindow().getDecorView(), v -> v.getId() == R.id.stack_follow_button && v.getTag() == other
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.mini_follow_default_btn, new ArrayList<>()).size() > 0);
    }

    static boolean hasLocalClip(long stackId) {
        // Clip records hold the stack id as a string, so the long is converted before comparing.
        return ClipDatabase.getInstance().getRecentClips().stream().anyMatch(c -> Long.toString(stackId).equals(c.getStackId()));
    }

    /** An uploaded clip in a new stack of the signed-in user, as UploadService makes it. */
    public static ResponseClipCreate postClip() throws Exception {
        // Creates a clip on the server with a timestamp in seconds, then updates it by its new id.
        // The create response also carries the id of the new stack.
        ResponseClipCreate created = (ResponseClipCreate) ApiClient.getInstance().executeSync(
                new ClipCreateRequest(System.currentTimeMillis() / 1000, 0, 0, false), true, ResponseClipCreate.class);
        ApiClient.getInstance().executeSync(new ClipUpdateRequest(created.getResponse().getId()), true, Object.class);
        return created;
    }

    /** Signs in as a new install before any screen opens, as the home screen's first start does. */
    public static void install() throws Exception {
        ResponseAuth auth = (ResponseAuth) ApiClient.getInstance().executeSync(new InstallRequest(), false, ResponseAuth.class);
        InstallationPref.get().setAuthKey(auth.getResponse().getAuth().getAuthKey());
        InstallationPref.get().setSecret(auth.getResponse().getAuth().getSecret());
        InstallationPref.get().setUserId(auth.getResponse().getUserId());
        // The profile comes from the server's JSON for the new user id, so me() returns that id.
        UserPref.get().setUser(new Gson().fromJson(server.user(auth.getResponse().getUserId()), User.class));
    }
}
