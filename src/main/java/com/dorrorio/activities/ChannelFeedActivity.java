/*
 * Hosts a vertical list of feed rows inside the base activity's content frame and keeps it in step
 * with FeedManager. onCreate builds the list and shows the rows already held. While the activity
 * is resumed, each ChannelFeedEvent from the app bus schedules run() on the UI thread, which
 * reloads every row from FeedManager and redraws. The activity itself is the Runnable, so onCreate
 * and the event handler share one refresh path.
 */
package com.dorrorio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorrorio.adapters.MainFeedAdapter;
import com.dorrorio.adapters.SectionType;
import com.dorrorio.adapters.SoftSnapLinearLayoutManager;
import com.dorrorio.android.R;
import com.dorrorio.clips.FeedManager;
import com.dorrorio.model.event.ChannelFeedEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.otto.Subscribe;

/**
 * The feed of a stack's channels, one row per channel. The caller has already asked FeedManager
 * for it; the rows show when they arrive.
 */
public class ChannelFeedActivity extends BaseActivity implements Runnable {
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_STACK_ID = "EXTRA_STACK_ID";

    private MainFeedAdapter adapter;

    /**
     * Puts the user and stack ids into the intent as long extras under the two keys above.
     */
    public static void start(Context context, long userId, long stackId) {
        Intent intent = new Intent(context, ChannelFeedActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_STACK_ID, stackId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to follow super.onCreate, which sets the layout holding main_content_layout;
        // the new list fills that frame.
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.beme_offwhite));
        ((ViewGroup) findViewById(R.id.main_content_layout)).addView(recyclerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new MainFeedAdapter(this, (ViewGroup) getWindow().getDecorView().getRootView(), SectionType.CHANNELS);
        recyclerView.setLayoutManager(new SoftSnapLinearLayoutManager(this, RecyclerView.VERTICAL, false, 0, 0));
        recyclerView.setAdapter(adapter);
        // Bus events only arrive between onResume and onPause, so rows that are already loaded are
        // shown by calling run() directly here.
        run();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.channel_feed_title);
    }

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getBus().register(this);
        adapter.resume();
    }

    @Override
    protected void onPause() {
        adapter.pause();
        ApplicationData.getBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onChannelFeedEvent(ChannelFeedEvent event) {
        // Otto calls subscribers on the posting thread, so the refresh is posted to the UI thread
        // before the adapter is touched.
        runOnUiThread(this);
    }

    /**
     * Shows the rows FeedManager holds now.
     */
    @Override
    public void run() {
        adapter.setRows(FeedManager.getInstance().getRows());
        adapter.notifyDataSetChanged();
    }
}
