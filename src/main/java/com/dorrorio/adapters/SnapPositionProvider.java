package com.dorrorio.adapters;

/**
 * Turns a fling or a stopped scroll into the adapter position to snap to.
 */
public interface SnapPositionProvider {
	public int getFlingTargetPosition(int xVel, int yVel);

	public int getFixScrollPosition(int velocity);
}
