/*
 * Exercises the followers and following screens against the test server, driving them through
 * Robolectric and polling with waitFor until each paged load settles. The helpers are shared by
 * the tests: openFollowing opens the signed-in user's following list and waits for all five
 * followed users, rows reaches the fragment's ListView, and icon reads which drawable resource a
 * row's follow button was built from. The tests check three things: a list opens from a profile
 * and pages forward as rows are selected; the follow toggle changes both the server and the row,
 * and is undone when the server refuses; and a refresh reloads from the first page.
 */
package com.dorrorio.profiles;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorio.AppTest;
import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.UserListType;
import com.dorrorio.activities.UsersListActivity;
import com.dorrorio.android.R;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.fragments.UsersListFragment;
import com.dorrorio.model.ResponseFollowingAdd;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.request.FollowAddByIdRequest;

import org.junit.Test;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static com.dorrorio.profiles.ProfileTest.open;
import static com.dorrorio.profiles.ProfileTest.openProfile;
import static com.dorrorio.profiles.ProfileTest.signInNew;
import static com.dorrorio.profiles.ProfileTest.ui;
import static com.dorrorio.profiles.ProfileTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Followers and following, paged two at a time by the server stand-in. A new install follows users
 * 1-5, so its following list takes three pages.
 */
public class UsersListTest extends AppTest {

    static UsersListActivity openFollowing(long me) {
        UsersListActivity list = open(UsersListActivity.class, host -> UsersListActivity.start(host, user(me), UserListType.FOLLOWING));
        // Waits for the end of loading as well as the count, so a page request still in flight
        // cannot change the list after the caller starts asserting.
        waitFor("the five followed", () -> list.getUsers().size() == 5 && !list.isLoading());
        return list;
    }

    static ListView rows(UsersListActivity list) {
        // The fragment is looked up on every call, so callers inside waitFor conditions see the
        // list view as it is at each poll.
        return ((UsersListFragment) list.getSupportFragmentManager().findFragmentById(R.id.main_content_layout)).getListView();
    }

    static List<Long> ids(List<User> users) {
        return users.stream().map(User::getId).collect(Collectors.toList());
    }

    static int icon(UsersListActivity list, int row) {
        // getChildAt counts the child views currently laid out, not adapter positions, so row
        // matches the data index only while the list is scrolled to its top.
        return shadowOf(((ImageView) rows(list).getChildAt(row).findViewById(R.id.user_item_follow_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bothListsOpenFromAProfileAndLoadPageByPage() throws IOException {
        long me = signInNew();
        View following = ui(openProfile(me)).followingView;
        // Clicking the profile's following count is what starts the list screen here; the lambda
        // ignores the host it is given.
        UsersListActivity mine = open(UsersListActivity.class, host -> following.performClick());
        waitFor("the five followed", () -> mine.getUsers().size() == 5);
        // Order is checked, not only membership, so the three pages must arrive and be appended in
        // ascending id order.
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), ids(mine.getUsers()));
        // Rows are laid out after the data arrives, so they are waited for separately before any
        // child view is read.
        waitFor("the rows", () -> rows(mine).getChildCount() == 5);
        assertEquals("Mara Quill", ((TextView) rows(mine).getChildAt(0).findViewById(R.id.user_item_name)).getText().toString());
        // Every row in a following list is a followed user, so the first row's button shows the
        // active drawable.
        assertEquals(R.drawable.mini_follow_active_btn, icon(mine, 0));

        // Every new install follows Mara, so her list is scrolled until her seed followers show.
        View followers = ui(openProfile(1)).followersView;
        UsersListActivity hers = open(UsersListActivity.class, host -> followers.performClick());
        waitFor("Mara's followers", () -> {
            // Each poll selects the last loaded row, and the test relies on this scrolling to
            // request the next page; without it the check would see only the first page.
            rows(hers).setSelection(hers.getUsers().size() - 1);
            // Containment rather than equality, because the signed-in user appears among the
            // followers as well as the seeded ones.
            return ids(hers.getUsers()).containsAll(List.of(me, 2L, 3L, 5L)) && !hers.isLoading();
        });
        // The number of distinct users loaded must equal the profile's follower count, which shows
        // paging reached the last page.
        assertEquals(user(1).getUserStats().getFollowerCount(), new HashSet<>(hers.getUsers()).size());
    }

    @Test
    public void toggleFollowsAndUnfollowsAndARefusalPutsTheRowBack() throws IOException {
        long me = signInNew();
        // Kept so the real secret can be restored after the refusal step.
        String secret = InstallationPref.get().getSecret();
        UsersListActivity list = openFollowing(me);

        // Row 1 holds the second followed user, id 2, and the click goes to the button's container
        // view.
        rows(list).getChildAt(1).findViewById(R.id.user_item_follow_button_container).performClick();
        waitFor("Theo unfollowed", () -> !server.following(me).contains(2L) && icon(list, 1) == R.drawable.mini_follow_default_btn);

        // With a wrong secret the server refuses the request, which drives the rollback path.
        InstallationPref.get().setSecret(ProfileTest.BAD_SECRET);
        rows(list).getChildAt(1).findViewById(R.id.user_item_follow_button_container).performClick();
        // The row flips back to following at once, before the server answers, so this check must
        // come before any waitFor lets the refusal arrive.
        assertTrue(list.getUsers().get(1).getFollowing());
        waitFor("the refusal undone", () -> !list.getUsers().get(1).getFollowing() && icon(list, 1) == R.drawable.mini_follow_default_btn);
        // The refused follow must leave the server's following set unchanged.
        assertTrue(!server.following(me).contains(2L));

        InstallationPref.get().setSecret(secret);
        rows(list).getChildAt(1).findViewById(R.id.user_item_follow_button_container).performClick();
        // With the secret restored, the same click now goes through on both the server and the
        // row.
        waitFor("Theo followed again", () -> server.following(me).contains(2L) && icon(list, 1) == R.drawable.mini_follow_active_btn);
    }

    @Test
    public void theLastPageEndsPagingAndAPullReloadsFromTheFirst() throws IOException {
        long me = signInNew();
        UsersListActivity list = openFollowing(me);
        // Selecting the fifth row would ask for another page if one remained; the fixed
        // half-second wait gives such a request time, and the size stays 5.
        rows(list).setSelection(4);
        long end = System.currentTimeMillis() + 500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(5, list.getUsers().size());

        // Follows user 6 through the API directly, bypassing the screen, so only the refresh can
        // bring that user into the list.
        ApiClient.getInstance().executeSync(new FollowAddByIdRequest("6"), true, ResponseFollowingAdd.class);
        ((UsersListFragment) list.getSupportFragmentManager().findFragmentById(R.id.main_content_layout)).onRefresh();
        waitFor("the reloaded list", () -> list.getUsers().size() == 6 && !list.isLoading());
        // Compared as a set, since the order after a refresh is not asserted.
        Set<Long> ids = new HashSet<>(ids(list.getUsers()));
        assertEquals(Set.of(1L, 2L, 3L, 4L, 5L, 6L), ids);
    }
}
