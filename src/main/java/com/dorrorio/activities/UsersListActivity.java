package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorrorio.android.R;
import com.dorrorio.fragments.UsersListFragment;
import com.dorrorio.model.User;

import java.util.List;

/**
 * A user's followers or following. The retained FollowListFragment loads the users and sends the
 * follow toggles; UsersListFragment shows them.
 */
public class UsersListActivity extends BaseActivity {
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_LIST_TYPE = "EXTRA_LIST_TYPE";

    private FollowListFragment listFragment;

    public static void start(Context context, User user, UserListType type) {
        Intent intent = new Intent(context, UsersListActivity.class);
        intent.putExtra(EXTRA_USER_ID, user.getId());
        intent.putExtra(EXTRA_LIST_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        listFragment = (FollowListFragment) fm.findFragmentByTag(FollowListFragment.TAG);
        if (listFragment == null) {
            UserListType type = (UserListType) getIntent().getSerializableExtra(EXTRA_LIST_TYPE);
            listFragment = FollowListFragment.newInstance(getIntent().getLongExtra(EXTRA_USER_ID, 0L),
                    type != null ? type : UserListType.FOLLOWERS);
            // Run now, so the list exists before UsersListFragment binds to it.
            fm.beginTransaction().add(listFragment, FollowListFragment.TAG).commitNow();
        }
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.main_content_layout, UsersListFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getScreenTitle() {
        // Asked by BaseActivity before the list fragment is there.
        return getString(getIntent().getSerializableExtra(EXTRA_LIST_TYPE) == UserListType.FOLLOWING
                ? R.string.users_list_following_title : R.string.users_list_followers_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    public UserListType getListType() {
        return listFragment.getListType();
    }

    public List<User> getUsers() {
        return listFragment.getUsers();
    }

    public boolean isLoading() {
        return listFragment.isLoading();
    }

    /**
     * True once a page has arrived, or the list is known to be complete.
     */
    public boolean isUsersLoaded() {
        return !listFragment.getUsers().isEmpty() || listFragment.isFinished();
    }

    /**
     * A next page is asked for only until the list is complete; a refresh always starts over.
     */
    public void loadUsers(boolean refresh) {
        if (!listFragment.isLoading() && (refresh || !listFragment.isFinished())) {
            listFragment.loadUsers(refresh);
        }
    }

    public void toggleFollow(User user) {
        listFragment.toggleFollow(user);
    }

    void refreshList() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        if (fragment instanceof UsersListFragment && fragment.getView() != null) {
            ((UsersListFragment) fragment).refreshView();
            ((UsersListFragment) fragment).updateProgressOverlay();
        }
    }
}
