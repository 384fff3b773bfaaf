package com.dorrorio.utils;

final class DismissDialogCallback implements com.afollestad.materialdialogs.v {

    @Override
    public void a(com.afollestad.materialdialogs.h dialog, com.afollestad.materialdialogs.c_2 which) {
        // Closes the dialog whichever action fired; which is ignored.
        dialog.dismiss();
    }
}
