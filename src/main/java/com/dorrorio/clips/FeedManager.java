package com.dorrorio.clips;

import com.dorrorio.model.Channel;
import com.dorrorio.model.MainFeedRow;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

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
     * Keyed by the offset passed to loadChannels, so a repeated offset overwrites the earlier
     * page.
     */
    Map<Long, List<Channel>> channelsByKey = Maps.newHashMap();

    private FeedManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static void init() {
        instance = new FeedManager();
    }

    public static FeedManager getInstance() {
        if (instance == null) throw new IllegalStateException("Call init before use.");
        return instance;
    }

    /**
     * offset must not be null, because ChannelListTask unboxes it for Long.toString.
     */
    public void loadChannels(String filter, Long offset) {
        executor.execute(new ChannelListTask(this, filter, offset));
    }

    public void loadFeed(List<Integer> stackIds) {
        // rows is cleared at once. getRows returns the cleared list until ChannelFeedCallback
        // stores the new feed.
        rows = Lists.newArrayList();
        executor.execute(new ChannelFeedTask(this, stackIds));
    }

    /**
     * channelId is matched against each row's getSort value, not a channel id.
     */
    public <T extends MainFeedRow.RowStack> void loadRecommendedPage(final long channelId) {
        executor.execute(new RecommendedPageTask(this, channelId));
    }

    public List<MainFeedRow> getRows() {
        return this.rows;
    }

}
