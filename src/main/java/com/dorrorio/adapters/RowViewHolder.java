package com.dorrorio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached emoji, name and follow icon views for a ChannelAdapter row.
 */
class RowViewHolder {
	ImageView followIcon;
	TextView emojiText;
	TextView nameText;

	final ChannelAdapter owner;

	RowViewHolder(ChannelAdapter owner) {
		this.owner = owner;
	}
}
