/*
 * Cancel button of the update prompt; dismissing triggers ReleaseListener, which returns the
 * single dialog permit.
 */
package com.talralio.sdk.update;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final UpdateCallback owner;

    CancelListener(UpdateCallback owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
