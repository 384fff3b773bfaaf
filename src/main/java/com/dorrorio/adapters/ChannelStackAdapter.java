/*
 * Keeps all of StackAdapter's behaviour and changes only paging. loadMore passes the position
 * straight to FeedManager.loadRecommendedPage and returns, so nothing is loaded or stored in this
 * adapter.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.view.View;

import com.dorrorio.clips.FeedManager;

/**
 * StackAdapter whose paging loads recommended pages from FeedManager.
 */
public class ChannelStackAdapter extends StackAdapter {

	public ChannelStackAdapter(Context context, int itemWidth, int itemHeight, int screenWidth, View.OnClickListener clickListener, View.OnTouchListener touchListener) {
		super(context, itemWidth, itemHeight, screenWidth, clickListener, touchListener);
	}

	@Override
	protected void loadMore(long position) {
		FeedManager.getInstance().loadRecommendedPage(position);
	}

}
