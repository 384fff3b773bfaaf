/*
 * Pairs a stack id with a list of reactions. Both are set in the constructor and only read
 * afterwards, and the list is held by reference.
 */
package com.dorrorio.model.event;

import com.dorrorio.model.Reaction;

import java.util.List;

public class ReactionListEvent {

    private long mStackId;

    private List<Reaction> mReactionList;

    public ReactionListEvent(long stackId, List<Reaction> reactionList) {
        this.mStackId = stackId;
        this.mReactionList = reactionList;
    }

    public long getStackId() {
        return mStackId;
    }

    public List<Reaction> getReactionList() {
        return mReactionList;
    }
}
