/*
 * Collects watched-stack TrackingEvents in memory and sends them as one request per flush, on a
 * single background thread. flush copies the list and starts a fresh one, so events tracked after
 * the copy go into the next batch. init must run before getInstance.
 */
package com.dorrorio.clips;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBatcher {
    private static EventBatcher instance;

    private List<TrackingEvent> events = Lists.newArrayList();
    private ExecutorService executor;

    private EventBatcher() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static void init() {
        instance = new EventBatcher();
    }

    public static EventBatcher getInstance() {
        if (instance == null) throw new IllegalStateException();
        return instance;
    }

    public void track(long stackId, long userId, long duration) {
        events.add(new TrackingEvent(this, stackId, userId, duration));
    }

    public void flush() {
        // A flush with no tracked events still queues a request with an empty batch.
        ImmutableList<TrackingEvent> bulk = ImmutableList.copyOf(events);
        events = Lists.newArrayList();
        executor.execute(new BatchUploadTask(this, bulk));
    }
}
