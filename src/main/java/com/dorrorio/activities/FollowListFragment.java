/*
 * Retained fragment that loads a user's followers or following list page by page and toggles
 * follow state on its rows. loadUsers picks the request and callback by listType and sends the
 * saved cursor. addPage takes in a returned page, and its cursor drives the next call; a null
 * cursor marks the list finished. followedIds mirrors which loaded users are followed, and
 * toggleFollow reads it to choose follow or unfollow. refreshActivity redraws the host only when
 * it is a UsersListActivity.
 */
package com.dorrorio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseFollowingAdd;
import com.dorrorio.model.ResponseMeta;
import com.dorrorio.model.ResponseUsersFollowers;
import com.dorrorio.model.ResponseUsersFollowing;
import com.dorrorio.model.User;
import com.dorrorio.request.ApiRequest;
import com.dorrorio.request.FollowAddByIdRequest;
import com.dorrorio.request.FollowRemoveRequest;
import com.dorrorio.request.FollowersRequest;
import com.dorrorio.request.FollowingRequest;

import java.util.ArrayList;
import java.util.List;

public class FollowListFragment extends Fragment {
    static final String TAG = FollowListFragment.class.getName();
    private long userId;
    private UserListType listType;
    List<User> users;
    List<Long> followedIds;
    /**
     * Taken from the last page's prevPage value; null means the next request starts from the
     * beginning, and after a page it means no page remains.
     */
    String cursor;
    boolean loading;
    /**
     * True once a page came back without a further cursor.
     */
    boolean finished;

    /** Factory **/

    public static FollowListFragment newInstance(long userId, UserListType type) {
        FollowListFragment fragment = new FollowListFragment();

        Bundle args = new Bundle();
        // The same keys are read back in onCreate, so both places must stay in step.
        args.putSerializable("KRY9k9ai", userId);
        args.putSerializable("Zd9Tj3nX", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps users, followedIds, cursor and the flags across
        // configuration changes such as rotation.
        setRetainInstance(true);
        userId = getArguments().getLong("KRY9k9ai");
        listType = (UserListType) getArguments().getSerializable("Zd9Tj3nX");
        users = new ArrayList<>();
        followedIds = new ArrayList<>();
    }

    /**
     * Helpers
     */
    final UserListType getListType() {
        return listType;
    }

    final List<User> getUsers() {
        return users;
    }

    final boolean isLoading() {
        return loading;
    }

    final boolean isFinished() {
        return finished;
    }

    private boolean isFollowing(User user) {
        // getId is boxed to Long, so contains matches the Long ids stored by addPage.
        return followedIds.contains(user.getId());
    }

    final UsersListActivity getUsersActivity() {
        // Returns null when detached or hosted by another activity type, so callers must check.
        return UsersListActivity.class.isInstance(getActivity()) ?
                (UsersListActivity) getActivity() : null;
    }

    /**
     * Adds a page of the list, or replaces the list on a refresh. No further page means the list
     * is complete.
     */
    final void addPage(List<User> page, ResponseMeta meta, boolean refresh) {
        // A refresh clears both lists first, so the new first page replaces the old rows instead
        // of being appended.
        if (refresh) {
            users.clear();
            followedIds.clear();
        }
        for (User user : page) {
            users.add(user);
            if (user.getFollowing()) {
                followedIds.add(user.getId());
            }
        }
        // Example: a meta with prevPage "abc" stores cursor "abc" and leaves finished false; a
        // null meta or null prevPage sets finished to true.
        cursor = meta != null ? meta.getPrevPage() : null;
        finished = cursor == null;
    }

    final void refreshActivity() {
        UsersListActivity activity = getUsersActivity();
        if (activity != null) {
            activity.refreshList();
        }
    }


    /**
     Actions
     */

    final void loadUsers(boolean refresh) {
        if (refresh) {
            // Dropping the cursor makes a refresh request the first page again.
            cursor = null;
        }
        ApiRequest request = createListRequest();
        request.putParam("cursor", cursor);
        ApiCallback callback = createCallback(refresh);
        ApiClient.getInstance().execute(request, callback);
    }

    final void toggleFollow(User user) {
        // Decides from followedIds, which FollowToggleCallback keeps in step with the row.
        ApiRequest request = isFollowing(user) ? new FollowRemoveRequest(user.getId()) :
                new FollowAddByIdRequest(user.getIdAsString());
        ApiClient.getInstance().execute(request, new FollowToggleCallback(this, ResponseFollowingAdd.class, user));
    }

    private ApiRequest createListRequest() {
        // Any type other than FOLLOWING falls to the followers request, not only a followers type.
        switch (listType) {
            case FOLLOWING:
                return new FollowingRequest(Long.toString(userId));
            default:
                return new FollowersRequest(Long.toString(userId));
        }
    }

    private ApiCallback createCallback(boolean refresh) {
        // Must branch the same way as createListRequest, so each request gets the callback for its
        // response class.
        switch (listType) {
            case FOLLOWING:
                return new FollowingListCallback(this, ResponseUsersFollowing.class, refresh);
            default:
                return new FollowersListCallback(this, ResponseUsersFollowers.class, refresh);
        }
    }
}
