package com.dorrorio.adapters;

/**
 * Gives item sizes by adapter position, optionally favoring another position.
 */
public interface ItemSizeProvider {
	public int getItemSize(int adapterPosition);

	public int getItemSizeFavoring(int adapterPosition, int favoredPosition);
}
