package com.dorrorio.clips;

/**
 * One tracked time span. owner is the batcher that created it.
 */
public class TrackingEvent {
    final EventBatcher owner;

    public long startTime;
    public long endTime;
    /**
     * Filled from the stackId argument of EventBatcher.track.
     */
    public long sessionId;

    public TrackingEvent(EventBatcher owner, long startTime, long endTime, long sessionId) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sessionId = sessionId;
    }
}
