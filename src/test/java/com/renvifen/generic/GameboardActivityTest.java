/*
 * Robolectric tests of GameboardActivity playing local and online dice games. Before each test the
 * GameServer is started and APIService is bound; both are stopped after the test. Helpers open the
 * board with the loadGame intent, read text views and scorecard cells, play one turn and answer
 * the latest AlertDialog. In online tests the board talks to the server, and waitFor spins the
 * main looper until the board or the server's game JSON shows the change; a second user is then
 * signed in on the same device to open the game as the opponent. Game-over and rematch flows go
 * through GameOverActivity, and its result is passed back to the board by hand.
 */
package com.renvifen.generic;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.data.GameList;
import com.renvifen.dice.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Builds the intent the board expects (action loadGame, the local flag and the game id), and
     * setup() runs the board through create, start and resume.
     */
    private GameboardActivity open(long gameId, boolean local) {
        Intent intent = new Intent(app, GameboardActivity.class).putExtra("com.renvifen.dice.action", "loadGame")
                .putExtra("com.renvifen.dice.local", local).putExtra("com.renvifen.dice.gameId", gameId);
        return Robolectric.buildActivity(GameboardActivity.class, intent).setup().get();
    }

    private static String text(GameboardActivity board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    /** The scorecard's cell: row 0 holds the names, then the 13 categories, bonus and total. */
    private static String cell(GameboardActivity board, int row, int seat) {
        LinearLayout card = board.findViewById(R.id.scorecard);
        // Seat 0 is child 1 of the row, because child 0 is not a seat column.
        return ((TextView) ((LinearLayout) card.getChildAt(row)).getChildAt(seat + 1)).getText().toString();
    }

    private static void click(GameboardActivity board, int id) {
        assertTrue(board.findViewById(id).performClick());
    }

    /** Plays the mover's turn: one roll, then the category. Gives the points scored. */
    private static int play(GameboardActivity board, int category) {
        // A single roll, so the category scores whatever the dice show; the category's row is its
        // index plus one, because row 0 holds the names.
        click(board, R.id.rollButton);
        ((LinearLayout) board.findViewById(R.id.scorecard)).getChildAt(category + 1).performClick();
        // The seat is 0 when the current player is Player 1 and 1 otherwise; it is read before the
        // score button passes the turn on.
        int points = Integer.parseInt(cell(board, category + 1, board.getGameSession().getGame().getCurrentPlayerId()
                == board.getGameSession().getGame().getPlayer1().getId() ? 0 : 1));
        click(board, R.id.scoreButton);
        return points;
    }

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The challenge question is showing (the loading dialog may come first). */
    private boolean challenged() {
        // The loading dialog may be the latest dialog, so the message is compared instead of only
        // checking that a dialog exists.
        return ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.confirm_challenge).equals(dialogText());
    }

    private static void answer(int button) {
        // Clicks a button of the most recent dialog, and throws if no dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void localGameIsPlayedToTheGameOverScreenWithTheRightTotals() throws Exception {
        StandIn.signIn("alice");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertTrue(menu.findViewById(R.id.localPlay).performClick());
        // The board is built from the intent started by the menu's local-play button, so it loads
        // the new local game.
        Intent start = shadowOf(menu).getNextStartedActivity();
        GameboardActivity board = Robolectric.buildActivity(GameboardActivity.class, start).setup().get();
        long id = start.getLongExtra("com.renvifen.dice.gameId", -1);
        int[] totals = new int[2];
        int[] upper = new int[2];
        // 26 turns are 13 categories for each of two seats, taken in turn; for example, turn 5 is
        // seat 1 filling category 2.
        for (int turn = 0; turn < 26; turn++) {
            int seat = turn % 2;
            int category = turn / 2;
            assertEquals("Player " + (seat + 1) + "'s turn", text(board, R.id.turnText));
            if (turn == 0) {
                // a held die keeps its face; three rolls at most
                click(board, R.id.rollButton);
                String held = text(board, R.id.dice1);
                click(board, R.id.dice1);
                click(board, R.id.rollButton);
                click(board, R.id.rollButton);
                assertEquals(held, text(board, R.id.dice1));
                assertFalse(board.findViewById(R.id.rollButton).isEnabled());
                // Die 1 is clicked again so that it is no longer held before the turn is scored.
                board.findViewById(R.id.dice1).performClick();
            }
            int points = play(board, category);
            totals[seat] += points;
            // Categories 0 to 5 form the upper section, whose sum decides the bonus.
            upper[seat] += category < 6 ? points : 0;
        }
        for (int seat = 0; seat < 2; seat++) {
            // Adds 35 when the upper sum is at least 63 (an upper sum of 62 adds nothing); row 15
            // holds the total after the 13 categories and the bonus row.
            totals[seat] += upper[seat] >= 63 ? 35 : 0;
            assertEquals(Integer.toString(totals[seat]), cell(board, 15, seat));
        }
        // The board starts the game-over screen for a result, and the test expects Player1 to be
        // "Player 2", carrying seat 1's total, with seat 0's total as Player2Score.
        Intent over = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals("Player 2", over.getStringExtra("com.renvifen.dice.Player1"));
        assertEquals(totals[1], over.getIntExtra("com.renvifen.dice.Player1Score", -1));
        assertEquals(totals[0], over.getIntExtra("com.renvifen.dice.Player2Score", -1));
        // The finished state is read through a new GameList, so it must have been stored.
        assertTrue(new GameList(app).getGame(id).isFinished());
        // a local rematch opens a new local game on the board
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
        assertEquals(Integer.toString(totals[0]), ((TextView) screen.findViewById(R.id.player2Score)).getText().toString());
        screen.findViewById(R.id.gameOverRematch).performClick();
        // Robolectric does not deliver the result by itself, so the screen's result code is handed
        // to the board directly.
        shadowOf(board).receiveResult(over, shadowOf(screen).getResultCode(), null);
        Intent next = shadowOf(board).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("com.renvifen.dice.local", false));
        // The rematch must be a local game with an id different from that of the finished game.
        assertNotEquals(id, next.getLongExtra("com.renvifen.dice.gameId", id));
    }

    @Test
    public void aLocalForfeitReadsTheSameWhoeverIsSignedIn() throws Exception {
        assertEquals(1, StandIn.signIn("alice").id); // the id a local game's Player 1 once had
        GameboardActivity board = open(new GameList(app).createGame().getId(), true);
        click(board, R.id.forfeitButton);
        // Confirms the forfeit; the game-over screen then opens asynchronously, which is why the
        // test waits for it.
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> shadowOf(board).peekNextStartedActivityForResult() != null);
        Intent over = shadowOf(board).getNextStartedActivityForResult().intent;
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
        // The expected text is the plain game_over string, not a player's win line.
        assertEquals(app.getString(R.string.game_over), ((TextView) screen.findViewById(R.id.gameOverResult)).getText().toString());
    }

    /** Signs a user of the stand-in in on this device. */
    private static void signIn(GameServer.User user) throws Exception {
        // Writes the user's JSON plus session token straight into UserPrefs without a sign-in
        // request, so a second user can take over the device.
        new UserPrefs(RuntimeEnvironment.getApplication()).signIn(user.toJson().put("SessionToken", user.sessionToken));
    }

    @Test
    public void onlineTurnReachesTheServerAndTheOpponentSeesIt() throws Exception {
        GameServer.User bob = server.addUser("bob", "pw-bob");
        GameServer.User alice = StandIn.signIn("alice");
        long id = server.newGame(alice, bob).getLong("Id");
        final GameboardActivity board = open(id, false);
        // The online board loads asynchronously, and the turn text reads "Your turn" only after
        // the game has come from the server.
        StandIn.waitFor(() -> "Your turn".equals(text(board, R.id.turnText)));
        // Category 12 is the only category scored, so its points are also the player's whole
        // score.
        int points = play(board, 12);
        StandIn.waitFor(() -> "Waiting for bob".equals(text(board, R.id.turnText)));
        JSONObject game = server.games.get(id);
        // The server's game JSON must hold the points in Scorecard1 and in Player1's Score, give
        // the turn to bob, and queue a push of type 100 for him.
        assertEquals(points, game.getJSONArray("Scorecard1").getInt(12));
        assertEquals(points, game.getJSONObject("Player1").getInt("Score"));
        assertEquals(bob.id, game.getLong("CurrentPlayerId"));
        assertEquals(100, server.pushes.get(bob.id).get(0).getInt("Type"));

        // bob, challenged, accepts and sees alice's turn
        signIn(bob);
        final GameboardActivity bobs = open(id, false);
        StandIn.waitFor(() -> challenged());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting must mark the game as Accepted on the server and give bob the turn.
        StandIn.waitFor(() -> server.games.get(id).optBoolean("Accepted") && "Your turn".equals(text(bobs, R.id.turnText)));
        // Row 13 is category 12 and row 15 is the total, both in seat 0, which is alice's column.
        assertEquals(Integer.toString(points), cell(bobs, 13, 0));
        assertEquals(Integer.toString(points), cell(bobs, 15, 0));
    }

    @Test
    public void refusingAChallengeEndsTheGameWithoutTheGameOverScreen() throws Exception {
        GameServer.User alice = server.addUser("alice", "pw-alice");
        // alice challenges bob, who is signed in on the device, and refusing must end the game on
        // the server.
        long id = server.newGame(alice, StandIn.signIn("bob")).getLong("Id");
        GameboardActivity board = open(id, false);
        StandIn.waitFor(() -> challenged());
        answer(DialogInterface.BUTTON_NEGATIVE);
        StandIn.waitFor(() -> app.getString(R.string.challenge_refused).equals(dialogText()));
        // A Status and a CompletedDate show that the game has ended, yet no game-over screen is
        // started.
        assertEquals("refused challenge", server.games.get(id).getString("Status"));
        assertFalse(server.games.get(id).isNull("CompletedDate"));
        assertNull(shadowOf(board).getNextStartedActivityForResult());
    }

    @Test
    public void forfeitIsRefusedOnTheirTurnAndEndsTheGameOnYours() throws Exception {
        GameServer.User bob = server.addUser("bob", "pw-bob");
        GameServer.User alice = StandIn.signIn("alice");
        // Accepted is preset so that no challenge dialog appears, and bob moves first, so the
        // board waits for him.
        final JSONObject game = server.newGame(bob, alice).put("Accepted", true);
        final GameboardActivity board = open(game.getLong("Id"), false);
        StandIn.waitFor(() -> "Waiting for bob".equals(text(board, R.id.turnText)));
        click(board, R.id.forfeitButton);
        // On the opponent's turn the forfeit dialog carries forfeit_wrong_turn and only a positive
        // button.
        assertEquals(app.getString(R.string.forfeit_wrong_turn), dialogText());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        answer(DialogInterface.BUTTON_POSITIVE);

        // The turn is given to alice in the server's JSON directly, and the NEW_TURN action is
        // handed to the board so that it reloads the game.
        game.put("CurrentPlayerId", alice.id);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putLong("com.renvifen.dice.gameId", game.getLong("Id"));
        board.handleUnhandledAction("com.renvifen.dice.api.NEW_TURN", extras);
        StandIn.waitFor(() -> "Your turn".equals(text(board, R.id.turnText)));
        click(board, R.id.forfeitButton);
        assertEquals(app.getString(R.string.confirm_forfeit), dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.waitFor(() -> shadowOf(board).peekNextStartedActivityForResult() != null);
        Intent over = shadowOf(board).getNextStartedActivityForResult().intent;
        // The game-over intent must flag the user's forfeit, the server must record alice as the
        // forfeiter and bob as the winner, and the board must swap the forfeit button for rematch.
        assertTrue(over.getBooleanExtra("com.renvifen.dice.userForfeit", false));
        assertEquals(alice.id, game.getLong("ForfeitPlayerId"));
        assertEquals(bob.id, game.getLong("WinnerId"));
        assertEquals(View.VISIBLE, board.findViewById(R.id.rematchButton).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.forfeitButton).getVisibility());
    }

    @Test
    public void rematchFromTheGameOverScreenStartsANewGameWithTheOpponent() throws Exception {
        GameServer.User bob = server.addUser("bob", "pw-bob");
        GameServer.User alice = StandIn.signIn("alice");
        // A finished game that bob won with 30 points; opening it leads straight to the game-over
        // screen.
        JSONObject game = server.newGame(alice, bob).put("Status", "finished").put("WinnerId", bob.id)
                .put("CompletedDate", GameServer.date(new java.util.Date()));
        game.getJSONObject("Player2").put("Score", 30);
        long id = game.getLong("Id");
        final GameboardActivity board = open(id, false);
        StandIn.waitFor(() -> shadowOf(board).peekNextStartedActivityForResult() != null);
        Intent over = shadowOf(board).getNextStartedActivityForResult().intent;
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, over).setup().get();
        assertEquals("bob wins!", ((TextView) screen.findViewById(R.id.gameOverResult)).getText().toString());
        assertTrue(screen.findViewById(R.id.gameOverRematch).performClick());
        // The rematch result is handed to the board, which must create a second game on the server
        // and switch to that game.
        shadowOf(board).receiveResult(over, shadowOf(screen).getResultCode(), null);
        StandIn.waitFor(() -> server.games.size() == 2 && board.getGameSession().getGame().getGameId() != id);
        JSONObject rematch = server.games.get(board.getGameSession().getGame().getGameId());
        // bob is Player2 in the rematch, and the board shows that alice moves first.
        assertEquals(bob.id, rematch.getJSONObject("Player2").getLong("Id"));
        assertEquals("Your turn", text(board, R.id.turnText));
        assertEquals(View.VISIBLE, board.findViewById(R.id.forfeitButton).getVisibility());
    }
}
