package com.talralio.sdk.feedback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a laid-out view, with its children, into a new bitmap of the view's size.
 */
public final class ViewCapture
{
    private ViewCapture()
    {
    }

    /**
     * The view's own scale and translation are not applied, so the bitmap shows the view at full
     * size even while it is animated.
     */
    public static Bitmap capture(final View view)
    {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
