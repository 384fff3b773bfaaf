/*
 * Shows a vertical list of recommended rows held in HomeFeedStore. onCreate lays the list into the
 * base content frame and shows the store's current rows at once, requesting a first page only when
 * the store is empty. While the activity is resumed, each DiscoveryListEvent from the bus
 * schedules run() on the UI thread, which rereads the rows from the store and redraws.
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
import com.dorrorio.clips.HomeFeedStore;
import com.dorrorio.model.event.DiscoveryListEvent;
import com.dorrorio.utils.ApplicationData;
import com.squareup.otto.Subscribe;

/**
 * Discovery: the recommended rows found around you, one horizontal strip of stacks per row. The
 * adapter pages in more rows as the last one is shown.
 */
public class DiscoveryActivity extends BaseActivity implements Runnable {

    private MainFeedAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiscoveryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.beme_offwhite));
        ((ViewGroup) findViewById(R.id.main_content_layout)).addView(recyclerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new MainFeedAdapter(this, (ViewGroup) getWindow().getDecorView().getRootView(), SectionType.RECOMMENDED);
        recyclerView.setLayoutManager(new SoftSnapLinearLayoutManager(this, RecyclerView.VERTICAL, false, 0, 0));
        recyclerView.setAdapter(adapter);
        // Rows already in the store show straight away, so returning to this screen needs no new
        // request.
        adapter.setRows(HomeFeedStore.getInstance().getRecommendedRows());
        // The first page when none has been loaded yet; later pages load as the last row shows.
        if (HomeFeedStore.getInstance().getRecommendedRows().isEmpty()) {
            HomeFeedStore.getInstance().loadMoreRecommendedRows(this);
        }
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.discovery_title);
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
        // The adapter is paused before the bus is unregistered, the reverse of onResume, which
        // registers first and resumes the adapter last.
        adapter.pause();
        ApplicationData.getBus().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onDiscoveryListEvent(DiscoveryListEvent event) {
        // Otto calls subscribers on the posting thread, so the refresh is posted to the UI thread,
        // with this activity as the Runnable.
        runOnUiThread(this);
    }

    /**
     * Shows the rows the store holds now.
     */
    @Override
    public void run() {
        // The full row list is reread from the store instead of using the event's contents, so the
        // event only acts as a signal.
        adapter.setRows(HomeFeedStore.getInstance().getRecommendedRows());
        adapter.notifyDataSetChanged();
    }
}
