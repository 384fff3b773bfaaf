package com.talralio.sdk.feedback;

import android.view.View;

class DialogCancelListener implements View.OnClickListener
{
    final FeedbackDialog dialog;

    DialogCancelListener(FeedbackDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // We canceled. Dismiss the dialog and finish the activity.
        dialog.dismiss();
        // Cancelling also ends the owning activity, not just the dialog.
        dialog.owner.finish();
    }
}
