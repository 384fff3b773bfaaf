package com.dorrorio.clips;

import com.dorrorio.model.MainFeedBannerRow;
import com.dorrorio.model.MainFeedRecommendedRow;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.MainFeedUserStacksRow;
import com.dorrorio.model.Reaction;
import com.dorrorio.model.Stack;
import com.dorrorio.model.User;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton holding the home feed: user stack rows, recommended rows and banner rows from
 * /v1/me/feed and /v1/me/discovery, each paged by its own cursor. Rows of blocked users are left
 * out. Loads run in order on one background thread, and results arrive through the callbacks.
 */
public class HomeFeedStore {
    private static HomeFeedStore instance;

    /** Executor for handling requests from background threads. */
    private ExecutorService executor;

    List<MainFeedRow> userRows = Lists.newArrayList();
    List<MainFeedRow> recommendedRows = Lists.newArrayList();
    List<MainFeedBannerRow> bannerRows = Lists.newArrayList();
    Set<Long> blockedUserIds = Sets.newHashSet();

    /** Cursors of the next page, null before the first page and after the last. */
    String feedPrevPage;
    String discoveryPrevPage;
    boolean feedLoading;
    boolean discoveryLoading;
    private boolean discoveryEnabled;

    private HomeFeedStore() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static void init() {
        instance = new HomeFeedStore();
    }

    public static HomeFeedStore getInstance() {
        if (instance == null) throw new IllegalStateException("Call init before use.");
        return instance;
    }

    /**
     * Takes the first page of /v1/me/feed, replacing the rows held so far, then loads the
     * discovery section for the header from the current location.
     */
    public void addFeedRows(List<MainFeedRow> rows, String prevPage) {
        userRows = Lists.newArrayList();
        recommendedRows = Lists.newArrayList();
        bannerRows = Lists.newArrayList();
        for (MainFeedRow row : rows) {
            if (row instanceof MainFeedUserStacksRow) {
                if (!blockedUserIds.contains(((MainFeedUserStacksRow) row).getUser().getId())) {
                    userRows.add(row);
                }
            } else if (row instanceof MainFeedRecommendedRow) {
                recommendedRows.add(row);
            } else if (row instanceof MainFeedBannerRow) {
                bannerRows.add((MainFeedBannerRow) row);
            }
        }
        feedPrevPage = prevPage;
        discoveryPrevPage = null;
        discoveryEnabled = true;
        if (!discoveryLoading) {
            discoveryLoading = true;
            executor.execute(new DiscoveryRefreshRunnable(this));
        }
    }

    public List<MainFeedRow> getUserStackRows() {
        return userRows;
    }

    public List<MainFeedRow> getRecommendedRows() {
        return recommendedRows;
    }

    /**
     * True once the feed has loaded: the home feed then starts with the discovery header.
     */
    public boolean isDiscoveryEnabled() {
        return discoveryEnabled;
    }

    /**
     * The first banner row, or null while none has arrived.
     */
    public MainFeedBannerRow getDiscoveryBannerRow() {
        return bannerRows.size() > 0 ? bannerRows.get(0) : null;
    }

    /**
     * Next page of /v1/me/feed. Does nothing while a page is loading or when there is no further
     * page. onComplete runs after a successful page.
     */
    public void loadMoreUserStackRows(Runnable onComplete) {
        if (feedLoading || feedPrevPage == null) return;
        feedLoading = true;
        executor.execute(new FeedPageRunnable(this, onComplete));
    }

    /**
     * Next page of /v1/me/discovery; the first page, from the current location, when none has been
     * loaded yet (that one announces itself with a DiscoveryListEvent instead of onComplete).
     */
    public void loadMoreRecommendedRows(Runnable onComplete) {
        if (discoveryLoading || (discoveryPrevPage == null && recommendedRows.size() > 0)) return;
        discoveryLoading = true;
        executor.execute(discoveryPrevPage == null ? new DiscoveryRefreshRunnable(this) : new DiscoveryPageRunnable(this, onComplete));
    }

    /**
     * Next stacks of the recommended row whose getSort equals sortId.
     */
    public void loadMoreStacks(long sortId) {
        executor.execute(new RecommendedPageRunnable(this, sortId));
    }

    /**
     * Next stacks of the given user's row.
     */
    public void loadMore(long userId) {
        executor.execute(new StackPageRunnable(this, userId));
    }

    /**
     * Records a block confirmed by the server: the user's rows and stacks leave the feed, and
     * later pages skip them.
     */
    public void blockUser(User user) {
        blockedUserIds.add(user.getId());
        Iterator<MainFeedRow> it = userRows.iterator();
        while (it.hasNext()) {
            User rowUser = it.next().getUserIfUserRow();
            if (rowUser != null && rowUser.getId() == user.getId()) it.remove();
        }
        for (MainFeedRow row : recommendedRows) {
            Iterator<? extends MainFeedRow.RowStack> stacks = row.getStackList().iterator();
            while (stacks.hasNext()) {
                Stack stack = stacks.next().getStack();
                if (stack != null && stack.getUserId() == user.getId()) stacks.remove();
            }
        }
    }

    /**
     * Takes a deleted or reported stack of the given user out of every row that holds it.
     */
    public void removeStack(Stack stack, User user) {
        List<MainFeedRow> rows = Lists.newArrayList(recommendedRows);
        for (MainFeedRow row : userRows) {
            if (row.getUserIfUserRow() != null && row.getUserIfUserRow().getId() == user.getId()) rows.add(row);
        }
        for (MainFeedRow row : rows) {
            Iterator<? extends MainFeedRow.RowStack> stacks = row.getStackList().iterator();
            while (stacks.hasNext()) {
                Stack item = stacks.next().getStack();
                if (item != null && item.getId() == stack.getId()) stacks.remove();
            }
        }
    }

    /**
     * Keeps a reaction made on this device, so the stack shows it before the upload ends: first in
     * the strip of the feed's copies of the stack, and in the stack's reactions.
     */
    public void addReaction(Reaction reaction, long stackId) {
        ReactionStore store = ReactionStore.getInstance();
        if (!store.sentReactions.containsKey(stackId)) {
            store.sentReactions.put(stackId, Lists.<Reaction>newArrayList());
        }
        store.sentReactions.get(stackId).add(reaction);
        for (MainFeedRow row : Iterables.concat(userRows, recommendedRows)) {
            for (MainFeedRow.RowStack item : row.getStackList()) {
                if (item.getStack() != null && item.getStack().getId() == stackId) {
                    item.getStack().addActivitySummary(new Stack.ActivitySummary(
                            "video".equals(reaction.getType()) ? "reaction_video" : "reaction", reaction.getTempLocalBytes()));
                }
            }
        }
    }
}
