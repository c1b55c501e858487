package com.renvifen.generic;

import android.media.MediaPlayer;
import android.util.Log;

/** A sound that fails is logged; the board's play methods make a new player next time. */
final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    private final GameboardActivity activity;

    MediaErrorListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("com.renvifen.generic.GameboardActivity", "Media player error " + what + ", " + extra);
        player.reset();
        return true;
    }
}
