/*
 * Dialog click handler that clears DemoActivity's dialogShowing flag on any button press,
 * whichever button it was.
 */
package com.talralio.sdk.demo;

import android.content.DialogInterface;

class DemoDialogClickListener implements DialogInterface.OnClickListener
{
    final DemoActivity activity;

    DemoDialogClickListener(DemoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.dialogShowing = false;
    }
}
