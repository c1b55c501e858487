/*
 * Opens the chat for the game on the board, addressed to the opponent, and hides the
 * unread-message count.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;

import com.renvifen.dice.Game;
import com.renvifen.dice.Player;

/** Opens the chat of the game on the board with the opponent. */
final class ChatClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    ChatClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Game game = activity.getGameSession().getGame();
        // Before a game is loaded there is no one to write to, so the tap does nothing, not even
        // the click sound.
        if (game == null) {
            return;
        }
        activity.playButtonClick();
        // The opponent is the player whose id differs from the stored user id: if the user is
        // player1, the chat goes to player2. The stored id is a string and is parsed to a long on
        // each tap.
        Player opponent = game.getPlayer1().getId() == Long.parseLong(new UserPrefs(activity).getUserId())
                ? game.getPlayer2() : game.getPlayer1();
        activity.chatMessageCount.setVisibility(View.GONE);
        Intent intent = new Intent(activity, MessagingActivity.class);
        intent.putExtra("com.renvifen.dice.gameId", game.getGameId());
        intent.putExtra("com.renvifen.dice.recipientPlayerId", opponent.getId());
        intent.putExtra("com.renvifen.dice.recipientName", opponent.getName());
        activity.startActivity(intent);
    }
}
