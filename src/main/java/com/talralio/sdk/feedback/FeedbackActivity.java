/*
 * Shows a cached screenshot for markup. onCreate looks the bitmap up in ScreenshotCache by the key
 * in the intent, locks the orientation to the bitmap's shape, adds a FeedbackView to the inflated
 * layout and wires the cancel and build-info controls. After the first layout pass,
 * LayoutAnimationListener shrinks the view to sit between the bars. Finishing empties the whole
 * screenshot cache, so the bitmap cannot be looked up again afterwards.
 */
package com.talralio.sdk.feedback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talralio.sdk.R;

/**
 * The screen for marking up a screenshot and sending feedback.
 */
public class FeedbackActivity extends Activity
{
    /**
     * Shared with AnimateOutClickListener and LayoutAnimationListener, which animate it; it stays
     * null when onCreate finishes early.
     */
    FeedbackView feedbackView;

    /**
     * API 12 is the level that added android.util.LruCache, which ScreenshotCache uses.
     */
    @TargetApi(12)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The intent must carry this extra, because a null key makes LruCache.get throw
        // NullPointerException.
        String cacheKey = getIntent().getStringExtra("TALRALIO_FEEDBACK_SCREENSHOT_CACHE_KEY");
        Bitmap screenshot = ScreenshotCache.getCache().get(cacheKey);
        // Gone from the cache, as after a restart or another finish: there is nothing to mark up.
        if (screenshot == null)
        {
            finish();
            return;
        }

        // A square screenshot, with equal sides, takes the portrait branch.
        if (screenshot.getWidth() > screenshot.getHeight())
        {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup root = (ViewGroup)getLayoutInflater().inflate(R.layout.bb_feedback_activity, null);

        feedbackView = new FeedbackView(this, screenshot);
        root.addView(feedbackView);

        TextView cancelTextView = (TextView) root.findViewById(R.id.bb_cancel_text_view);
        cancelTextView.setOnClickListener(new AnimateOutClickListener(this));

        Button infoButton = (Button)root.findViewById(R.id.bb_info_button);
        infoButton.setOnClickListener(new OpenBuildInfoListener(this));

        setContentView(root);
        // Registered after setContentView, so the listener sees the first layout pass of the
        // attached root and can read real bar heights.
        setupLayoutListener(root, feedbackView);
    }

    @TargetApi(12)
    @Override
    public void finish()
    {
        super.finish();
        // evictAll removes every entry, not only this activity's key.
        ScreenshotCache.getCache().evictAll();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Disable the transition animation.

        overridePendingTransition(0,0);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Disable the transition animation.

        overridePendingTransition(0,0);
    }

    @TargetApi(12)
    private void setupLayoutListener(final ViewGroup root, final FeedbackView feedbackView)
    {
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutAnimationListener(this, vto, root, feedbackView));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfiguration)
    {
        // The orientation stays locked to the screenshot's shape, as set in onCreate.
        super.onConfigurationChanged(newConfiguration);
    }

}
