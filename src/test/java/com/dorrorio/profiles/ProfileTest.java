/*
 * Drives ProfileActivity and ProfileFragment against the test server, signed in as a newly
 * registered install. signInNew registers through InstallRequest and stores the returned
 * credentials and user. open builds a plain host activity, clears queued starts, runs the start
 * action and builds the activity it asked for. openProfile waits until that profile stops loading.
 * Tests swap BAD_SECRET into the stored secret to make requests fail, then put the real secret
 * back.
 */
package com.dorrorio.profiles;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorio.AppTest;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.RebootMainActivity;
import com.dorrorio.activities.StackDetailsActivity;
import com.dorrorio.activities.WebFindFriendsActivity;
import com.dorrorio.activities.WebSettingsActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.clips.AvatarImageManager;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.clips.EventBatcher;
import com.dorrorio.fragments.ProfileFragment;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.ResponseAuth;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.InstallRequest;
import com.dorrorio.utils.ApplicationData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles against the server stand-in, each signed in as a new install (who follows users 1-5).
 */
public class ProfileTest extends AppTest {
    /**
     * A secret the server does not accept. Storing it makes signed requests fail until the saved
     * secret is restored.
     */
    static final String BAD_SECRET = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";

    static long signInNew() throws IOException {
        // The install request runs synchronously. Its key, secret and user id become the
        // credentials for later calls.
        ResponseAuth.Response auth = ((ResponseAuth) ApiClient.getInstance().executeSync(
                new InstallRequest(), false, ResponseAuth.class)).getResponse();
        InstallationPref.get().setAuthKey(auth.getAuth().getAuthKey());
        InstallationPref.get().setSecret(auth.getAuth().getSecret());
        InstallationPref.get().setUserId(auth.getUserId());
        // The user's JSON from the server is parsed with Gson and stored as the signed-in user.
        UserPref.get().setUser(user(auth.getUserId()));
        return auth.getUserId();
    }

    static User user(long id) {
        return new Gson().fromJson(server.user(id), User.class);
    }

    static Application app() {
        return (Application) ApplicationData.getAppContext();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the action that starts an activity from a host screen and builds the activity it asked for. */
    static <T extends Activity> T open(Class<T> cls, Consumer<Activity> start) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        while (nextStarted() != null) ;
        // The queue of started activities was emptied just above, so the next started intent is
        // the one this action asked for.
        start.accept(host);
        Intent intent = nextStarted();
        // Fails if the action started any other activity class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ProfileActivity openProfile(long id) {
        ProfileActivity activity = open(ProfileActivity.class, host -> ProfileActivity.start(host, user(id)));
        // Returns only after loading ends, so callers see the loaded user.
        waitFor("the profile", () -> !activity.isLoading());
        return activity;
    }

    static ProfileFragment ui(Activity activity) {
        return (ProfileFragment) ((ProfileActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
    }

    @Test
    public void profileShowsTheUserAndPagesTheirStacksToTheEnd() throws IOException {
        signInNew();
        ProfileActivity activity = openProfile(1);
        ProfileFragment ui = ui(activity);
        // The first page holds 4 of user 1's stacks.
        waitFor("the first page", () -> activity.getStacks().size() == 4);
        assertEquals("Mara Quill", ui.nameText.getText().toString());
        assertEquals("Mara Quill", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Mornings by the river.", ui.bioEdit.getText().toString());
        assertTrue(ui.statsText.getText().toString().startsWith("You have seen them"));

        // Scrolling the grid down loads the next page, which brings the total to 5.
        ui.gridRecycler.scrollBy(0, 5000);
        waitFor("the second page", () -> activity.getStacks().size() == 5);
        // The pages together give the server's stack list in the same order.
        assertEquals(server.stacks(1), activity.getStacks().stream().map(Stack::getId).collect(Collectors.toList()));
        // The last page has no next one: scrolling again asks for nothing more.
        ui.gridRecycler.scrollBy(0, 5000);
        // Waits half a second of wall-clock time, then checks that no further page arrived.
        long end = System.currentTimeMillis() + 500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(5, activity.getStacks().size());

        View cell = ui.gridRecycler.getChildAt(ui.gridRecycler.getChildCount() - 1);
        Stack stack = (Stack) cell.getTag();
        while (nextStarted() != null) ;
        // Tapping the last grid cell opens StackDetailsActivity for one of user 1's stacks.
        cell.performClick();
        Intent details = nextStarted();
        assertEquals(StackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(server.stacks(1).contains(stack.getId()));
    }

    /** Two new installs watch Lena Hart's stack; her profile counts them, seen by each side. */
    @Test
    public void statsCountTheWatchedStacksTheAppReported() throws IOException {
        long stack = server.stacks(5).get(0);
        for (long seconds : new long[]{7, 65}) {
            long me = signInNew();
            // Each new install reports that it watched user 5's first stack, once for 7 s and once
            // for 65 s. flush sends the report, and the loop waits until the server has it.
            EventBatcher.getInstance().track(stack, 5, seconds);
            EventBatcher.getInstance().flush();
            waitFor("the report", () -> server.watched().stream().anyMatch(w -> w.get("viewer_id").equals(me)));
        }
        // The install signed in last watched for 65 s, shown as 1 minute 5 seconds, and one other
        // viewer also watched.
        assertEquals("You have seen them for 1 minute 5 seconds, with 1 others", ui(openProfile(5)).statsText.getText().toString());

        InstallationPref.get().setAuthKey(server.auth(5)[0]);
        InstallationPref.get().setSecret(server.auth(5)[1]);
        InstallationPref.get().setUserId(5);
        UserPref.get().setUser(user(5));
        // Signed in as user 5, the profile counts 2 viewers and 7 + 65 = 72 s, shown as 1 minute
        // 12 seconds.
        assertEquals("2 people have seen you for 1 minute 12 seconds", ui(openProfile(5)).statsText.getText().toString());
    }

    @Test
    public void followButtonFollowsUnfollowsAndUndoesARefusal() throws IOException {
        long me = signInNew();
        String secret = InstallationPref.get().getSecret();
        ProfileActivity activity = openProfile(6);
        ProfileFragment ui = ui(activity);

        ui.followButton.performClick();
        // The toast confirms the follow, and the server now lists user 6 as followed.
        waitFor("the follow", () -> "You are following Ravi Menon".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.following(me).contains(6L));
        assertEquals(R.drawable.check_lg, shadowOf(ui.followButton.getDrawable()).getCreatedFromResId());

        InstallationPref.get().setSecret(BAD_SECRET);
        ui.followButton.performClick();
        // The button flips following off at once, before the server answers.
        assertFalse(activity.getProfileUser().getFollowing());
        // The server refuses the signature, so following is set back to true and the check icon
        // returns.
        waitFor("the refusal undone", () -> activity.getProfileUser().getFollowing());
        assertEquals(R.drawable.check_lg, shadowOf(ui.followButton.getDrawable()).getCreatedFromResId());
        assertTrue(server.following(me).contains(6L));

        InstallationPref.get().setSecret(secret);
        // With the real secret restored, the same click unfollows and the plus icon returns.
        ui.followButton.performClick();
        waitFor("the unfollow", () -> "You unfollowed Ravi Menon".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.following(me).contains(6L));
        assertEquals(R.drawable.plus_icn, shadowOf(ui.followButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blockAndReportCloseTheProfileAndTheBlockedLeaveTheFeed() throws IOException {
        long me = signInNew();
        ActivityController<RebootMainActivity> main = Robolectric.buildActivity(RebootMainActivity.class).setup();
        // Waits until the feed has a row for user 2, so the block can be seen to remove it.
        waitFor("Theo's feed row", () -> feedUsers().contains(2L));

        ProfileActivity theo = openProfile(2);
        shadowOf(theo).clickMenuItem(R.id.menu_block);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the block finishes the profile. The server then lists only user 2 as blocked,
        // and the feed drops that row.
        waitFor("the block", theo::isFinishing);
        assertEquals(List.of(2L), server.blocked(me));
        assertFalse(feedUsers().contains(2L));
        main.pause().stop().destroy();

        ProfileActivity ines = openProfile(3);
        shadowOf(ines).clickMenuItem(R.id.menu_report);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the report", ines::isFinishing);
        // Reads the last report, which must name user 3 as the content and this install's user as
        // the reporter.
        Map<String, Object> report = server.reports().get(server.reports().size() - 1);
        assertEquals("user", report.get("content_type"));
        assertEquals(3L, ((Number) report.get("content_id")).longValue());
        assertEquals(me, ((Number) report.get("created_by_user_id")).longValue());
    }

    static List<Long> feedUsers() {
        // Maps each user stack row of the feed to its user's id.
        return HomeFeedStore.getInstance().getUserStackRows().stream().map(MainFeedRow::getUserIfUserRow)
                .map(User::getId).collect(Collectors.toList());
    }

    /** Opened by id alone, with the load still on its way when the screen is made. */
    @Test
    public void ownProfileEditsTheBioChangesTheAvatarAndShares() throws IOException {
        long me = signInNew();
        // Only the user id is given, through the URI's last segment, with no User extra.
        Intent intent = new Intent(app(), ProfileActivity.class).setData(Uri.parse("https://clipcast.example/users/" + me));
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).create();
        // refreshUser runs after create and before start, so the load is still on its way while
        // the screen is made.
        controller.get().refreshUser();
        ProfileActivity activity = controller.start().postCreate(null).resume().visible().get();
        ProfileFragment ui = ui(activity);
        waitFor("the profile", () -> activity.getProfileUser().getDisplayName() != null && !activity.isLoading());

        ui.editBioButton.performClick();
        Editable bio = ui.bioEdit.getText();
        // The bio holds 80 characters, so the extra "b" is rejected.
        bio.append("a".repeat(80));
        bio.append("b");
        assertEquals("a".repeat(80), bio.toString());
        // Replacing 3 characters at the limit still fits, giving 77 a's and xyz.
        bio.replace(77, 80, "xyz");
        assertEquals("a".repeat(77) + "xyz", bio.toString());
        bio.replace(0, 80, "Bikes at dawn");
        // The second click saves the bio.
        ui.editBioButton.performClick();
        // The request's start already puts the new bio in the user the app stores, so the
        // server's answer, which the screen shows, is waited for too.
        waitFor("the new bio", () -> "Bikes at dawn".equals(UserPref.get().getUser().getBio()) && noCallsInFlight());
        // The server now stores the new bio, and the screen shows it as well.
        assertEquals("Bikes at dawn", user(me).getBio());
        assertEquals("Bikes at dawn", ui.bioEdit.getText().toString());

        ui.avatarImage.performClick();
        // Tapping the avatar starts the camera for a result. peek leaves the intent in the queue
        // so its output Uri can be read.
        Intent camera = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo into the file of the MediaStore row it was given.
        File file = new File(AvatarImageManager.queryDataPath(activity, photo));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8 by 8 JPEG so the upload has a real image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result hands back the same Uri. The upload ends with a profile image URL
        // under /uploads/ whose stored bytes are not empty.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(photo, ui.imageUri);
        waitFor("the new avatar", () -> user(me).getProfileImageUrl().contains("/uploads/"));
        assertTrue(server.upload(user(me).getProfileImageUrl()).length > 0);

        while (nextStarted() != null) ;
        shadowOf(activity).clickMenuItem(R.id.menu_share_profile);
        // The share starts a chooser, and the text intent inside its EXTRA_INTENT ends with the
        // display name.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + activity.getProfileUser().getDisplayName()));
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(WebSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        ui.findFriendsView.performClick();
        assertEquals(WebFindFriendsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedFirstStacksPageLeavesPagingOpen() throws IOException {
        signInNew();
        String secret = InstallationPref.get().getSecret();
        InstallationPref.get().setSecret(BAD_SECRET);
        ProfileActivity activity = openProfile(1);
        // This load is refused because of the bad secret.
        activity.loadMoreStacks();
        InstallationPref.get().setSecret(secret);
        waitFor("the first page on a later try", () -> {
            // Each retry calls loadMoreStacks again. Getting the 4 stacks shows that the refused
            // first page left paging open.
            activity.loadMoreStacks();
            return activity.getStacks().size() == 4;
        });
    }
}
