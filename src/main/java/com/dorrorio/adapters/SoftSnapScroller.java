/*
 * Smooth-scrolls a RecyclerView to a target position so that the target's start edge lines up with
 * the start of the list. The scroll direction comes from the owning SoftSnapLinearLayoutManager.
 * In horizontal mode, the start snap is shifted by that manager's leading and trailing paddings.
 */
package com.dorrorio.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.widget.LinearLayout;

class SoftSnapScroller extends LinearSmoothScroller {
	final SoftSnapLinearLayoutManager layoutManager;

	SoftSnapScroller(SoftSnapLinearLayoutManager softSnapLinearLayoutManager, Context context) {
		super(context);
		layoutManager = softSnapLinearLayoutManager;
	}

	@Override
	protected int getHorizontalSnapPreference() {
		return SNAP_TO_START;
	}

	@Override
	protected int getVerticalSnapPreference() {
		return SNAP_TO_START;
	}

	@Override
	public PointF computeScrollVectorForPosition(int targetPosition) {
		return layoutManager.computeScrollVectorForPosition(targetPosition);
	}

	@Override
	public int calculateDtToFit(int childStart, int childEnd, int boxStart, int boxEnd, int snapPreference) {
		int dt = 0;
		// Vertical lists keep the stock LinearSmoothScroller alignment. Only horizontal lists get
		// the padding-aware offsets below.
		if (layoutManager.getOrientation() == LinearLayout.VERTICAL) {
			return super.calculateDtToFit(childStart, childEnd, boxStart, boxEnd, snapPreference);
		}
		switch (snapPreference) {
		case SNAP_TO_START:
			// Example: boxStart 0, childStart 120, leading 16 and trailing 0 give -104, so the
			// child moves left until its start sits 16 px inside the box.
			return boxStart - childStart + layoutManager.leadingPadding - layoutManager.trailingPadding;
		// A positive result means the child starts before the box, and a negative one means it
		// runs past the end. A child already fully inside returns 0.
		case SNAP_TO_ANY:
			dt = boxStart - childStart;
			if (dt > 0) {
				return dt;
			}
			dt = boxEnd - childEnd;
			if (dt >= 0) {
				dt = 0;
			}
			return dt;
		case SNAP_TO_END:
			return boxEnd - childEnd;
		default:
			throw new IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_");
		}
	}
}
