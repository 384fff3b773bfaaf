/*
 * View click handler that finishes the DemoActivity it was built with whenever its view is
 * clicked.
 */
package com.talralio.sdk.demo;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final DemoActivity activity;

    FinishClickListener(DemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
