/*
 * Pull-to-refresh list of users that its UsersListActivity host owns, loads and updates; this
 * fragment only shows them. The adapter is built on the activity's user list, so refreshView just
 * tells it to redraw after the activity changes that list. Reaching the end of the list calls
 * loadUsers(false), while a pull calls loadUsers(true) as the first load does.
 */
package com.dorrorio.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.dorrorio.activities.UsersListActivity;
import com.dorrorio.adapters.UserBaseAdapter;

public class UsersListFragment extends BaseRefreshFragment {

    private UserBaseAdapter adapter;
    private AbsListView.OnScrollListener scrollListener= new UsersListScrollListener(this);
    private View.OnClickListener clickListener = new UsersListClickListener(this);

    public static UsersListFragment newInstance() {
        UsersListFragment fragment = new UsersListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UsersListActivity activity = getUsersListActivity();
        if (activity != null) {
            adapter = new UserBaseAdapter(activity.getUsers(), clickListener);
            getListView().setAdapter(adapter);
            getListView().setOnScrollListener(scrollListener);

            // Loads only when the host has not loaded yet, so data the activity still holds is
            // reused.
            if (!activity.isUsersLoaded()) {
                activity.loadUsers(true);
            }

            refreshView();
        }
    }

    @Override
    public void refreshView() {
        if (getUsersListActivity() != null) {
            // Same host check as in onActivityCreated, where the adapter is created.
            adapter.notifyDataSetChanged();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Utility Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onPullRefresh() {
        UsersListActivity activity = getUsersListActivity();
        if (activity != null) {
            activity.loadUsers(true);
        }
    }

    @Override
    public void updateProgressOverlay() {
        UsersListActivity activity = getUsersListActivity();
        // The overlay shows only for the first load: e.g. a later load with users already loaded
        // keeps it hidden.
        setLoading(activity != null && activity.isLoading() && !activity.isUsersLoaded());
    }

    @Override
    public String getScreenName() {
        // Followers is the default, also used with no host; only FOLLOWING changes it.
        String screenName = "user_list_followers";

        UsersListActivity activity = getUsersListActivity();
        if (activity != null) {
            switch (activity.getListType()) {
                case FOLLOWING:
                    screenName = "user_list_following";
                    break;
                case FOLLOWERS:
                default:
                    break;
            }
        }

        return screenName;
    }

    final UsersListActivity getUsersListActivity() {
        return (UsersListActivity.class.isInstance(getActivity()) ? (UsersListActivity) getActivity() : null);
    }
}
