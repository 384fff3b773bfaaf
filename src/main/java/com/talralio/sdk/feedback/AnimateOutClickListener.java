/*
 * Click handler that animates the feedback view back to full scale with no vertical offset,
 * undoing the shrink LayoutAnimationListener applies after layout. The activity is finished by
 * FinishOnAnimationEndListener only once that animation ends.
 */
package com.talralio.sdk.feedback;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class AnimateOutClickListener implements View.OnClickListener
{
    final FeedbackActivity activity;

    AnimateOutClickListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Animate the view back to full size, then finish the activity
        activity.feedbackView.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0)
                .setListener(new FinishOnAnimationEndListener(this));
    }

}
