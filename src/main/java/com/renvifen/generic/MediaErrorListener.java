package com.renvifen.generic;

import android.media.MediaPlayer;

/** Board part, placeholder until the board's issue fills it in. */
final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    private final GameboardActivity activity;

    MediaErrorListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }
}
