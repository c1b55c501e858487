package com.renvifen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.dice.Game;
import com.renvifen.dice.Player;
import com.renvifen.generic.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the home screen: its games, one row each under the layout's first child (the
 * title). A row's tap goes to Home's continueClickListener with the game as the row's tag. The
 * section is hidden while it has no games.
 */
abstract class GameSection {
    private final HomeActivity activity;
    private final LinearLayout layout;
    private final List<Game> games = new ArrayList<Game>();

    GameSection(HomeActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /** Adds the game, or replaces the one it was. */
    public void addGame(Game game) {
        int index = games.indexOf(game);
        if (index < 0) {
            games.add(game);
        } else {
            games.set(index, game);
        }
    }

    public void removeGame(Game game) {
        games.remove(game);
    }

    /** Redraws the rows. */
    public void refresh() {
        layout.removeViews(1, layout.getChildCount() - 1);
        for (Game game : games) {
            TextView row = new TextView(activity);
            row.setPadding(16, 16, 16, 16);
            row.setTextSize(18);
            row.setText(describe(game));
            row.setTag(game);
            row.setOnClickListener(activity.continueClickListener);
            layout.addView(row);
        }
        layout.setVisibility(games.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** "Player1 score - score Player2". */
    String describe(Game game) {
        Player player1 = game.getPlayer1();
        Player player2 = game.getPlayer2();
        return player1.getName() + "  " + player1.getScore() + " - " + player2.getScore() + "  " + player2.getName();
    }
}
