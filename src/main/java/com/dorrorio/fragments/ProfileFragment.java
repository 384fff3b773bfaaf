/*
 * Shows a user's profile inside a ProfileActivity: a header with avatar, name, bio, stats and
 * follower and following links, above a grid of that user's stacks. The header is inflated here
 * but used as item 0 of ProfileGridAdapter, which lays it out with SuperSLim grid params and calls
 * updateAvatar when binding it. User data and stacks come from the activity. refreshView fills the
 * header and picks either own-profile controls (bio editing, avatar capture, find friends, counts)
 * or a follow button. Clicks from header views and from grid cells all reach onClick, where a grid
 * cell is recognised by the Stack in its tag.
 */
package com.dorrorio.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorrorio.activities.ProfileActivity;
import com.dorrorio.activities.StackDetailsActivity;
import com.dorrorio.activities.UsersListActivity;
import com.dorrorio.activities.WebFindFriendsActivity;
import com.dorrorio.activities.WebSettingsActivity;
import com.dorrorio.activities.UserListType;
import com.dorrorio.android.R;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.dorrorio.model.UserStats;
import com.dorrorio.preferences.UserPref;
import com.dorrorio.utils.AppUtils;
import com.dorrorio.utils.TimeUtils;
import com.dorrorio.utils.UiMessages;
import com.dorrorio.views.BemeImageView;
import com.tonicartos.superslim.LayoutManager;

import java.util.Locale;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated without being attached; ProfileGridAdapter uses it as the header row's view, so it
     * must exist before the adapter creates that holder.
     */
    public View headerView;
    public BemeImageView avatarImage;
    public TextView nameText;
    public TextView statsText;
    public EditText bioEdit;
    public View followersView;
    public View followingView;
    public View findFriendsView;
    public ImageButton followButton;
    public TextView editBioButton;
    /**
     * Decides whether the next edit-button tap opens the bio for editing or saves it.
     */
    public boolean editingBio;
    public RecyclerView gridRecycler;
    public ProfileGridAdapter gridAdapter;
    /**
     * The last image URI given to updateAvatar; later binds with null reload it instead of the
     * user's remote avatar.
     */
    public Uri imageUri;

    /**
     * These count views show numbers only on one's own profile and are hidden for other users.
     */
    private TextView followersCountText;
    private TextView followingCountText;

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_recycler, container, false);

        // The container supplies layout params only; the view is not attached to it.
        headerView = inflater.inflate(R.layout.grid_header_profile, container, false);
        avatarImage = (BemeImageView) headerView.findViewById(R.id.profile_user_image);
        nameText = (TextView) headerView.findViewById(R.id.profile_user_name);
        bioEdit = (EditText) headerView.findViewById(R.id.profile_user_bio);
        editBioButton = (TextView) headerView.findViewById(R.id.profile_edit_bio_button);
        statsText = (TextView) headerView.findViewById(R.id.profile_user_stats);
        followersView = headerView.findViewById(R.id.profile_followers);
        followingView = headerView.findViewById(R.id.profile_following);
        findFriendsView = headerView.findViewById(R.id.profile_find_friends);
        followersCountText = (TextView) headerView.findViewById(R.id.profile_followers_count);
        followingCountText = (TextView) headerView.findViewById(R.id.profile_following_count);
        followButton = (ImageButton) headerView.findViewById(R.id.profile_follow_button);
        gridRecycler = (RecyclerView) view.findViewById(R.id.profile_recycler_grid);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // The bio is limited to 80 code points, and an edit that would exceed that is dropped
        // whole.
        bioEdit.setFilters(new InputFilter[]{new MaxLengthInputFilter(80)});
        // The avatar is sized as an avatar_xl square.
        avatarImage.setImageSize((int) getResources().getDimension(R.dimen.avatar_xl),
                (int) getResources().getDimension(R.dimen.avatar_xl), true, true);
        followersView.setOnClickListener(this);
        followingView.setOnClickListener(this);

        // The adapter receives this fragment, which it uses for the header view, click handling
        // and activity lookups.
        gridAdapter = new ProfileGridAdapter(this, getProfileActivity().getStacks());
        gridRecycler.setAdapter(gridAdapter);
        gridRecycler.setLayoutManager(new LayoutManager(getContext()));


        ProfileActivity activity = getProfileActivity();
        // While the user is still loading, the header is filled and its click handlers wired by
        // refreshView once the load ends.
        if (activity != null && !activity.isLoading()) {
            refreshView();

            headerView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileActivity activity = getProfileActivity();
        if (activity != null) {
            // Asks the activity to refresh its user on each resume.
            activity.refreshUser();
        }
    }

    final ProfileActivity getProfileActivity() {
        // isInstance gives false for null, so a detached fragment gets null.
        return ProfileActivity.class.isInstance(getActivity())
                ? (ProfileActivity) getActivity()
                : null;
    }

    @Override
    public void onClick(View view) {
        ProfileActivity activity = getProfileActivity();
        if (activity != null) {
            // The followers and following links open the same list screen for the profile user
            // with a different list type.
            if (view == followersView) {
                UsersListActivity.start(activity, activity.getProfileUser(), UserListType.FOLLOWERS);
            } else if (view == followingView) {
                UsersListActivity.start(activity, activity.getProfileUser(), UserListType.FOLLOWING);
            } else if (view == followButton) {
                followButton.setImageResource(!activity.getProfileUser().getFollowing()
                        ? R.drawable.plus_icn
                        : R.drawable.check_lg);
                activity.toggleFollow();
            } else if (view == editBioButton) {
                // setFocusable(false) keeps the field from taking focus until the next edit tap;
                // the text is then sent to the activity.
                if (editingBio) {
                    AppUtils.hideKeyboard(bioEdit);
                    bioEdit.setFocusable(false);
                    activity.updateBio(bioEdit.getText().toString());
                    editBioButton.setText(R.string.edit);
                    editingBio = false;
                } else {
                    // Lets the field take focus again; the cursor is then placed at the end of the
                    // text.
                    bioEdit.setFocusableInTouchMode(true);
                    bioEdit.requestFocus();
                    AppUtils.showKeyboard(bioEdit);
                    bioEdit.setSelection(bioEdit.getText().length());
                    editBioButton.setText(R.string.done);
                    editingBio = true;
                }
            } else if (view == avatarImage) {
                // The camera app writes the photo to the activity's URI through EXTRA_OUTPUT; the
                // result returns under AVATAR_REQUEST_CODE.
                Uri fileUri = activity.createImageUri();

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Asks camera apps that honour this extra to open the front-facing camera.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(cameraIntent, ProfileActivity.AVATAR_REQUEST_CODE);
            } else if (view.getTag() != null) {
                Stack stack = (Stack) view.getTag();
                // The stack is given the profile user before the details screen opens.
                stack.setUser(activity.getProfileUser());
                StackDetailsActivity.start(getContext(), stack);
            } else if (view == findFriendsView) {
                WebFindFriendsActivity.start(getContext());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // One's own profile and other users' profiles use different menu resources.
        int menuRes = getProfileActivity().isOwnProfile()
                ? R.menu.menu_user_profile
                : R.menu.menu_kebab_options;
        inflater.inflate(menuRes, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_share_profile:
                shareProfile();
                break;
            case R.id.menu_options:
                // Consumed with no action.
                break;
            case R.id.menu_block:
                // The callback passed here calls the activity's blockUser when the dialog invokes
                // it.
                UiMessages.showBlockUserDialog(getContext(),
                        getProfileActivity().getProfileUser(), new BlockDialogCallback(this));
                break;
            case R.id.menu_report:
                UiMessages.showReportUserDialog(getContext(),
                        getProfileActivity().getProfileUser(), new ReportDialogCallback(this));
                break;
            case R.id.menu_settings:
                WebSettingsActivity.start(getActivity());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Builds a plain-text ACTION_SEND message with the display name placed in a profile link,
     * worded one way for one's own profile and another way for others, and opens a chooser.
     */
    public void shareProfile() {
        String username = getProfileActivity().getProfileUser().getDisplayName();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        String shareBody = getProfileActivity().isOwnProfile()
                ? String.format(
                "Follow me on Clipcast. https://clipcast.example/%s", username)
                : String.format(
                "Check out %s on Clipcast. http://clipcast.example/%s", username, username);

        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * When both URIs are null, the user's remote avatar is loaded at the view's width. A new URI
     * is stored and then loaded. A null URI with a stored one reloads the stored image. The local
     * path comes from the MediaStore DATA column of the first row.
     */
    public void updateAvatar(Uri fileUri) {
        if (fileUri == null && imageUri == null) {
            String previewImage = getProfileActivity().getProfileUser()
                    .getAvatarImageForWidth(avatarImage.getWidth());

            avatarImage.loadImage(previewImage, 0);
        } else {
            if (fileUri != null) {
                imageUri = fileUri;
            }

            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContext().getContentResolver().query(imageUri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            avatarImage.loadImage(cursor.getString(columnIndex), 0);
            // The cursor is closed after its value has been read.
            cursor.close();
        }
    }

    @Override
    public void refreshView() {
        ProfileActivity activity = getProfileActivity();
        if (activity != null) {
            User user = activity.getProfileUser();


            // Fields are overwritten from the activity's user on each call, so an unsaved bio edit
            // is replaced.
            nameText.setText(user.getDisplayName());
            bioEdit.setText(user.getBio());
            // Whether the user is the signed-in user picks the stats wording.
            bindStats(user.getUserStats(), UserPref.get().isMe(user.getId()));
            followButton.setImageResource(user.getFollowing() ? R.drawable.check_lg : R.drawable.plus_icn);

            boolean isMe = UserPref.get().isMe(activity.getProfileUser().getId());

            // The counts shown here come from the locally stored stats, not from the profile
            // user's.
            if (isMe) {
                followButton.setVisibility(View.GONE);
                editBioButton.setVisibility(View.VISIBLE);
                editBioButton.setOnClickListener(this);
                avatarImage.setOnClickListener(this);

                findFriendsView.setVisibility(View.VISIBLE);
                findFriendsView.setOnClickListener(this);

                // The default locale formats the digits of the counts.
                Locale locale = Locale.getDefault();

                UserStats userStats = UserPref.get().getUserStats();

                // Without stored stats, the count views keep their previous text.
                if (userStats != null) {
                    followersCountText.setText(String.format(locale, "%d", userStats.getFollowerCount()));
                    followingCountText.setText(String.format(locale, "%d", userStats.getFollowingCount()));
                }
            } else {
                followButton.setOnClickListener(this);
                followersCountText.setVisibility(View.GONE);
                followingCountText.setVisibility(View.GONE);
            }

            // Rebinds every grid row, including the header, which runs updateAvatar again.
            if (gridRecycler.getAdapter() != null) {
                gridRecycler.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefreshData() {

    }

    @Override
    public String getScreenName() {
        return "profile";
    }

    /**
     * Formats the stats line and colours the count and the duration black within it; does nothing
     * when statsText or userStats is null.
     */
    public void bindStats(UserStats userStats, boolean isMe) {
        if (statsText != null && userStats != null) {
            String beenUserText;
            String userText;
            String beenText;

            if (isMe) {
                userText = String.valueOf(userStats.getBeenUsers());
                // Seconds become milliseconds; multiplying by 1000L makes the product a long, for
                // example 90000 s gives 90000000 ms without int overflow.
                beenUserText = TimeUtils.formatDuration(userStats.getBeenSeconds() * 1000L, false);
                beenText = getString(R.string.profile_stats_me_format, userText, beenUserText);
            } else {
                userText = String.valueOf(userStats.getBeenOtherUsers());
                beenUserText = TimeUtils.formatDuration(userStats.getBeenOtherUsersSeconds() * 1000L, false);
                // The two format strings take the count and the duration in opposite argument
                // order.
                beenText = getString(R.string.profile_stats_user_format, beenUserText, userText);
            }

            SpannableString spanText = new SpannableString(beenText);

            // The count is found by its first occurrence and the duration by its last, so a count
            // whose digits also appear in the duration can still get its own span. In a text like
            // "3 users, 3 hours", the count "3" spans 0 to 1 and "3 hours" starts at 10.
            int start = beenText.indexOf(userText);
            int end = start >= 0 ? start + userText.length() : -1;

            // A value not found in the formatted text (index -1) gets no span.
            if (start >= 0 && end >= 0) {
                // Text inserted at the start of the span is included in it; text inserted at its
                // end is not.
                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            int beenStart = beenText.lastIndexOf(beenUserText);
            int beenEnd = beenStart >= 0 ? beenStart + beenUserText.length() : -1;

            if (beenStart >= 0 && beenEnd >= 0) {
                spanText.setSpan(new ForegroundColorSpan(Color.BLACK), beenStart, beenEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            statsText.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }
}
