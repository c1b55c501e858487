package com.renvifen.generic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvifen.dice.R;

/**
 * The end of a game: both names and scores (the user in the Player1 extras, as
 * GameboardActivity.showGameOver puts them) and who won or forfeited. Rematch returns result 10
 * to the board; done and back return to it with none.
 */
public class GameOverActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_over);
        Bundle extras = getIntent().getExtras();
        String name1 = extras.getString("com.renvifen.dice.Player1");
        String name2 = extras.getString("com.renvifen.dice.Player2");
        int score1 = extras.getInt("com.renvifen.dice.Player1Score");
        int score2 = extras.getInt("com.renvifen.dice.Player2Score");
        ((TextView) findViewById(R.id.player1Name)).setText(name1);
        ((TextView) findViewById(R.id.player1Score)).setText(Integer.toString(score1));
        ((TextView) findViewById(R.id.player2Name)).setText(name2);
        ((TextView) findViewById(R.id.player2Score)).setText(Integer.toString(score2));

        String result;
        if (extras.getBoolean("com.renvifen.dice.userForfeit")) {
            result = getString(R.string.you_forfeited);
        } else if (extras.getBoolean("com.renvifen.dice.forfeit")) {
            // The extras name no forfeiting player; online it is the opponent, in Player2.
            result = extras.getBoolean("com.renvifen.dice.isLocal") ? getString(R.string.game_over)
                    : getString(R.string.forfeited, name2);
        } else if (score1 == score2) {
            result = getString(R.string.tie);
        } else {
            result = getString(R.string.wins, score1 > score2 ? name1 : name2);
        }
        ((TextView) findViewById(R.id.gameOverResult)).setText(result);

        findViewById(R.id.gameOverRematch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(10);
                finish();
            }
        });
        findViewById(R.id.gameOverDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
