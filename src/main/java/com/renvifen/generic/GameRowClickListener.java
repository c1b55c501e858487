/*
 * Opens the game stored as a tapped home row's tag on the board with the loadGame action, leaving
 * Home on the back stack.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

import com.renvifen.dice.Game;
import com.renvifen.dice.R;

/** A home section's row: opens its game (the row's tag) on the board. */
final class GameRowClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    GameRowClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Game game = (Game) view.getTag();
        Intent gameboard = new Intent(activity, GameboardActivity.class);
        gameboard.putExtra("com.renvifen.dice.action", "loadGame");
        // Local games are looked up by their local id and online games by their server game id;
        // the local flag sent beside it tells the board which kind of id it got.
        gameboard.putExtra("com.renvifen.dice.gameId", game.isLocal() ? game.getId() : game.getGameId());
        gameboard.putExtra("com.renvifen.dice.local", game.isLocal());
        activity.startActivity(gameboard);
        activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
    }
}
