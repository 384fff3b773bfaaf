/*
 * Applies a profile bio edit at once and then reconciles it with the server's reply. onStart
 * writes the new bio into the fragment's user and raises bioLoading, and onFinish lowers it; both
 * ask the fragment to redraw its loading state. A failure restores the bio from the stored
 * own-user record. A success replaces the fragment's user with the server's copy, and writes its
 * bio back into UserPref when that user is the signed-in one.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseUser;
import com.dorrorio.model.User;
import com.dorrorio.preferences.UserPref;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class BioUpdateCallback extends ApiCallback<ResponseUser> {
    /**
     * Profile screen state holder; every field read or written here lives on it.
     */
    final ProfileFragment fragment;
    final String bio;

    BioUpdateCallback(ProfileFragment fragment, Class type, String bio) {
        super(type);
        this.fragment = fragment;
        this.bio = bio;
    }

    @Override
    public void onStart() {
        // Set before any reply so the new text shows immediately; onFailure is what undoes it.
        this.fragment.user.setBio(bio);
        this.fragment.bioLoading = true;
        this.fragment.updateProfileUi();
    }

    @Override
    public void onFinish() {
        this.fragment.bioLoading = false;
        this.fragment.updateProfileUi();
    }

    @Override
    public void onFailure(Request request, ResponseUser responseUser, int code, Exception e) {
        // Reset description to previous value
        ProfileActivity profileActivity = this.fragment.getProfileActivity();
        // The fallback bio comes from UserPref's stored own user, so it only applies to the
        // signed-in user's profile; for anyone else the bio written in onStart stays.
        if (profileActivity != null && this.fragment.user != null && UserPref.get().isMe(this.fragment.user.getId())) {
            User user = UserPref.get().getUser();
            this.fragment.user.setBio(user.getBio());
            profileActivity.refreshUi();
            Toast.makeText(this.fragment.getActivity(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseUser responseUser) {
        User user = responseUser.getResponse().getUser();
        if (user != null) {
            // The whole user is replaced, not just the bio, so every field takes the server's
            // values.
            this.fragment.user = user;
            if (UserPref.get().isMe(this.fragment.user.getId())) {
                User meUser = UserPref.get().getUser();
                // Only the bio is copied into the stored user; its other stored fields are kept as
                // they were.
                meUser.setBio(this.fragment.user.getBio());
                UserPref.get().setUser(meUser);
            }
            ProfileActivity profileActivity = this.fragment.getProfileActivity();
            if (profileActivity != null) {
                profileActivity.refreshUi();
            }
        }
    }
}
