/*
 * Send button handler that packs the typed message, the dialog's screenshot and collected system
 * info into a report, then closes the dialog and its activity.
 */
package com.talralio.sdk.feedback;

import android.view.View;

import com.talralio.sdk.utils.SystemInfoCollector;

class DialogSendListener implements View.OnClickListener
{
    final FeedbackDialog dialog;

    DialogSendListener(FeedbackDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // We hit send, so send the report and finish the activity.
        FeedbackReport report = new FeedbackReport(dialog.messageInput.getText().toString(), dialog.screenshot, SystemInfoCollector.collect(dialog.owner));
        // The upload runs on a background thread, so closing does not wait for it.
        new SendFeedbackTask().execute(report);
        dialog.dismiss();
        dialog.owner.finish();
    }
}
