/*
 * OK button of the update prompt: it dismisses the dialog, then opens the build URL from the
 * server response with an ACTION_VIEW intent started from the owner's activity.
 */
package com.talralio.sdk.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUpdateListener implements DialogInterface.OnClickListener {
    final String url;
    final UpdateCallback owner;

    OpenUpdateListener(UpdateCallback owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        dialog.dismiss();
        this.owner.activity.startActivity(browserIntent);
    }
}
