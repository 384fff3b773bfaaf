package com.dorrorio.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.dorrorio.clips.Logger;
import com.dorrorio.config.DisplayConfig;

import java.io.IOException;

/**
 * Streams a stack's HLS playlist (or any URL the platform plays) through MediaPlayer onto a
 * TextureView, and reports to its PlaybackListener as LocalVideoView does: onVideoReady once
 * prepared, onProgress every 20 ms while playing, then onComplete. A source starts playing as soon
 * as it is prepared unless PlaybackManager.paused is set or pause() came first.
 */
public class ExoPlayerView extends BasePlayerView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {

    /**
     * Width in pixels used when the parent leaves the size open; the height follows the video's
     * aspect ratio.
     */
    private final int preferredWidth;
    private final TextureView textureView;
    private Surface surface;
    private String sourceUrl;

    MediaPlayer mediaPlayer;
    boolean prepared;
    boolean playWhenReady;
    PlaybackListener listener;
    Handler handler;

    Runnable progressPoller = new ExoProgressTicker(this);

    public ExoPlayerView(Context context, int width) {
        super(context, null, 0);
        preferredWidth = width;
        handler = new Handler();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(preferredWidth, widthMeasureSpec);
        int height = getDefaultSize(width * DisplayConfig.getInstance().videoHeight() / DisplayConfig.getInstance().videoWidth(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Drops the current source and prepares the new one.
     */
    @Override
    public void setSource(String url) {
        sourceUrl = url;
        playWhenReady = !PlaybackManager.paused;
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Logger.log("ExoPlayerView: cannot play " + url, e);
            if (listener != null) {
                listener.onError();
            }
        }
    }

    @Override
    public void reload() {
        setSource(sourceUrl);
    }

    public void resume() {
        playWhenReady = true;
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart();
            }
            handler.removeCallbacks(progressPoller);
            handler.post(progressPoller);
        }
    }

    public void pause() {
        playWhenReady = false;
        handler.removeCallbacks(progressPoller);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /**
     * Back to the start without changing play or pause.
     */
    public void rewind() {
        if (prepared) {
            mediaPlayer.seekTo(0);
        }
        if (listener != null) {
            listener.onProgress(0f, 0);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? Math.max(mediaPlayer.getDuration(), 0) : 0;
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    private void release() {
        handler.removeCallbacks(progressPoller);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenReady) {
            mp.start();
            if (listener != null) {
                listener.onStart();
            }
        }
        if (listener != null) {
            listener.onVideoReady();
        }
        // As in LocalVideoView, the first progress poll runs 100 ms after prepare.
        handler.removeCallbacks(progressPoller);
        handler.postDelayed(progressPoller, 100);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The poller is stopped first so it cannot overwrite the final progress.
        handler.removeCallbacks(progressPoller);
        if (listener != null) {
            listener.onProgress(1f, getDuration());
            // Sent last, since the controller may load another source here.
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressPoller);
        prepared = false;
        Logger.log("ExoPlayerError: what " + what + ", extra " + extra + " for " + sourceUrl);
        if (listener != null) {
            listener.onError();
        }
        // Handled, so no completion follows the error.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * The view leaves a cell whenever PlaybackManager moves it; the sound goes on and the picture
     * returns with the next surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
