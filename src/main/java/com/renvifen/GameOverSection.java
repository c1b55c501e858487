package com.renvifen;

import android.widget.LinearLayout;

import com.renvifen.dice.Game;
import com.renvifen.dice.Player;
import com.renvifen.generic.HomeActivity;

/** The home screen's finished games, each row led by the winner's name or "Tie". */
public class GameOverSection extends GameSection {

    public GameOverSection(HomeActivity activity, LinearLayout layout) {
        super(activity, layout);
    }

    @Override
    String describe(Game game) {
        Player winner = game.getWinner();
        return (winner == null ? "Tie" : winner.getName() + " won") + ":  " + super.describe(game);
    }
}
