/*
 * Handles taps on the large play button: it reloads the last source, then shows the view, which
 * starts the video if it is attached.
 */
package com.dorrorio.player;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final LocalVideoView owner;

    PlayClickListener(LocalVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.reload();
        owner.show();
    }
}
