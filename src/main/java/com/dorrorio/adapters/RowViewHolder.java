package com.dorrorio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached icon, title and subtitle views for a ChannelAdapter row.
 */
class RowViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;

	final ChannelAdapter owner;

	RowViewHolder(ChannelAdapter owner) {
		this.owner = owner;
	}
}
