/*
 * No on a confirm dialog acts only for a challenge, where it queues a refuse request for the
 * current game. For the other dialog types it does nothing, and the dialog simply closes.
 */
package com.renvifen.generic;

import android.content.DialogInterface;

import com.renvifen.dice.api.ApiRequest;

/** No in a board dialog: refusing a challenge ends the game with the status "refused challenge". */
final class DialogNegativeListener implements DialogInterface.OnClickListener {
    private final GameboardActivity activity;
    private final DialogType type;

    DialogNegativeListener(GameboardActivity activity, DialogType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == DialogType.CONFIRM_CHALLENGE) {
            // The game is read when the button is clicked, so a game must be on the board when the
            // dialog is answered.
            long gameId = activity.getGameSession().getGame().getGameId();
            activity.queueRequest(new ApiRequest("post", "/v2/dice/games/" + gameId + "/refuse", null,
                    new UserPrefs(activity)), true);
        }
    }
}
