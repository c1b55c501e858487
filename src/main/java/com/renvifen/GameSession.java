/*
 * Runs the dice board for the game on display. Taps call roll, hold, select and score, and each
 * ends with show, which redraws everything from dice, held, rolls, selected and the game. canMove
 * gates every action. While a sent turn is unanswered, sending blocks all moves until the server's
 * game reaches setGame. A local game applies a scored turn straight away, saves it and calls
 * setGame itself. stop saves the turn in progress as JSON, and newTurn reads it back under the
 * same keys.
 */
package com.renvifen;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.dice.Game;
import com.renvifen.dice.Player;
import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.data.GameList;
import com.renvifen.generic.DialogType;
import com.renvifen.generic.GameboardActivity;
import com.renvifen.generic.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * The game on the board. It shows both players' scorecards (Scoring), their totals and whose turn
 * it is, and plays the user's turns: five dice, up to three rolls, a tap on a die holds it, a tap on
 * an open category of the mover's column picks it and Score enters it. A local game then passes
 * to the other player on this device and is saved; an online game's turn goes to the server,
 * whose answer comes back through setGame. A game ends when both scorecards are full.
 */
public class GameSession {
    /**
     * These rows come after the 13 category rows (0 to 12), so the bonus row is 13 and the total
     * row is 14.
     */
    private static final int BONUS_ROW = Scoring.CATEGORIES;
    private static final int TOTAL_ROW = Scoring.CATEGORIES + 1;

    private final GameboardActivity activity;
    private final Random random = new Random();
    private final Button[] diceButtons = new Button[5];
    /**
     * Indexed as [row][seat], where seat 0 is player 1's column and seat 1 is player 2's.
     */
    private final TextView[][] cells = new TextView[Scoring.CATEGORIES + 2][2];
    private final TextView[] names = new TextView[2];
    private final TextView turnText;
    private final TextView rollCount;
    private final Button rollButton;
    private final Button scoreButton;
    private Game game;
    /** Whether the game was over when last shown, so that its end is shown once. */
    private boolean over;
    /** A turn sent to the server and not answered yet. */
    private boolean sending;
    /**
     * The turn in progress: the five faces, which dice are held, the rolls used (0 to 3), and the
     * selected category index, or -1 for none.
     */
    private int[] dice = new int[5];
    private boolean[] held = new boolean[5];
    private int rolls;
    private int selected = -1;

    public GameSession(GameboardActivity activity) {
        this.activity = activity;
        // Button i controls die i, so a tap on the third button toggles held[2].
        int[] diceIds = {R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5};
        for (int i = 0; i < 5; i++) {
            final int die = i;
            diceButtons[i] = (Button) activity.findViewById(diceIds[i]);
            diceButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hold(die);
                }
            });
        }
        turnText = (TextView) activity.findViewById(R.id.turnText);
        rollCount = (TextView) activity.findViewById(R.id.rollCount);
        rollButton = (Button) activity.findViewById(R.id.rollButton);
        rollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roll();
            }
        });
        scoreButton = (Button) activity.findViewById(R.id.scoreButton);
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                score();
            }
        });
        LinearLayout scorecard = (LinearLayout) activity.findViewById(R.id.scorecard);
        String[] labels = activity.getResources().getStringArray(R.array.score_categories);
        // The first row has an empty label, and its two cells hold the players' names.
        System.arraycopy(addRow(scorecard, "", null), 0, names, 0, 2);
        for (int row = 0; row <= TOTAL_ROW; row++) {
            final int category = row;
            // The 13 category rows take their labels from the score_categories array in order.
            // Rows 13 and 14 use the bonus and total strings.
            String label = row < BONUS_ROW ? labels[row] : activity.getString(row == BONUS_ROW ? R.string.bonus : R.string.total);
            // Only category rows take taps, and the listener sits on the whole row. A tap anywhere
            // in that row therefore selects the category for the player who is moving.
            cells[row] = addRow(scorecard, label, row < BONUS_ROW ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(category);
                }
            } : null);
        }
        // No game is set yet, so show only disables the buttons before it returns.
        show();
    }

    private TextView[] addRow(LinearLayout scorecard, String label, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(activity);
        row.setOnClickListener(listener);
        TextView[] views = new TextView[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new TextView(activity);
            views[i].setTextColor(Color.WHITE);
            views[i].setPadding(8, 6, 8, 6);
            // The weights are 2, 1 and 1, so the label takes half the row and each score cell a
            // quarter.
            row.addView(views[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
        }
        views[0].setText(label);
        scorecard.addView(row);
        return new TextView[] {views[1], views[2]};
    }

    public Game getGame() {
        return game;
    }

    /**
     * Shows a game, loaded or as the server now has it. The turn in progress goes on while the
     * same game waits for the same player; a game that has just ended shows its end.
     */
    public void setGame(Game newGame) {
        // The same game, still running and still waiting for the same player, keeps its dice. An
        // answer that passes the turn to the opponent starts a new turn.
        boolean sameTurn = game != null && game.equals(newGame) && !newGame.isFinished()
                && game.getCurrentPlayerId() == newGame.getCurrentPlayerId();
        // Remembers whether the same game was already shown as over, so the game-over dialog
        // appears only once.
        boolean wasOver = game != null && game.equals(newGame) && over;
        game = newGame;
        over = game.isFinished();
        // Any game arriving here ends a pending send and allows moves again.
        sending = false;
        if (!sameTurn) {
            // For a local game, this restores the turn that stop saved. With no saved turn, it
            // starts a fresh turn with nothing rolled.
            newTurn(game.getTurn());
        }
        show();
        if (over) {
            activity.showRematch();
            if (!wasOver) {
                if ("refused challenge".equals(game.getStatus())) {
                    activity.showConfirmDialog(DialogType.GAME_OVER, activity.getString(R.string.challenge_refused));
                }
                activity.showGameOver();
            }
        } else if (!game.isLocal() && !game.isAccepted() && game.getPlayer2().getId() == userId()) {
            activity.confirmChallenge();
        } else if (canMove() && rolls == 0 && !game.isLocal()) {
            activity.requestAd();
        }
    }

    /** Leaves the board: a local game keeps the turn in progress. */
    public void stop() {
        if (game != null && game.isLocal() && !game.isFinished()) {
            try {
                // Saves the turn in progress under the Dice, Held and Rolls keys that newTurn
                // reads, so reopening the game restores the dice.
                game.setTurn(new JSONObject().put("Dice", new JSONArray(dice)).put("Held", new JSONArray(held))
                        .put("Rolls", rolls));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            new GameList(activity).save(game);
        }
    }

    private void newTurn(JSONObject turn) {
        dice = new int[5];
        held = new boolean[5];
        rolls = 0;
        selected = -1;
        // Every field is reset first, so a null turn means nothing has been rolled and no category
        // is selected.
        if (turn != null) {
            for (int i = 0; i < 5; i++) {
                dice[i] = turn.optJSONArray("Dice").optInt(i);
                held[i] = turn.optJSONArray("Held").optBoolean(i);
            }
            rolls = turn.optInt("Rolls");
        }
    }

    private long userId() {
        String userId = new UserPrefs(activity).getUserId();
        // An empty stored id becomes 0.
        return userId.length() == 0 ? 0 : Long.parseLong(userId);
    }

    /** Whether the one holding the device moves now. */
    private boolean canMove() {
        return game != null && !sending && game.isYourTurn(userId());
    }

    private void roll() {
        if (!canMove() || rolls >= 3) {
            return;
        }
        // Held dice keep their faces. Each other die gets nextInt(6) + 1, a value from 1 to 6.
        for (int i = 0; i < 5; i++) {
            if (!held[i]) {
                dice[i] = random.nextInt(6) + 1;
            }
        }
        rolls++;
        // New dice change every score, so a category picked earlier is cleared.
        selected = -1;
        activity.playDiceRoll();
        show();
    }

    private void hold(int die) {
        // Dice can be held only after the first roll, when they show faces.
        if (canMove() && rolls > 0) {
            held[die] = !held[die];
            activity.playDiceClick();
            show();
        }
    }

    private void select(int category) {
        // Only a category still open (-1) on the mover's card can be picked. For example, a filled
        // three-of-a-kind row ignores taps.
        if (canMove() && rolls > 0 && game.getScorecard(game.getCurrentPlayerId())[category] < 0) {
            selected = category;
            activity.playButtonClick();
            show();
        }
    }

    private void score() {
        if (!canMove() || selected < 0) {
            return;
        }
        activity.playButtonClick();
        // For example, dice 2, 2, 3, 3, 3 with full house selected give 25.
        int points = Scoring.score(selected, dice);
        long mover = game.getCurrentPlayerId();
        if (game.isLocal()) {
            game.setScore(mover, selected, points);
            game.setCurrentPlayerId(game.getOpponentId(mover));
            int score1 = game.getPlayer1().getScore();
            int score2 = game.getPlayer2().getScore();
            if (Scoring.isFull(game.getScorecard(game.getPlayer1().getId()))
                    && Scoring.isFull(game.getScorecard(game.getPlayer2().getId()))) {
                // Once both cards are full, the higher score wins. A tie passes 0 as the winner
                // id.
                game.finish("finished", score1 > score2 ? game.getPlayer1().getId()
                        : score2 > score1 ? game.getPlayer2().getId() : 0);
            }
            // Clears the saved turn, so the next player starts without the previous dice.
            game.setTurn(null);
            new GameList(activity).save(game);
            newTurn(null);
            // Redraws through setGame. A game that has just finished has over still false, so
            // setGame shows its end once.
            setGame(game);
        } else {
            // Blocks moves until the server's answer comes back through setGame. The category
            // index and points are sent, for example Category=8&Score=25.
            sending = true;
            activity.queueRequest(new ApiRequest("post", "/v2/dice/games/" + game.getGameId() + "/turns",
                    "Category=" + selected + "&Score=" + points, new UserPrefs(activity)), true);
            show();
            activity.showAd();
        }
    }

    private void show() {
        boolean moving = canMove();
        for (int i = 0; i < 5; i++) {
            // Faces show only to the mover and only after a roll. The held state still marks the
            // buttons.
            diceButtons[i].setText(moving && rolls > 0 ? Integer.toString(dice[i]) : "");
            diceButtons[i].setEnabled(moving && rolls > 0);
            diceButtons[i].setSelected(held[i]);
        }
        rollButton.setEnabled(moving && rolls < 3);
        // Shows the rolls remaining, for example 2 after one roll.
        rollCount.setText(activity.getString(R.string.rolls_left, 3 - rolls));
        scoreButton.setEnabled(moving && selected >= 0);
        if (game == null) {
            return;
        }
        Player[] players = {game.getPlayer1(), game.getPlayer2()};
        for (int seat = 0; seat < 2; seat++) {
            names[seat].setText(players[seat].getName());
            int[] card = game.getScorecard(players[seat].getId());
            // Only the mover's column shows what each open category would score with the current
            // dice.
            boolean mover = moving && rolls > 0 && players[seat].getId() == game.getCurrentPlayerId();
            for (int row = 0; row < BONUS_ROW; row++) {
                TextView cell = cells[row][seat];
                boolean open = card[row] < 0;
                // Filled categories show their score. Open ones show the possible score in the
                // mover's column and stay blank in the other.
                cell.setText(!open ? Integer.toString(card[row]) : mover ? Integer.toString(Scoring.score(row, dice)) : "");
                cell.setTextColor(open ? activity.getResources().getColor(R.color.board_potential) : Color.WHITE);
                cell.setBackgroundColor(mover && row == selected ? Color.DKGRAY : Color.TRANSPARENT);
            }
            cells[BONUS_ROW][seat].setText(Integer.toString(Scoring.bonus(card)));
            cells[TOTAL_ROW][seat].setText(Integer.toString(players[seat].getScore()));
        }
        // Chooses player 1 if their id is the current one, and player 2 otherwise.
        Player current = game.getCurrentPlayerId() == players[0].getId() ? players[0] : players[1];
        if (game.isFinished()) {
            turnText.setText(R.string.game_over);
        } else if (game.isLocal()) {
            turnText.setText(activity.getString(R.string.players_turn, current.getName()));
        } else if (current.getId() == userId()) {
            turnText.setText(R.string.your_turn);
        } else {
            turnText.setText(activity.getString(R.string.waiting_for, current.getName()));
        }
    }
}
