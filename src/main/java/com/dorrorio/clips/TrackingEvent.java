package com.dorrorio.clips;

/**
 * One watched stack. owner is the batcher that created it.
 */
public class TrackingEvent {
    final EventBatcher owner;

    public long stackId;
    public long userId;
    /**
     * Whole seconds watched.
     */
    public long duration;

    public TrackingEvent(EventBatcher owner, long stackId, long userId, long duration) {
        this.owner = owner;
        this.stackId = stackId;
        this.userId = userId;
        this.duration = duration;
    }
}
