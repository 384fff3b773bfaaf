package com.dorrorio.clips;

import com.dorrorio.model.Reaction;
import com.dorrorio.model.ResponseEmpty;
import com.dorrorio.model.ResponseMeActivity;
import com.dorrorio.request.ActivityRequest;
import com.dorrorio.model.User;
import com.dorrorio.preferences.InstallationPref;
import com.dorrorio.request.ViewedReactionsRequest;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReactionStore {

    private static final String TAG = ReactionStore.class.getSimpleName();

    // Singleton.
    private static ReactionStore instance;

    // Private members.
    List<Reaction> reactions = Lists.newArrayList();
    List<Long> viewedIds = Lists.newArrayList();
    /**
     * -1 until a fetch succeeds; markViewed also decrements it.
     */
    int unreadCount = -1;
    /**
     * Reactions this user made on a stack, keyed by stack id; they show on that stack until the
     * app restarts (see HomeFeedStore.addReaction).
     */
    Map<Long, List<Reaction>> sentReactions = Maps.newHashMap();
    String prevPage;
    boolean loading;
    boolean flushing;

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
        List<Reaction> filtered = Lists.newArrayList();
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
        // None before the install has its auth: the sign-in fetches once it ends.
        if (loading || !InstallationPref.get().hasInstallation()) return;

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
        if (flushing || viewedIds.size() <= 0) return;

        // Report the viewed reactions.
        flushing = true;
        // The sent ids leave viewedIds only on success in FlushViewedCallback, so a failed flush
        // resends the same ids.
        ViewedReactionsRequest request = new ViewedReactionsRequest(viewedIds);
        ApiClient.getInstance().execute(request, new FlushViewedCallback(this, ResponseEmpty.class, viewedIds.size()));
    }

    /**
     * The reactions on one stack: those received from the server, then those made here.
     */
    public List<Reaction> getReactions(long stackId) {
        List<Reaction> filtered = Lists.newArrayList();
        for (Reaction r : reactions) {
            if (Long.toString(stackId).equals(r.getStackId()))
                filtered.add(r);
        }
        if (sentReactions.containsKey(stackId))
            filtered.addAll(sentReactions.get(stackId));
        return filtered;
    }

    public void removeReaction(Reaction reaction) {
        reactions.remove(reaction);
        for (List<Reaction> sent : sentReactions.values())
            sent.remove(reaction);
    }

    /**
     * Drops every received reaction sent by the given user, e.g. after blocking them.
     */
    public void removeReactionsBy(User user) {
        Iterator<Reaction> it = reactions.iterator();
        while (it.hasNext()) {
            if (Long.toString(user.getId()).equals(it.next().getSenderUserId()))
                it.remove();
        }
    }
}
