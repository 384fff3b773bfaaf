/*
 * Abstract frame layout that player views such as LocalVideoView extend. PlaybackManager and
 * PlaybackController use it to load, reload and track a player without knowing its concrete type.
 */
package com.dorrorio.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BasePlayerView extends FrameLayout {

    public BasePlayerView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    public abstract void setSource(String url);
    public abstract void reload();
    public abstract long getCurrentPosition();
    public abstract int getDuration();
    public abstract void setListener(PlaybackListener listener);
}
