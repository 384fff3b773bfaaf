/*
 * Wraps an Android VideoView with a preview image and a play indicator, and reports playback to a
 * PlaybackListener. loadSource installs fresh prepared, completion and error listeners, shows a
 * preview and hands the URI to the video view. Those listeners and ProgressTicker read this view's
 * package-visible fields. startOffset and overrideDuration let a multi-clip stack look like one
 * timeline: positions add the lengths of finished clips, and progress divides by the summed
 * durations. handler posts the progress poll on the thread that built the view.
 */
package com.dorrorio.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dorrorio.android.R;
import com.dorrorio.views.BemeImageView;

public class LocalVideoView extends BasePlayerView {

    VideoView videoView;
    private ImageView playIndicator;
    private RelativeLayout container;
    /**
     * Milliseconds of earlier clips, added to the video view's position when position and progress
     * are reported.
     */
    long startOffset;

    BemeImageView previewView;

    private String previewUrl;
    private String sourceUrl;

    /**
     * Length of the current source as read on prepare. It is used when no override is set.
     */
    long preparedDuration;
    /**
     * Sum of the clip durations added by LocalPlaybackController; 0 means no override.
     */
    long overrideDuration;
    Handler handler;
    /**
     * Null while detached. The media callbacks and loadSource check it before use.
     */
    PlaybackListener listener;

    /**
     * Consumed by the next prepare, which then sets PlaybackManager.paused back to false.
     */
    boolean resetRequested;

    /**
     * A single shared Runnable, so removeCallbacks on it stops the whole poll chain.
     */
    Runnable progressPoller = new ProgressTicker(this);

    public LocalVideoView(Context context, AttributeSet attrs, int defStyle, int width, boolean largePlayButton) {
        super(context, attrs, defStyle);

        initViews(largePlayButton);
    }

    public LocalVideoView(Context context, int width) {
        this(context, width, false);
    }

    public LocalVideoView(Context context, int width, boolean largePlayButton) {
        this(context, null, 0, width, largePlayButton);
    }

    private void initViews(boolean largePlayButton) {
        handler = new Handler();

        // Inflated without attaching, then configured, then added by addView below.
        container = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.local_video_view, this, false);
        videoView = (VideoView) container.findViewById(R.id.local_video_view);
        playIndicator = (ImageView) container.findViewById(R.id.stack_play_indicator);
        // Only the large button is centered and restarts playback on tap. The default one gets no
        // click listener here.
        if (largePlayButton) {
            playIndicator.getLayoutParams().width = (int) getResources().getDimension(R.dimen.large_play_button);
            playIndicator.getLayoutParams().height = (int) getResources().getDimension(R.dimen.large_play_button);
            // removeRule exists only from API 17. On older versions the corner rules stay, and
            // only CENTER_IN_PARENT is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((RelativeLayout.LayoutParams) playIndicator.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) playIndicator.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            ((RelativeLayout.LayoutParams) playIndicator.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            playIndicator.setOnClickListener(new PlayClickListener(this));
        }
        previewView = (BemeImageView) container.findViewById(R.id.local_preview_view);
        addView(container);
        overrideDuration = 0;
        startOffset = 0;
    }

    @Override
    public void setSource(String sourceUrl) {
        loadSource(sourceUrl);
    }

    public void loadSource(String sourceUrl) {
        // The listener is null once removeVideoPlayers has detached this player.
        if (listener != null) {
            listener.onPause();
        }

        // New listeners, each bound to this view, are made for every source load.
        videoView.setOnPreparedListener(new PreparedListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.setOnErrorListener(new ErrorListener(this));
        this.sourceUrl = sourceUrl;
        // Input a Uri and input to videoView to play the video
        Uri uri = Uri.parse(sourceUrl);
        // A URL set through setPreviewUrl takes precedence. Otherwise the preview view loads a
        // thumbnail for the source URL.
        if (previewUrl != null) {
            previewView.loadImage(previewUrl);
        } else {
            previewView.loadVideoThumbnail(sourceUrl);
        }

        videoView.setVideoURI(uri);
    }

    /**
     * Adds to the total rather than replacing it, so callers reset it before adding a new stack's
     * durations.
     */
    public void addDurationOverride(long durationOverride) {
        overrideDuration += durationOverride;
    }

    public void resetDurationOverride() {
        overrideDuration = 0;
    }

    public void setStartTimeOverride(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Accumulates. Example: 4000 then 3000 gives 7000.
     */
    public void addStartOffset(long clipDuration) {
        startOffset += clipDuration;
    }

    public void resetStartOffset() {
        startOffset = 0;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void requestReset() {
        resetRequested = true;
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public long getCurrentPosition() {
        // Example: position 500 in the second clip with offset 4000 returns 4500.
        return videoView.getCurrentPosition() + (int)startOffset;
    }

    @Override
    public int getDuration() {
        // Raw length of the current clip, without the offset or override.
        return videoView.getDuration();
    }

    @Override
    public void reload() {
        // Reloads the last source. The listeners are replaced, and the current listener gets
        // onPause.
        loadSource(sourceUrl);
    }

    public void pause() {
        playIndicator.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void show() {
        playIndicator.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        // The video starts only while the view has a parent. A detached view hides its overlays
        // but does not play.
        if (videoView != null && getParent() != null) {
            videoView.start();
        }
    }

    public void clear() {
        playIndicator.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoView.setVideoURI(null);
        }
    }
}
