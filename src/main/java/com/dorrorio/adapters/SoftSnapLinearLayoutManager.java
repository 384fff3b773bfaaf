/*
 * A LinearLayoutManager that predicts, in adapter positions, where a fling will come to rest, and
 * that measures itself only once. getFlingTargetPosition takes a reference edge from the visible
 * children. computeFlingDistance turns the velocity into a pixel distance using a deceleration
 * model scaled to screen density. computeTargetPosition divides that distance by the item size and
 * offsets the result from the first visible position. Every smooth scroll reuses one
 * SoftSnapScroller. Both scroll directions are refused while PlaybackManager reports that a
 * reaction is open.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dorrorio.player.PlaybackManager;
import com.dorrorio.utils.AppUtils;

public class SoftSnapLinearLayoutManager extends LinearLayoutManager implements SnapPositionProvider {
    int leadingPadding;
    int trailingPadding;
    private Context context;
    private LinearSmoothScroller scrollHelper;
    /**
     * Used as r/(r-1) in computeFlingDistance. The ratio of these two logarithms is about 2.36, so
     * the exponent is about 1.74, and fling distance grows roughly as |velocity| to the power
     * 1.74.
     */
    private static float FLING_DECAY_RATIO = (float) (Math.log(0.78) / Math.log(0.9));
    private static double DECELERATION_FACTOR = 0.84;
    private double horizontalFlingScale;
    private double verticalFlingScale;
    /**
     * Scratch output of measureChild: index 0 holds the width plus the left and right margins,
     * index 1 the height plus the top and bottom margins.
     */
    private int[] childSize = new int[2];
    /**
     * -1 marks the size as not yet measured. Once set, onMeasure reuses the cached size and
     * ignores every later measure spec.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;

    public SoftSnapLinearLayoutManager(Context context) {
        super(context);
        // Scale factors are set before any fling query can run. This constructor leaves
        // leadingPadding and trailingPadding at 0.
        computeScaleFactors(context);
        this.context = context;
        this.scrollHelper = new SoftSnapScroller(this, context);
    }

    public SoftSnapLinearLayoutManager(Context context, int orientation, boolean reverseLayout,
                                       int leadingPadding, int trailingPadding) {
        super(context, orientation, reverseLayout);
        computeScaleFactors(context);
        this.context = context;

        this.leadingPadding = leadingPadding;
        this.trailingPadding = trailingPadding;
        this.scrollHelper = new SoftSnapScroller(this, context);
    }

    /**
     * Each axis gets its own scale, the product of density, the gravity constant, that axis's dpi
     * and DECELERATION_FACTOR, so the same velocity projects to different distances horizontally
     * and vertically.
     */
    private void computeScaleFactors(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 386.0885886511961 is the earth's gravity in inches per second squared
        this.horizontalFlingScale =
                metrics.density * 386.0885886511961 * metrics.xdpi * DECELERATION_FACTOR;
        this.verticalFlingScale =
                metrics.ydpi * (metrics.density * 386.0885886511961) * DECELERATION_FACTOR;
    }

    /**
     * Returns 0 when getChildCount() is 0. Otherwise it projects the fling from the leading edge along the
     * current orientation.
     */
    @Override
    public int getFlingTargetPosition(int xVel, int yVel) {
        int targetPosition = 0;

        if (getChildCount() != 0) {
            int scrollPos;

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                Log.d("&&&&&&&&&@@@@@@@@", "Getting position for " + xVel + " X - HORIZONTAL");
                // Measures from the left edge of getChildAt(1) for negative velocity and from its right
                // edge otherwise.
                scrollPos =
                        xVel < 0 ?
                                getChildAt(1)
                                        .getLeft() :
                                getChildAt(1)
                                        .getRight();
                // The item size comes from the width of getChildAt(1), while the base position
                // comes from the adapter position of getChildAt(0).
                targetPosition = computeTargetPosition(xVel, LinearLayoutManager.HORIZONTAL,
                        scrollPos,
                        getChildAt(1)
                                .getWidth(), getPosition(getChildAt(0)));
            }
            else {
                Log.d("&&&&&&&&&@@@@@@@@", "Getting position for " + yVel + " Y - VERTICAL");
                // Unlike the horizontal branch, this uses getChildAt(0): its top for positive velocity, its
                // bottom otherwise.
                scrollPos =
                        yVel > 0 ?
                                getChildAt(0)
                                        .getTop() :
                                getChildAt(0)
                                        .getBottom();
                targetPosition = computeTargetPosition(yVel, LinearLayoutManager.VERTICAL, scrollPos,
                        getChildAt(0)
                                .getHeight(), getPosition(getChildAt(0)));
            }
        }

        return targetPosition;
    }

    /**
     * Example: velocity 1000, dist 600, scrollPos 300, itemSize 300 and childPos 5 give tempScroll
     * 900, so 900/300 + 5 + 1 = 9. The int cast truncates toward zero.
     */
    private int computeTargetPosition(int velocity, int orientation, int scrollPos, int itemSize,
                                      int childPos) {
        double dist = computeFlingDistance(velocity, orientation);
        double tempScroll = (velocity > 0 ? dist : -dist) + scrollPos;

        Log.d("&&&&&&&&&@@@@@@@@", "scrollPos = " + scrollPos + " tempScroll = " + tempScroll + " Velocity = " + velocity + " Dist = " + dist);

        // Example: velocity -1000, dist 600, scrollPos 0, itemSize 300 and childPos 5 give
        // tempScroll -600, so -2 + 5 + 1 = 4. The max clamps deeper results at 0, and a fling
        // starting from position 0 returns 0 at once.
        if (velocity < 0) {
            return childPos == 0 ?
                    0 :
                    (int) Math.max(tempScroll / itemSize + childPos + 1.0, 0.0);
        }

        return (int) (tempScroll / itemSize + childPos + 1.0);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        scrollHelper.setTargetPosition(position);
        startSmoothScroll(scrollHelper);
    }

    /**
     * Works out to scale * friction * (c * |velocity| / (friction * scale)) raised to the power
     * r/(r-1), where c is the constant in computeDecelerationTime and r is FLING_DECAY_RATIO. The
     * logarithm and exponential only build that power.
     */
    private double computeFlingDistance(double velocity, int orientation) {
        double scale = orientation == LinearLayoutManager.HORIZONTAL ?
                horizontalFlingScale :
                verticalFlingScale;
        double decelTime = computeDecelerationTime(velocity, scale);
        return scale * ViewConfiguration.getScrollFriction() * Math.exp(
                decelTime * (FLING_DECAY_RATIO / (FLING_DECAY_RATIO - 1.0)));
    }

    private double computeDecelerationTime(double velocity, double scale) {
        // A velocity of 0 gives log(0), which is negative infinity, so the exponential in
        // computeFlingDistance becomes 0 and the fling distance is 0.
        return Math.log(0.3499999940395355 * Math.abs(velocity)
                / (ViewConfiguration.getScrollFriction() * scale));
    }

    @Override
    public int getFixScrollPosition(int velocity) {

        int childPos = 0;

        Log.d("##################", "Entering getFixScrollPosition");

        // With no children the result stays 0.
        if (getChildCount() != 0) {

            // A positive velocity takes getPosition(getChildAt(1)) as is. Otherwise the result is one less than
            // getPosition(getChildAt(0)).
            if (velocity > 0) {
                childPos = getPosition(getChildAt(1));
                Log.d("##################", "Returning childPos " + childPos);

            }
            else {
                childPos = getPosition(getChildAt(0));
                Log.d("##################", "Returning childPos " + childPos);
                childPos--;
            }
        }


        return childPos;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Measured once: horizontally, the width is the screen width and the height comes from
        // item 0; vertically, the heights of all items are summed and the width comes from item 0.
        // An EXACTLY spec then overrides the computed value for that dimension.
        if (measuredWidth == -1) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);

            int width = 0;
            int height = 0;

            // Every adapter item is fetched and measured here, not just the visible ones, so the
            // cost of the first measure grows with the item count.
            for (int i = 0; i < state.getItemCount(); i++) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    width = AppUtils.getScreenWidth(context);
                    if (i == 0) {
                        height = childSize[1];
                    }
                }
                else {
                    height += childSize[1];
                    if (i == 0) {
                        width = childSize[0];
                    }
                }
            }

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    width = widthSize;
                default:

            }

            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    height = heightSize;

                default:

            }

            measuredWidth = width;
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Each view is returned to the recycler right after measuring. If any step throws, the
     * exception is printed and dimensions keeps the values of the previously measured child.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec,
                              int[] dimensions) {
        try {
            final View child = recycler.getViewForPosition(position);
            if (child != null) {
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(),
                        lp.width);
                final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(),
                        lp.height);
                child.measure(childWidthSpec, childHeightSpec);
                dimensions[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                dimensions[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                recycler.recycleView(child);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false while a reaction is open makes the RecyclerView ignore drags and flings on
     * this axis.
     */
    @Override
    public boolean canScrollHorizontally() {
        return !PlaybackManager.getInstance().isReactionOpen() && getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return !PlaybackManager.getInstance().isReactionOpen() && getOrientation() == LinearLayoutManager.VERTICAL;
    }

}
