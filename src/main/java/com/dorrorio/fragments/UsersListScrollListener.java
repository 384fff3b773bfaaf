/*
 * Asks the host for more users whenever the last visible row reaches the last loaded user, e.g.
 * with 20 users once row 19 shows. It asks on every scroll callback while that holds; with no
 * users the threshold is -1, so every callback asks.
 */
package com.dorrorio.fragments;

import android.widget.AbsListView;

import com.dorrorio.activities.UsersListActivity;

class UsersListScrollListener implements AbsListView.OnScrollListener {

    final UsersListFragment fragment;

    UsersListScrollListener(UsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        UsersListActivity activity = fragment.getUsersListActivity();
        if (activity != null
                && fragment.getListView() != null
                && fragment.getListView().getLastVisiblePosition() >= activity.getUsers().size() - 1) {
            activity.loadUsers(false);
        }
    }
}
