package com.dorrorio.fragments;

import com.afollestad.materialdialogs.c_2;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

/**
 * Any call reports the shown user. The dialog and action arguments are not inspected.
 */
class ReportDialogCallback implements v {
    final ProfileFragment fragment;

    ReportDialogCallback(ProfileFragment profileFragment) {
        fragment = profileFragment;
    }

    @Override
    public void a(h dialog, c_2 action) {
        fragment.getProfileActivity().reportUser();
    }
}
