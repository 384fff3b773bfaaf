/*
 * Click handler that opens BuildInfoActivity from the feedback screen without finishing it, so the
 * feedback activity stays open beneath it.
 */
package com.talralio.sdk.feedback;

import android.content.Intent;
import android.view.View;

import com.talralio.sdk.buildinfo.BuildInfoActivity;

class OpenBuildInfoListener implements View.OnClickListener
{
    final FeedbackActivity activity;

    OpenBuildInfoListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, BuildInfoActivity.class);
        activity.startActivity(intent);
    }
}
