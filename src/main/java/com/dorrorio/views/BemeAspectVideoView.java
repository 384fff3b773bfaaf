/*
 * A VideoView that sizes itself from its measured width and the video dimensions given by
 * DisplayConfig, so the height keeps the video's aspect ratio.
 */
package com.dorrorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.dorrorio.config.DisplayConfig;

public class BemeAspectVideoView extends VideoView {
  /**
   * Both stay -1 until the first measure pass runs.
   */
  int measuredWidth = -1;
  int measuredHeight = -1;

  public BemeAspectVideoView(Context context) {
    super(context);
  }

  public BemeAspectVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BemeAspectVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize takes the size from the spec unless the parent leaves it unspecified, in
    // which case the screen width is used.
    measuredWidth = getDefaultSize(DisplayConfig.getInstance().screenWidth(), widthMeasureSpec);
    int videoHeight = DisplayConfig.getInstance().videoHeight();
    int videoWidth = DisplayConfig.getInstance().videoWidth();

    // Scale the height so the video keeps its aspect ratio at the measured width
    measuredHeight = (int) ((float) videoHeight * measuredWidth / videoWidth);

    setMeasuredDimension(measuredWidth, measuredHeight);
  }
}
