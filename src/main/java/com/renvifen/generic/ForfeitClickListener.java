package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.Game;

/** Forfeit asks first; a player may forfeit only on their own turn (any turn of a local game). */
final class ForfeitClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    ForfeitClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Game game = activity.getGameSession().getGame();
        if (game == null) {
            return;
        }
        activity.playButtonClick();
        String userId = new UserPrefs(activity).getUserId();
        if (game.isYourTurn(userId.length() == 0 ? 0 : Long.parseLong(userId))) {
            activity.showConfirmDialog(DialogType.CONFIRM_FORFEIT, null);
        } else {
            activity.showConfirmDialog(DialogType.FORFEIT_WRONG_TURN, null);
        }
    }
}
