/*
 * On a successful recommended-channels response, stores the list in FeedManager's channelsByKey
 * under the task's stackId. It then posts a ChannelListEvent tagged with that id, so subscribers
 * can tell which stack the list belongs to. A failure stores and posts nothing.
 */
package com.dorrorio.clips;

import android.util.Log;

import com.dorrorio.model.ResponseChannelList;
import com.dorrorio.model.event.ChannelListEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

class ChannelListCallback extends ApiCallback<ResponseChannelList> {
    final ChannelListTask task;

    ChannelListCallback(ChannelListTask task, Class<ResponseChannelList> type) {
        super(type);
        this.task = task;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFailure(Request request, ResponseChannelList model, int error, Exception e) {}

    @Override
    public void onSuccess(Response response, ResponseChannelList model) {
        // The list is stored before the event is posted, so a subscriber reading channelsByKey
        // already sees it.
        task.manager.channelsByKey.put(task.stackId, model.getResponse());
        Log.d("#############", "Got " + model.getResponse().size() + " channels");
        ChannelListEvent event = new ChannelListEvent(task.stackId, model.getResponse());
        ApplicationData.getBus().post(event);
    }

    @Override
    public void onFinish() {}
}
