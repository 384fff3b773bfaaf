package com.dorrorio.clips;

import com.dorrorio.model.Channel;
import com.dorrorio.model.MainFeedRow;
import com.dorrorio.model.event.StackChannelsUpdateEvent;
import com.dorrorio.utils.ApplicationData;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton holding feed rows and channel pages. Loads run in order on one background thread, and
 * results arrive through callbacks and bus events.
 */
public class FeedManager {
    private static FeedManager instance;

    /** Executor for handling requests from background threads. */
    private ExecutorService executor;

    List<MainFeedRow> rows = Lists.newArrayList();
    /**
     * Keyed by the stack id passed to loadChannels, so a repeated stack id overwrites the earlier
     * page.
     */
    Map<Long, List<Channel>> channelsByKey = Maps.newHashMap();

    private FeedManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static void init() {
        instance = new FeedManager();
        ApplicationData.getBus().register(instance);
    }

    public static FeedManager getInstance() {
        if (instance == null) throw new IllegalStateException("Call init before use.");
        return instance;
    }

    /**
     * The channels recommended for the user's stack. stackId must not be null, because
     * ChannelListTask unboxes it for Long.toString.
     */
    public void loadChannels(String userId, Long stackId) {
        executor.execute(new ChannelListTask(this, userId, stackId));
    }

    public void loadFeed(List<Integer> channelIds) {
        // rows is kept until ChannelFeedCallback stores the new feed, so a failed load empties
        // nothing.
        executor.execute(new ChannelFeedTask(this, channelIds));
    }

    /**
     * Next stacks of the recommended row whose getSort equals sortId.
     */
    public void loadRecommendedPage(final long sortId) {
        executor.execute(new RecommendedPageTask(this, sortId));
    }

    public List<MainFeedRow> getRows() {
        return this.rows;
    }

    /**
     * A stack's channels were saved: the stack takes them in every feed held here and in
     * HomeFeedStore, so its tag button shows their icons when it is next bound.
     */
    @Subscribe
    public void onStackChannelsUpdate(StackChannelsUpdateEvent event) {
        List<MainFeedRow> held = Lists.newArrayList(rows);
        held.addAll(HomeFeedStore.getInstance().getUserStackRows());
        held.addAll(HomeFeedStore.getInstance().getRecommendedRows());
        for (MainFeedRow row : held) {
            for (MainFeedRow.RowStack item : row.getStackList()) {
                if (item.getStack() != null && item.getStack().getId() == event.getStackId()) {
                    item.getStack().setChannels(event.getChannelList());
                }
            }
        }
    }

}
