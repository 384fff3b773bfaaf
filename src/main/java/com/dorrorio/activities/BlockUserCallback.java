/*
 * Handles the reply to blocking the profile's user. onStart and onFinish raise and lower
 * blockLoading, redrawing the loading state each time. On success the user is dropped from
 * HomeFeedStore and their reactions from ReactionStore, then a toast names them and the hosting
 * activity is closed; a failure only shows a toast.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class BlockUserCallback extends ApiCallback<ResponseEmpty> {
    final ProfileFragment fragment;

    BlockUserCallback(ProfileFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.blockLoading = true;
        fragment.updateProfileUi();
    }

    @Override
    public void onFinish() {
        fragment.blockLoading = false;
        fragment.updateProfileUi();
    }

    @Override
    public void onFailure(Request request, ResponseEmpty responseEmpty, int code, Exception e) {
        // getActivity() is null once the fragment is detached, and the toast is then skipped.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.block_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty responseEmpty) {
        // The stores change whether or not the screen is still attached.
        HomeFeedStore.getInstance().blockUser(fragment.user);
        ReactionStore.getInstance().removeReactionsBy(fragment.user);

        if (fragment.getActivity() != null) {
            Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.block_user_success, fragment.user.getDisplayName()),
                    Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        }
    }
}
