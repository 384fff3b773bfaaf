package com.dorrorio.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorrorio.android.R;
import com.dorrorio.clips.AvatarImageManager;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.preferences.UserPref;
import com.google.gson.Gson;

import java.util.List;

/**
 * A user's profile. The retained ProfileFragment of this package holds the user, the stacks and
 * the requests; the profile fragment of the fragments package shows them.
 */
public class ProfileActivity extends BaseActivity {
    /** The request code the profile screen starts the camera with for a new avatar. */
    public static final int AVATAR_REQUEST_CODE = 5588;

    private ProfileFragment dataFragment;
    private Uri avatarUri;

    /**
     * The user travels as JSON under the key the retained fragment reads.
     */
    public static void start(Context context, User user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("KRY9k9ai", new Gson().toJson(user));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        dataFragment = (ProfileFragment) fm.findFragmentByTag(ProfileFragment.TAG);
        if (dataFragment == null) {
            dataFragment = ProfileFragment.newInstance(getIntent());
            // Run now, so the user and the stack list exist before the profile view asks for them.
            fm.beginTransaction().add(dataFragment, ProfileFragment.TAG).commitNow();
        }
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.main_content_layout,
                    com.dorrorio.fragments.ProfileFragment.newInstance()).commit();
        }
    }

    @Override
    protected String getScreenTitle() {
        // Asked by BaseActivity before the retained fragment is there; refreshUi sets it again.
        User user = dataFragment != null ? getProfileUser() : null;
        return user != null && user.getDisplayName() != null ? user.getDisplayName() : "";
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    private com.dorrorio.fragments.ProfileFragment getProfileUiFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
        return fragment instanceof com.dorrorio.fragments.ProfileFragment
                ? (com.dorrorio.fragments.ProfileFragment) fragment : null;
    }

    void updateLoadingState() {
        com.dorrorio.fragments.ProfileFragment ui = getProfileUiFragment();
        if (ui != null) {
            ui.updateProgressOverlay();
        }
    }

    void refreshUi() {
        getSupportActionBar().setTitle(getScreenTitle());
        com.dorrorio.fragments.ProfileFragment ui = getProfileUiFragment();
        if (ui != null && ui.getView() != null) {
            ui.refreshView();
        }
    }

    public User getProfileUser() {
        return dataFragment.getUser();
    }

    public List<Stack> getStacks() {
        return dataFragment.getStacks();
    }

    public boolean isLoading() {
        return dataFragment.isProfileLoading();
    }

    public boolean isOwnProfile() {
        return getProfileUser() != null && UserPref.get().isMe(getProfileUser().getId());
    }

    public void refreshUser() {
        dataFragment.loadProfile();
    }

    /**
     * Asks for the next page only when there is one and no page is on its way.
     */
    public void loadMoreStacks() {
        if (dataFragment.canLoadMoreStacks() && !dataFragment.isStacksLoading()) {
            dataFragment.loadStacks();
        }
    }

    public void toggleFollow() {
        if (!dataFragment.isFollowLoading()) {
            dataFragment.toggleFollow();
        }
    }

    public void updateBio(String bio) {
        dataFragment.updateBio(bio);
    }

    public void reportUser() {
        dataFragment.reportUser();
    }

    public void blockUser() {
        dataFragment.blockUser();
    }

    /**
     * A new MediaStore entry for the camera to write the avatar photo into.
     */
    public Uri createImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "avatar_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        avatarUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return avatarUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile fragment starts the camera, so the code comes back with the fragment's
        // index in the upper bits.
        if ((requestCode & 0xffff) == AVATAR_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && avatarUri != null) {
            com.dorrorio.fragments.ProfileFragment ui = getProfileUiFragment();
            if (ui != null) {
                ui.updateAvatar(avatarUri);
            }
            AvatarImageManager.getInstance().upload(this, avatarUri);
        }
    }
}
