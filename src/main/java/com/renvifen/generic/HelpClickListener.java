/*
 * Plays the click sound, then starts HelpActivity above the board without finishing it, so back
 * returns to the game.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

/** Opens the help screen. */
final class HelpClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    HelpClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.playButtonClick();
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }
}
