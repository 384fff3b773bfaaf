/*
 * Holds one ChannelAdapter list row: either an index-based row, or a titled row whose index is set
 * to -1.
 */
package com.dorrorio.adapters;

class ListRow {
	final ChannelAdapter owner;
	int index;
	String title;

	public ListRow(ChannelAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public ListRow(ChannelAdapter owner, String title) {
		super();
		this.owner = owner;
		index = -1;
		this.title = title;
	}
}
