/*
 * Retained fragment that holds one profile screen's user, its paged stacks and a loading flag for
 * each action, and starts the requests that change them. The user comes from the arguments: either
 * a JSON user under one key, or a bare id taken from a data URI. Each operation method builds a
 * request and gives ApiClient a callback that writes back into these package-private fields. The
 * callbacks then call updateProfileUi for loading changes or the activity's refreshUi for data
 * changes; both do nothing when the host is not a ProfileActivity.
 */
package com.dorrorio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorrorio.clips.ApiClient;
import com.dorrorio.model.ResponseAbuseReport;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponsePaginatedStackList;
import com.dorrorio.model.ResponseUser;
import com.dorrorio.model.ResponseUsersProfile;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.request.AbuseReportRequest;
import com.dorrorio.request.ApiRequest;
import com.dorrorio.request.BlockUserRequest;
import com.dorrorio.request.FollowAddByIdRequest;
import com.dorrorio.request.FollowRemoveRequest;
import com.dorrorio.request.UpdateBioRequest;
import com.dorrorio.request.UserRequest;
import com.dorrorio.request.UserStacksRequest;
import com.dorrorio.utils.AppUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.util.List;

public class ProfileFragment extends Fragment {

    static final String TAG = ProfileFragment.class.getName();

    /**
     * All extras are copied when there are any; the data URI is kept only when there are none, so
     * an intent with both loses the URI.
     */
    public static ProfileFragment newInstance(Intent sourceIntent) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        if (sourceIntent.getExtras() != null) {
            args.putAll(sourceIntent.getExtras());
        } else {
            // No extras: keep the data URI, its last path segment is the user id
            args.putString("EXTRA_URI", sourceIntent.getDataString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    // Input data
    User user;

    // Loading control
    boolean profileLoading;

    // Loading control
    boolean profileLoaded;

    // Data to display
    List<Stack> stacks;
    /**
     * Page token from the last non-empty stack reply; null means either nothing loaded yet or no
     * further page, told apart by stacksLoadedOnce.
     */
    String nextPage;
    boolean stacksLoading;
    boolean stacksLoadedOnce;
    /**
     * Each flag is raised and lowered by its own callback and read by the activity through the
     * matching getter.
     */
    boolean followLoading;
    boolean bioLoading;
    boolean reportLoading;
    boolean blockLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate is not repeated on activity recreation and the loaded user and
        // stacks are kept.
        setRetainInstance(true);

        Bundle args = getArguments();
        // The JSON key is checked first, so arguments holding both keys use the JSON user. With
        // neither key, user stays null, and loadProfile, loadStacks and toggleFollow then send
        // nothing.
        if (args.containsKey("KRY9k9ai")) {
            String userJson = getArguments().getString("KRY9k9ai", "");
            user = new Gson().fromJson(userJson, User.class);
        } else if (args.containsKey("EXTRA_URI")) {
            Uri uri = Uri.parse(getArguments().getString("EXTRA_URI"));
            user = new User();
            // A URI whose last segment is "42" gives id 42. A non-numeric segment, or a URI with
            // no path (null segment), makes parseLong throw NumberFormatException.
            user.setId(Long.parseLong(uri.getLastPathSegment()));
        }

        // Reset the stacks list
        stacks = Lists.newArrayList();
        stacksLoadedOnce = false;
    }

    /* State management methods */

    final User getUser() {
        return user;
    }

    final boolean isProfileLoading() {
        return profileLoading;
    }

    final boolean isProfileLoaded() {
        return profileLoaded;
    }

    final List<Stack> getStacks() {
        return stacks;
    }

    final boolean isStacksLoading() {
        return stacksLoading;
    }

    final boolean canLoadMoreStacks() {
        // Example: before the first successful page it is true even with nextPage null. After a
        // page carrying a token it stays true; after a page whose meta has a null token it becomes
        // false.
        return !stacksLoadedOnce || nextPage != null;
    }

    final boolean isFollowLoading() {
        return followLoading;
    }

    final boolean isBioLoading() {
        return bioLoading;
    }

    final boolean isReportLoading() {
        return reportLoading;
    }

    final boolean isBlockLoading() {
        return blockLoading;
    }

    /* Operation methods */

    final ProfileActivity getProfileActivity() {
        return ProfileActivity.class.isInstance(getActivity()) ? (ProfileActivity) getActivity() : null;
    }

    final void updateProfileUi() {
        ProfileActivity profileActivity = getProfileActivity();
        if (profileActivity != null) {
            profileActivity.updateLoadingState();
        }
    }

    final void refreshStacksUi() {
        ProfileActivity profileActivity = getProfileActivity();
        if (profileActivity != null) {
            profileActivity.refreshUi();
        }
    }

    final void loadProfile() {
        // An id of 0 or below, as on a user built without an id, sends no request.
        if (user != null && user.getId() > 0) {
            UserRequest profileRequest = new UserRequest(user.getId());
            ApiClient client = ApiClient.getInstance();
            client.execute(profileRequest, new ProfileLoadCallback(this, ResponseUsersProfile.class));
        }
    }

    public void loadStacks() {
        if (user != null && user.getId() > 0) {
            // Sends the current nextPage, so repeated calls page onward; ProfileLoadCallback
            // clears it first to start over.
            UserStacksRequest request = new UserStacksRequest(user.getId(), nextPage);
            ApiClient client = ApiClient.getInstance();
            client.execute(request, new StacksLoadCallback(this, ResponsePaginatedStackList.class));
        }
    }

    /**
     * Follow and unfollow both go by id. FollowCallback flips the following flag when the request
     * starts.
     */
    final void toggleFollow() {
        if (user != null) {
            ApiRequest request;
            // Reads the flag before FollowCallback inverts it, so following means an unfollow
            // request is sent.
            if (user.getFollowing()) {
                request = new FollowRemoveRequest(user.getId());
            } else {
                request = new FollowAddByIdRequest(user.getIdAsString());
            }
            ApiClient client = ApiClient.getInstance();
            client.execute(request, new FollowCallback(this, ResponseEmpty.class));
        }
    }

    final void updateBio(String newBio) {
        if (!TextUtils.isEmpty(newBio) && user != null && UserPref.get().isMe(user.getId())) {
            // Escaped before the comparison, so an unchanged bio sends nothing; empty input,
            // before or after escaping, sends nothing either.
            String sanitizedNewBio = AppUtils.escapeNonAscii(newBio);
            if (!TextUtils.isEmpty(sanitizedNewBio) && !sanitizedNewBio.equals(user.getBio())) {
                UpdateBioRequest request = new UpdateBioRequest(sanitizedNewBio);
                ApiClient client = ApiClient.getInstance();
                client.execute(request, new BioUpdateCallback(this, ResponseUser.class, sanitizedNewBio));
            }
        }
    }

    final void reportUser() {
        // Requires a non-null user; its id is passed as both ids of the report.
        AbuseReportRequest request = new AbuseReportRequest("user", user.getId(), user.getId());
        ApiClient client = ApiClient.getInstance();
        client.execute(request, new ReportUserCallback(this, ResponseAbuseReport.class));
    }

    final void blockUser() {
        // Also requires a non-null user.
        BlockUserRequest request = new BlockUserRequest(user.getId());
        ApiClient client = ApiClient.getInstance();
        client.execute(request, new BlockUserCallback(this, ResponseEmpty.class));
    }
}
