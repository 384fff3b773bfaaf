/*
 * Draws the screenshot scaled to fit at the view's top-left corner and, while pressed or during
 * the hint, a selection rectangle between the touch-down point and the current touch point. Once
 * its size is known, it schedules HintAnimationTask, which moves the touch point along a diagonal
 * and sets demoActive so a finger image follows the corner. A real touch-down cancels the hint,
 * and lifting the finger captures the view through ViewCapture and opens a FeedbackDialog with
 * that image.
 */
package com.talralio.sdk.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.talralio.sdk.R;

/**
 * The view that shows the screenshot and draws
 * the selection rectangle dragged over it.
 */
public class FeedbackView extends View
{
    private final Bitmap screenshot;
    private final Activity activity;
    private final Paint paint;
    private final Drawable rectDrawable;
    private final Drawable fingerDrawable;
    private final Canvas canvas;

    private boolean pressed = false;
    /**
     * Package-visible, like the touch, target, demoActive and handler fields, because
     * HintAnimationTask reads and moves them; the hint starts from 80,80.
     */
    float startX = 80;
    private float startY = 80;
    float touchX = 80;
    float touchY = 80;

    float targetX;
    float targetY;

    boolean demoActive = false;
    /**
     * Set once by scheduleHint and never cleared, so the hint is scheduled at most once per view
     * even when the size changes again.
     */
    private boolean hintScheduled = false;

    private Runnable animationRunnable;
    final Handler handler = new Handler();

    public FeedbackView(final Activity activity, final Bitmap screenshot)
    {
        super(activity);

        this.activity = activity;
        this.screenshot = screenshot;
        rectDrawable = activity.getResources().getDrawable(R.drawable.bb_rectangle_feedback);
        fingerDrawable = activity.getResources().getDrawable(R.drawable.bb_feedback_demo_finger);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas = new Canvas();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (!hintScheduled)
        {
            // Set before the task is built, because its constructor divides these by 150. For a
            // 1080-wide view, 1080*0.75-80 = 730, about 4.87 px per step.
            targetX = getWidth() * 0.75f - startX;
            targetY = getHeight() * 0.75f - startY;
            animationRunnable = new HintAnimationTask(this);
            scheduleHint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Draw the bitmap scaled to fit, keeping its aspect ratio.
        float scale = (float)screenshot.getWidth() / (float)screenshot.getHeight();

        int destWidth, destHeight;

        // A wider-than-tall shot fills the width, so 1920x1080 in a 1000-wide view gets 1000x562;
        // otherwise the height is filled.
        if (scale > 1)
        {
            destWidth = getWidth();
            destHeight = (int)((float)destWidth / scale);
        }
        else
        {
            destHeight = getHeight();
            destWidth = (int)((float)destHeight * scale);
        }

        final Rect destFrame = new Rect(0, 0, destWidth, destHeight);
        canvas.drawBitmap(screenshot, null, destFrame, paint);

        if (pressed || demoActive)
        {
            drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        touchX = event.getX();
        touchY = event.getY();

        handleTouch(event);
        // Returning true claims the gesture, so the following move and up events arrive here.
        return true;
    }

    private void drawOverlay(final Canvas canvas)
    {
        drawSelection(canvas);
    }

    private void handleTouch(final MotionEvent event)
    {
        // The raw getAction() value is compared, so events for a second pointer carry other codes
        // and match no case.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                cancelHint();
                // pressed is never reset, so the rectangle stays drawn after the finger lifts.
                pressed = true;
                startX = touchX;
                startY = touchY;
                invalidate();
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // Only redraws, because onTouchEvent already stored the new touch point.
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP:
            {
                drawSelection(canvas);
                final Bitmap captured = ViewCapture.capture(this);
                final FeedbackDialog dialog = new FeedbackDialog(activity, captured);
                dialog.show();
                invalidate();
                break;
            }
        }
    }

    private void drawSelection(final Canvas canvas)
    {
        // Draw a rectangle--
        int right = (int)(startX > touchX ? startX : touchX);
        // Taking the min and max of each axis keeps the Rect valid when dragging up or left: start
        // 300,200 and touch 100,50 give left 100, top 50, right 300, bottom 200.
        int left = (int)(startX > touchX ? touchX : startX);
        int bottom = (int)(startY > touchY ? startY : touchY);
        int top = (int)(startY > touchY ? touchY : startY);

        final Rect selection = new Rect(left, top, right, bottom);
        rectDrawable.setBounds(selection);
        rectDrawable.draw(canvas);

        if (demoActive)
        {
            // Half the finger size, so the image is 80 px square and centred on the bottom-right
            // corner.
            final int targetSize = 40;

            // draw a finger at the bottom-right corner
            fingerDrawable.setBounds(right - targetSize, bottom - targetSize, right + targetSize, bottom + targetSize);
            fingerDrawable.draw(canvas);
        }
    }

    private void scheduleHint()
    {
        if (!hintScheduled)
        {
            hintScheduled = true;
            handler.removeCallbacks(animationRunnable);
            // The first hint frame comes after 1.5 s, and HintAnimationTask then reposts itself
            // every 16 ms.
            handler.postDelayed(animationRunnable, 1500);
        }
    }

    private void cancelHint()
    {
        // Clearing demoActive hides the finger, and removing the callbacks stops any pending hint
        // step.
        demoActive = false;
        handler.removeCallbacks(animationRunnable);
    }

}
