/*
 * Answers yes on the board's confirm dialogs according to their type. A challenge or an online
 * forfeit becomes a queued server request. A rematch goes through the activity's result handling.
 * A local forfeit is settled, saved and set on the session on the device.
 */
package com.renvifen.generic;

import android.content.DialogInterface;

import com.renvifen.dice.Game;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.data.GameList;

/**
 * Yes (or Ok) in a board dialog: accepts a challenge, starts a rematch as the game-over screen's
 * rematch does, or forfeits (a local game here, an online one on the server).
 */
final class DialogPositiveListener implements DialogInterface.OnClickListener {
    private final GameboardActivity activity;
    private final DialogType type;

    DialogPositiveListener(GameboardActivity activity, DialogType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Game game = activity.getGameSession().getGame();
        switch (type) {
            case CONFIRM_CHALLENGE:
                activity.queueRequest(new ApiRequest("post", "/v2/dice/games/" + game.getGameId() + "/accept", null,
                        new UserPrefs(activity)), true);
                break;
            case CONFIRM_REMATCH:
                // Calls onActivityResult with request and result codes 10 and no intent, so the
                // rematch takes the same path as a result carrying these codes.
                activity.onActivityResult(10, 10, null);
                break;
            case CONFIRM_FORFEIT:
                if (game.isLocal()) {
                    // The player to move is recorded as the one who forfeits, and finish gets the
                    // id of that player's opponent. So if player 1 is to move, player 2's id is
                    // passed.
                    game.setForfeitPlayerId(game.getCurrentPlayerId());
                    game.finish("forfeit", game.getOpponentId(game.getCurrentPlayerId()));
                    // The game is saved to the local list first and then put back on the session,
                    // so the session holds the finished game.
                    new GameList(activity).save(game);
                    activity.getGameSession().setGame(game);
                } else {
                    activity.queueRequest(new ApiRequest("post", "/v2/dice/games/" + game.getGameId() + "/forfeit", null,
                            new UserPrefs(activity)), true);
                }
                break;
            // GAME_OVER and FORFEIT_WRONG_TURN only inform, so their button needs no action.
            default:
                break;
        }
    }
}
