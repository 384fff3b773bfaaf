package com.talralio.sdk.feedback;

/**
 * Animates the views point down the diagonal to show off the tap and drag gesture.
 */
class HintAnimationTask implements Runnable
{
    final FeedbackView view;
    private float stepX;
    private float stepY;

    HintAnimationTask(FeedbackView view)
    {
        this.view = view;
        // Each 16 ms frame moves 1/150 of the target offset. Example: a 1080 px width gives
        // targetX 730 and about 4.9 px per frame.
        stepX = view.targetX / 150f;
        stepY = view.targetY / 150f;
    }

    @Override
    public void run()
    {
        view.demoActive = true;

        view.touchX += stepX;
        view.touchY += stepY;

        // Stops once x reaches the target, targetX past the start. Only the x axis is checked.
        if (view.touchX < view.startX + view.targetX)
        {
            view.invalidate();
            view.handler.postDelayed(this, 16);
        }
    }
}
