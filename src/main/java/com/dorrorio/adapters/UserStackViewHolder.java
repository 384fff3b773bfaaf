/*
 * Looks up a stack card's video, overlay, preview, progress and uploading views once, at creation.
 * Spacer items are built around a plain LinearLayout without these ids, so every one of their
 * fields is null and only STACK items may touch them.
 */
package com.dorrorio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;
import com.dorrorio.views.PlaybackProgress;

public class UserStackViewHolder extends RecyclerView.ViewHolder {
	FrameLayout videoContainer;
	FrameLayout overlayContainer;
	BemeImageView previewImage;
	PlaybackProgress playbackProgress;
	View uploadingText;

	public UserStackViewHolder(View itemView) {
		super(itemView);
		videoContainer = (FrameLayout) itemView.findViewById(R.id.stack_video_container);
		overlayContainer = (FrameLayout) itemView.findViewById(R.id.zabove_stack_video_container);
		previewImage = (BemeImageView) itemView.findViewById(R.id.stack_preview_image);
		playbackProgress = (PlaybackProgress) itemView.findViewById(R.id.stack_playback_video_progress);
		uploadingText = itemView.findViewById(R.id.stack_uploading_text);
	}
}
