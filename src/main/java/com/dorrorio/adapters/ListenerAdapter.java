package com.dorrorio.adapters;

import android.content.Context;
import android.view.View;

import com.dorrorio.clips.FeedManager;

/**
 * StackAdapter whose paging loads recommended pages from FeedManager.
 */
public class ListenerAdapter extends StackAdapter {

	public ListenerAdapter(Context context, int screenWidth, int screenHeight, int spacing, View.OnClickListener clickListener, View.OnTouchListener touchListener) {
		super(context, screenWidth, screenHeight, spacing, clickListener, touchListener);
	}

	@Override
	protected void loadMore(long position) {
		FeedManager.getInstance().loadRecommendedPage(position);
	}

}
