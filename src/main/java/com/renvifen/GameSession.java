package com.renvifen;

import com.renvifen.dice.Game;
import com.renvifen.generic.GameboardActivity;

/** Board part, placeholder until the board's issue fills it in: the game being played on the board. */
public class GameSession {
    private final GameboardActivity activity;
    private Game game;

    public GameSession(GameboardActivity activity) {
        this.activity = activity;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }

    public void stop() {
    }
}
