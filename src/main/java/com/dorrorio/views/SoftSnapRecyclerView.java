package com.dorrorio.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorrorio.adapters.SoftSnapLinearLayoutManager;
import com.dorrorio.player.PlaybackManager;

/**
 * RecyclerView that comes to rest on whole items: a fling scrolls to the item its
 * SoftSnapLinearLayoutManager projects, and a drag that stops between items settles on the nearer
 * one in the drag's direction. Once it rests on an item it tells PlaybackManager, which plays
 * that cell: a column for horizontal strips, a row for the vertical feed.
 */
public class SoftSnapRecyclerView extends RecyclerView {

    private int snapPosition = NO_POSITION;
    private int lastDelta;

    public SoftSnapRecyclerView(Context context) {
        super(context);
    }

    public SoftSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftSnapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getLayoutManager() instanceof SoftSnapLinearLayoutManager && getAdapter() != null) {
            SoftSnapLinearLayoutManager layoutManager = (SoftSnapLinearLayoutManager) getLayoutManager();
            // The projection reads the first two children.
            if (layoutManager.getChildCount() > 1) {
                smoothScrollToPosition(clamp(layoutManager.getFlingTargetPosition(velocityX, velocityY)));
                return true;
            }
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        snapPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dx != 0 || dy != 0) {
            lastDelta = dx != 0 ? dx : dy;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            // A new drag replaces any snap still pending.
            snapPosition = NO_POSITION;
        }
        if (state != SCROLL_STATE_IDLE || !(getLayoutManager() instanceof SoftSnapLinearLayoutManager)) {
            return;
        }
        SoftSnapLinearLayoutManager layoutManager = (SoftSnapLinearLayoutManager) getLayoutManager();
        if (snapPosition == NO_POSITION) {
            // A drag ended without a fling: settle on an item first.
            if (layoutManager.getChildCount() > 1) {
                smoothScrollToPosition(clamp(layoutManager.getFixScrollPosition(lastDelta)));
            }
            return;
        }
        int position = snapPosition;
        snapPosition = NO_POSITION;
        PlaybackManager playbackManager = PlaybackManager.getInstance();
        if (isHorizontal()) {
            playbackManager.setHorizontalPosition(position);
        } else {
            playbackManager.setVerticalPosition(position);
        }
        // Does nothing when that cell was never registered.
        playbackManager.activateRegisteredCell();
    }

    private boolean isHorizontal() {
        return ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Keeps a target inside the list. In a horizontal strip the first and last items are spacers,
     * so it rests on a stack between them.
     */
    private int clamp(int position) {
        int first = isHorizontal() ? 1 : 0;
        int last = getAdapter().getItemCount() - (isHorizontal() ? 2 : 1);
        return Math.max(first, Math.min(position, Math.max(first, last)));
    }
}
