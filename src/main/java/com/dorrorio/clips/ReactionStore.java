package com.dorrorio.clips;

import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseMeActivity;
import com.dorrorio.request.ActivityRequest;
import com.dorrorio.request.ViewedReactionsRequest;

import java.util.List;

public class ReactionStore {

    private static final String TAG = ReactionStore.class.getSimpleName();

    // Singleton.
    private static ReactionStore instance;

    // Private members.
    List<Reaction> reactions = com.google.a.b.u.a();
    List<Long> viewedIds = com.google.a.b.u.a();
    /**
     * -1 until a fetch succeeds; markViewed also decrements it.
     */
    int unreadCount = -1;
    String prevPage;
    boolean loading;
    boolean deleting;

    // Construction.
    private ReactionStore() { }

    public static void init() {
        instance = new ReactionStore();
    }

    public static ReactionStore getInstance() {
        if (instance == null)
            throw new IllegalStateException();

        return instance;
    }

    public List<Reaction> getReactionsByState(String state) {
        List<Reaction> filtered = com.google.a.b.u.a();
        for (Reaction r : reactions) {
            if (state.equals(r.getState()))
                filtered.add(r);
        }
        return filtered;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void fetchReactions(boolean loadFresh) {

        // One fetch at a time: the flag is set in the callback's onStart and cleared in onFinish.
        if (loading) return;

        // A fresh load sends no cursor; otherwise it continues from prevPage.
        ActivityRequest request = new ActivityRequest(loadFresh ? null : prevPage);
        ApiClient.getInstance().execute(request, new FetchReactionsCallback(this, ResponseMeActivity.class, loadFresh));
    }

    public void markViewed(long reactionId) {

        // -1 is never recorded as a reaction id.
        if (reactionId == -1L) return;

        // A repeated id is counted only once.
        if (!viewedIds.contains(reactionId)) {
            viewedIds.add(reactionId);
            unreadCount--;
        }
    }

    public void flushViewed() {

        // Can't send if the previous request hasn't completed, or there is nothing to send.
        if (deleting || viewedIds.size() <= 0) return;

        // Report the viewed reactions.
        deleting = true;
        // viewedIds is cleared only on success in FlushViewedCallback, so a failed flush resends
        // the same ids.
        ViewedReactionsRequest request = new ViewedReactionsRequest(viewedIds);
        ApiClient.getInstance().execute(request, new FlushViewedCallback(this, ResponseEmpty.class));
    }
}
