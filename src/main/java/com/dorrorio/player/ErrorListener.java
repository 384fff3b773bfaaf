/*
 * Handles a media player error for the local view. It stops the progress poll, tells the listener,
 * then logs one message for the error's what code and one for its extra code. It then reports the
 * error as handled.
 */
package com.dorrorio.player;

import android.media.MediaPlayer;

import com.dorrorio.clips.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final LocalVideoView owner;

    ErrorListener(LocalVideoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Log the error details; returning true marks the error as handled
        owner.handler.removeCallbacks(owner.progressPoller);
        // The listener is told before logging; a player detached by removeVideoPlayers has none.
        if (owner.listener != null) {
            owner.listener.onError();
        }
        // Only the unknown and server-died codes have their own message; any other what code falls
        // to the default line.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logger.log("MediaPlayerError: Unknown MediaPlayer error");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logger.log("MediaPlayerError: Server Died");
                break;
            default:
                Logger.log("MediaPlayerError: Default case, shouldn't get here?");
                break;
        }

        // The extra code is matched against the IO, malformed, unsupported and timed-out
        // constants, and any other value goes to the default.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Logger.log("MediaPlayerExtra: IO Error");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Logger.log("MediaPlayerExtra: Malformed URI");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Logger.log("MediaPlayerExtra: Unsupported");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Logger.log("MediaPlayerExtra: Timed Out");
                break;
            default:
                Logger.log("MediaPlayerExtra: Unknown Extra, what happened?");
                break;
        }

        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
