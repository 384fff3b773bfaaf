package com.dorrorio.activities;

import android.widget.Toast;

import com.dorrorio.android.R;
import com.dorrorio.clips.ApiCallback;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.event.StackChannelsUpdateEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Announces a stack's new channels once they are saved, and closes the picker.
 */
class StackChannelsCallback extends ApiCallback<ResponseEmpty> {
    final ChannelListActivity activity;

    StackChannelsCallback(ChannelListActivity activity, Class<ResponseEmpty> cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Request request, ResponseEmpty model, int code, Exception e) {
        Toast.makeText(activity, R.string.channel_list_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Response response, ResponseEmpty model) {
        ApplicationData.getBus().post(new StackChannelsUpdateEvent(activity.stackId,
                activity.adapter.getFollowedChannels()));
        activity.finish();
    }
}
