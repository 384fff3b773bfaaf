/*
 * Only the end callback acts, by delegating to the fragment; start and repeat do nothing.
 */
package com.dorrorio.fragments;

import android.view.animation.Animation;

/**
 * Hides the uploading overlay once its reveal animation has run.
 */
class RevealAnimationListener implements Animation.AnimationListener {
    final HomeMagicFragment fragment;

    RevealAnimationListener(HomeMagicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Called once the animation has ended, so the overlay stays shown while the animation
        // plays.
        fragment.hideUploadingOverlay();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
