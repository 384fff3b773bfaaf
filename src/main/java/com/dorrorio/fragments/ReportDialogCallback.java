/*
 * Dialog button callback that asks the host ProfileActivity of the ProfileFragment it was given to
 * report the user when the dialog calls it.
 */
package com.dorrorio.fragments;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReportDialogCallback implements MaterialDialog.SingleButtonCallback {
    final ProfileFragment fragment;

    ReportDialogCallback(ProfileFragment profileFragment) {
        fragment = profileFragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        fragment.getProfileActivity().reportUser();
    }
}
