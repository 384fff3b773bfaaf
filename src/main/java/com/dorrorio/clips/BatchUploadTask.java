/*
 * Sends one flushed batch of TrackingEvents as a single WatchedBulkRequest. run only queues the
 * asynchronous call, so EventBatcher's thread is free again at once, and the result goes to
 * BatchUploadCallback.
 */
package com.dorrorio.clips;

import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.request.WatchedBulkRequest;

import java.util.List;

class BatchUploadTask implements Runnable {
    final EventBatcher batcher;
    final List events;

    BatchUploadTask(EventBatcher batcher, List<TrackingEvent> events) {
        this.batcher = batcher;
        this.events = events;
    }

    @Override
    public void run() {
        WatchedBulkRequest request = new WatchedBulkRequest(this.events);
        ApiClient.getInstance().execute(request, new BatchUploadCallback(this, ResponseEmpty.class));
    }
}
