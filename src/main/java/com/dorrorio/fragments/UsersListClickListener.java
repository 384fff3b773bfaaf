/*
 * Click handler for user list rows. It acts only on views tagged with a User under
 * tag_friendly_user and ignores untagged views, since isInstance is false for null. A tap on the
 * follow button container toggles following through the host activity; any other tagged view opens
 * that user's profile.
 */
package com.dorrorio.fragments;

import android.view.View;

import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.UsersListActivity;
import com.dorrorio.android.R;
import com.dorrorio.model.User;

class UsersListClickListener implements View.OnClickListener {

    final UsersListFragment fragment;

    UsersListClickListener(UsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (User.class.isInstance(v.getTag(R.id.tag_friendly_user))) {
            User user = (User) v.getTag(R.id.tag_friendly_user);
            if (v.getId() == R.id.user_item_follow_button_container) {
                UsersListActivity activity = fragment.getUsersListActivity();

                if (activity != null) {
                    activity.toggleFollow(user);
                }
            } else {
                ProfileActivity.start(fragment.getActivity(), user);
            }
        }
    }
}
