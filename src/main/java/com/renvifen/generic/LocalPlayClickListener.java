/*
 * Creates a local game through GameList and opens it on the board by its local id with a slide
 * transition. The calling activity is then finished, so back from the board does not return to it.
 */
package com.renvifen.generic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvifen.dice.Game;
import com.renvifen.dice.R;
import com.renvifen.dice.data.GameList;

/** The local play button: a new local game (two players on this device) opens on the board. */
final class LocalPlayClickListener implements View.OnClickListener {
    private final Activity activity;

    LocalPlayClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The game is created before the intent is built, because the board is opened by the new
        // game's id.
        Game game = new GameList(activity).createGame();
        Intent gameboard = new Intent(activity, GameboardActivity.class);
        gameboard.putExtra("com.renvifen.dice.action", "loadGame");
        gameboard.putExtra("com.renvifen.dice.local", true);
        gameboard.putExtra("com.renvifen.dice.gameId", game.getId());
        activity.startActivity(gameboard);
        activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
        // Finished after startActivity and the transition call, so the board replaces this screen
        // instead of stacking on it.
        activity.finish();
    }
}
