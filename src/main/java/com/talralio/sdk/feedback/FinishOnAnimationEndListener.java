/*
 * Animator listener that finishes the activity held by its AnimateOutClickListener when the
 * animation ends; the other callbacks are empty.
 */
package com.talralio.sdk.feedback;

import android.animation.Animator;

class FinishOnAnimationEndListener implements Animator.AnimatorListener
{
    final AnimateOutClickListener clickListener;

    FinishOnAnimationEndListener(AnimateOutClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {

    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // Goes through FeedbackActivity.finish, which also empties the screenshot cache.
        clickListener.activity.finish();
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {

    }
}
