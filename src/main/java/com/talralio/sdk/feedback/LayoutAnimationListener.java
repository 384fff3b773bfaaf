package com.talralio.sdk.feedback;

import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.talralio.sdk.R;

/**
 * One-shot listener that shrinks and shifts the feedback view into the gap between the top and
 * bottom bars.
 */
class LayoutAnimationListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final FeedbackActivity activity;
    final ViewTreeObserver observer;
    final ViewGroup root;
    final FeedbackView feedbackView;

    LayoutAnimationListener(FeedbackActivity activity, ViewTreeObserver observer, ViewGroup root, FeedbackView feedbackView)
    {
        this.activity = activity;
        this.observer = observer;
        this.root = root;
        this.feedbackView = feedbackView;
    }

    @Override
    public void onGlobalLayout()
    {
        // Only needed for the first layout pass, so stop listening.

        if (observer.isAlive())
        {
            // removeOnGlobalLayoutListener exists from API 16. Older levels only have the
            // removeGlobalOnLayoutListener spelling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                observer.removeOnGlobalLayoutListener(this);
            }
            else
            {
                observer.removeGlobalOnLayoutListener(this);
            }
        }

        // The bar heights are known once the layout pass is done.

        int topHeight = root.findViewById(R.id.bb_feedback_top_bar).getHeight();
        int bottomHeight = root.findViewById(R.id.bb_feedback_bottom_bar).getHeight();

        // Shrink the view by the share of the height taken up by the bars.

        float totalHeight = root.getHeight();
        float hiddenHeight = topHeight + bottomHeight;
        // Example: a root of 1000 px with bars of 100 and 150 px gives a scale of 1 - 250/1000 =
        // 0.75.
        float scale = 1 - (hiddenHeight / totalHeight);

        // Shift the view so it sits between the bars.

        float y = (topHeight - bottomHeight) / 2;

        feedbackView.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(300)
                .scaleX(scale)
                .scaleY(scale)
                .translationY(y);
    }
}
