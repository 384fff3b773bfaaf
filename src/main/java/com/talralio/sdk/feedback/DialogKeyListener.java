package com.talralio.sdk.feedback;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener
{
    final FeedbackDialog dialog;

    DialogKeyListener(FeedbackDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // We canceled. Dismiss the dialog and finish the activity.
            dialog.dismiss();
            // Dismiss comes before finish so the dialog does not outlive its activity's window.
            dialog.owner.finish();
            return true;
        }

        // Every other key goes on to the focused view, such as the message field.
        return false;
    }
}
