/*
 * Handles the reply to reporting the profile's user. reportLoading is raised in onStart and
 * lowered in onFinish, with a loading redraw each time. A successful report also blocks the user
 * in HomeFeedStore and removes their reactions from ReactionStore, then shows a toast and closes
 * the screen; a failure only shows a toast.
 */
package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.ResponseAbuseReport;
import com.dorrorio.clips.ReactionStore;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ReportUserCallback extends ApiCallback<ResponseAbuseReport> {
    final ProfileFragment fragment;

    ReportUserCallback(ProfileFragment fragment, Class type) {
        super(type);
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.reportLoading = true;
        fragment.updateProfileUi();
    }

    @Override
    public void onFinish() {
        fragment.reportLoading = false;
        fragment.updateProfileUi();
    }

    @Override
    public void onFailure(Request request, ResponseAbuseReport responseAbuseReport, int code, Exception e) {
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.report_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Response response, ResponseAbuseReport responseAbuseReport) {
        // Same store updates as after a block, applied whether or not the activity is still
        // attached.
        HomeFeedStore.getInstance().blockUser(fragment.user);
        ReactionStore.getInstance().removeReactionsBy(fragment.user);

        // Toast and finish are skipped when the fragment is detached.
        if (fragment.getActivity() != null) {
            Toast.makeText(
                    fragment.getActivity(),
                    fragment.getString(R.string.report_user_success, fragment.user.getDisplayName()),
                    Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        }
    }
}
