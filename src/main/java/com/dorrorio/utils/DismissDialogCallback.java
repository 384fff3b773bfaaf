/*
 * A dialog button callback that dismisses the dialog, whichever button or action fired it.
 */
package com.dorrorio.utils;

final class DismissDialogCallback implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        dialog.dismiss();
    }
}
