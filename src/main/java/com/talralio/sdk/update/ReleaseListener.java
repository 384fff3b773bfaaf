/*
 * Dismiss handler of the update dialog; it returns the UpdateChecker semaphore permit so a later
 * dialog can show.
 */
package com.talralio.sdk.update;

import android.content.DialogInterface;

class ReleaseListener implements DialogInterface.OnDismissListener {
    final UpdateCallback owner;

    ReleaseListener(UpdateCallback owner) {
        this.owner = owner;
    }

    public void onDismiss(DialogInterface dialog) {
        UpdateChecker.semaphore.release();
    }
}
