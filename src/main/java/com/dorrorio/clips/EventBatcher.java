package com.dorrorio.clips;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects tracking events in memory and sends them in batches from one background thread. init
 * must run before getInstance.
 */
public class EventBatcher {
    private static EventBatcher instance;

    private List<TrackingEvent> events = com.google.a.b.u.a();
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

    /**
     * Only appends to the current batch. Nothing is sent until flush.
     */
    public void track(long startTime, long endTime, long stackId) {
        events.add(new TrackingEvent(this, startTime, endTime, stackId));
    }

    /**
     * The list is replaced before the upload is queued, so track calls made after this add to the
     * next batch, not the one being sent.
     */
    public void flush() {
        com.google.a.b.j bulk = com.google.a.b.j.a(events);
        events = com.google.a.b.u.a();
        executor.execute(new BatchUploadTask(this, bulk));
    }
}
