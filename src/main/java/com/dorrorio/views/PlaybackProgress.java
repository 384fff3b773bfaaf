package com.dorrorio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrorio.android.R;

/**
 * Progress of the playing video or the recording: a bar along the bottom edge, filled to the
 * given fraction (0 to 1) of the width.
 */
public class PlaybackProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public PlaybackProgress(Context context) {
        this(context, null);
    }

    public PlaybackProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.beme_green));
    }

    /**
     * Values outside 0 to 1 are clamped, so an overrun shows a full bar.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Takes a colour resource, e.g. R.color.beme_red.
     */
    public void setColor(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thickness = Math.min(getHeight(), 4 * getResources().getDisplayMetrics().density);
        canvas.drawRect(0, getHeight() - thickness, getWidth() * progress, getHeight(), paint);
    }
}
