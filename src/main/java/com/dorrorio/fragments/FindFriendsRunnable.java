/*
 * Starts the friend finder for a request from the onboarding page; the JavaScript bridge posts it
 * through its handler.
 */
package com.dorrorio.fragments;

import com.dorrorio.activities.FindFriendsActivity;
import com.dorrorio.activities.FindFriendsSource;
import com.dorrorio.model.JsFindFriends;

import java.util.Locale;

class FindFriendsRunnable implements Runnable {

    final OnboardingJsInterface jsInterface;
    final JsFindFriends friends;

    FindFriendsRunnable(OnboardingJsInterface jsInterface, JsFindFriends friends) {
        this.jsInterface = jsInterface;
        this.friends = friends;
    }

    @Override
    public void run() {
        // Upper-casing with Locale.US keeps the enum lookup independent of the device language; a
        // source that names no constant makes valueOf throw.
        FindFriendsActivity.start(jsInterface.fragment.getActivity(),
                FindFriendsSource.valueOf(friends.getSource().toUpperCase(Locale.US)),
                OnboardingWebFragment.FIND_FRIENDS_REQUEST_CODE);
    }
}
