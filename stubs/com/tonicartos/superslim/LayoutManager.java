/*
 * Stand-in for SuperSLiM's LayoutManager (com.tonicartos.superslim), which no registry serves. A
 * vertical RecyclerView.LayoutManager that lays the items out in sections as their
 * GridSLM.LayoutParams say: items sharing a first position form a section, and a grid section
 * puts numColumns items side by side in equal columns, one row under the other. Only whole rows
 * are added, scrolled and recycled.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every section is laid out here as a grid, and no item is treated as a section header.
 * scrollToPosition is not overridden, so RecyclerView.LayoutManager's empty body applies and
 * jumping to a position does nothing. SuperSLiM also lays out linear sections and section headers,
 * and it handles scrollToPosition by laying out again from the requested position.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    private final Rect insets = new Rect();
    /**
     * The first laid-out item (always the start of a row) and its row's distance from the top
     * padding, kept across layouts.
     */
    private int anchorPosition;
    private int anchorOffset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new GridSLM.LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof GridSLM.LayoutParams;
    }

    /**
     * Scroll offset, extent and range are not computed here. RecyclerView.LayoutManager's defaults
     * of 0 apply, so no vertical scrollbar is drawn, while SuperSLiM reports these values.
     */
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (getChildCount() > 0) {
            anchorPosition = getPosition(getChildAt(0));
            anchorOffset = topOf(getChildAt(0)) - getPaddingTop();
        }
        if (anchorPosition < 0 || anchorPosition >= itemCount) {
            anchorPosition = 0;
            anchorOffset = 0;
        }
        detachAndScrapAttachedViews(recycler);
        if (itemCount == 0) {
            return;
        }

        fillDown(recycler, itemCount, anchorPosition, getPaddingTop() + anchorOffset, bottomLimit());
        fillUp(recycler, getPaddingTop());
        // A gap under the last item is closed by moving the rows down, as far as the first item
        // allows.
        int gap = bottomLimit() - lastBottom();
        if (gap > 0 && getPosition(getChildAt(getChildCount() - 1)) == itemCount - 1) {
            offsetChildrenVertical(gap);
            fillUp(recycler, getPaddingTop());
            int firstTop = firstTop();
            if (getPosition(getChildAt(0)) == 0 && firstTop > getPaddingTop()) {
                offsetChildrenVertical(getPaddingTop() - firstTop);
            }
        }
        recycleOffscreen(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int consumed;
        if (dy > 0) {
            int lastPosition = getPosition(getChildAt(getChildCount() - 1));
            if (lastPosition < state.getItemCount() - 1) {
                fillDown(recycler, state.getItemCount(), lastPosition + 1, lastBottom(), bottomLimit() + dy);
            }
            consumed = Math.min(dy, Math.max(0, lastBottom() - bottomLimit()));
        } else {
            fillUp(recycler, getPaddingTop() + dy);
            consumed = Math.max(dy, Math.min(0, firstTop() - getPaddingTop()));
        }
        offsetChildrenVertical(-consumed);
        recycleOffscreen(recycler);
        return consumed;
    }

    /**
     * Adds the items from position on, row by row from top, until a finished row reaches limit.
     */
    private void fillDown(RecyclerView.Recycler recycler, int itemCount, int position, int top, int limit) {
        int rowTop = top;
        int rowBottom = top;
        int section = -1;
        int lastColumn = -1;
        for (; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            GridSLM.LayoutParams lp = params(child);
            int columns = lp.getColumns();
            int column = column(position, lp);
            // A lower column, or another section, opens a new row.
            if (lastColumn >= 0 && (lp.firstPosition != section || column <= lastColumn)) {
                rowTop = rowBottom;
            }
            section = lp.firstPosition;
            lastColumn = column;
            rowBottom = Math.max(rowBottom, rowTop + measure(child, column, columns));
            place(child, column, columns, rowTop);
            if (column == columns - 1 && rowBottom >= limit) {
                break;
            }
        }
    }

    /**
     * Adds whole rows above the first one until the first row's top reaches limit.
     */
    private void fillUp(RecyclerView.Recycler recycler, int limit) {
        while (getChildCount() > 0) {
            int firstPosition = getPosition(getChildAt(0));
            int top = firstTop();
            if (firstPosition <= 0 || top <= limit) {
                return;
            }
            View last = recycler.getViewForPosition(firstPosition - 1);
            GridSLM.LayoutParams lp = params(last);
            int columns = lp.getColumns();
            int start = firstPosition - 1 - column(firstPosition - 1, lp);
            View[] row = new View[firstPosition - start];
            row[row.length - 1] = last;
            for (int i = 0; i < row.length - 1; i++) {
                row[i] = recycler.getViewForPosition(start + i);
            }
            int height = 0;
            for (int i = 0; i < row.length; i++) {
                addView(row[i], i);
                height = Math.max(height, measure(row[i], column(start + i, params(row[i])), columns));
            }
            for (int i = 0; i < row.length; i++) {
                place(row[i], column(start + i, params(row[i])), columns, top - height);
            }
        }
    }

    /**
     * Removes the rows lying wholly above the top or below the bottom.
     */
    private void recycleOffscreen(RecyclerView.Recycler recycler) {
        while (getChildCount() > 0) {
            int rowTop = topOf(getChildAt(0));
            int rowBottom = rowTop;
            int end = 0;
            for (; end < getChildCount() && topOf(getChildAt(end)) == rowTop; end++) {
                rowBottom = Math.max(rowBottom, bottomOf(getChildAt(end)));
            }
            if (rowBottom > getPaddingTop()) {
                break;
            }
            for (int i = end - 1; i >= 0; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
        while (getChildCount() > 0) {
            int rowTop = topOf(getChildAt(getChildCount() - 1));
            if (rowTop < bottomLimit()) {
                break;
            }
            for (int i = getChildCount() - 1; i >= 0 && topOf(getChildAt(i)) == rowTop; i--) {
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    /**
     * Measures the child to its column's width and returns its height with margins and
     * decorations.
     */
    private int measure(View child, int column, int columns) {
        GridSLM.LayoutParams lp = params(child);
        calculateItemDecorationsForChild(child, insets);
        int width = columnLeft(column + 1, columns) - columnLeft(column, columns)
                - lp.leftMargin - lp.rightMargin - insets.left - insets.right;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY);
        int heightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom,
                lp.height, true);
        child.measure(widthSpec, heightSpec);
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private void place(View child, int column, int columns, int top) {
        GridSLM.LayoutParams lp = params(child);
        int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        layoutDecoratedWithMargins(child, columnLeft(column, columns), top, columnLeft(column + 1, columns), top + height);
    }

    private int columnLeft(int column, int columns) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + width * column / columns;
    }

    private static int column(int position, GridSLM.LayoutParams lp) {
        return position > lp.firstPosition ? (position - lp.firstPosition) % lp.getColumns() : 0;
    }

    private static GridSLM.LayoutParams params(View child) {
        return (GridSLM.LayoutParams) child.getLayoutParams();
    }

    private int topOf(View child) {
        return getDecoratedTop(child) - params(child).topMargin;
    }

    private int bottomOf(View child) {
        return getDecoratedBottom(child) + params(child).bottomMargin;
    }

    private int firstTop() {
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            top = Math.min(top, topOf(getChildAt(i)));
        }
        return top;
    }

    private int lastBottom() {
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, bottomOf(getChildAt(i)));
        }
        return bottom;
    }

    private int bottomLimit() {
        return getHeight() - getPaddingBottom();
    }
}
