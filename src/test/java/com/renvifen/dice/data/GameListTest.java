/*
 * Tests how GameList combines a locally created game with games received as server JSON.
 * GameServer is only constructed here, not started, and is used to build that JSON. Every read
 * goes through a new GameList, so everything checked must have been stored and not only held in
 * memory. Turn, opponent and winner checks are made from one player's side for three games: one
 * that player must move in, one the opponent must move in, and one the opponent won.
 */
package com.renvifen.dice.data;

import android.content.Context;

import com.renvifen.dice.Game;
import com.renvifen.dice.server.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsLocalAndFetchedGamesAndTellsWhoseTurnItIs() throws Exception {
        GameServer server = new GameServer();
        GameServer.User alice = server.addUser("alice", "a");
        GameServer.User bob = server.addUser("bob", "b");
        // The first user passed is the player expected to move, as the turn assertions below show.
        JSONObject aliceToMove = server.newGame(alice, bob);
        JSONObject bobToMove = server.newGame(bob, alice);
        // Adding WinnerId and CompletedDate to the returned JSON turns it into a finished game.
        JSONObject finished = server.newGame(alice, bob).put("WinnerId", bob.id).put("CompletedDate", GameServer.date(new java.util.Date()));

        GameList list = new GameList(app);
        Game local = list.createGame();
        list.setOnlineGames(new JSONArray().put(aliceToMove).put(bobToMove).put(finished));
        List<Game> games = new GameList(app).getGames(false);

        assertEquals(4, games.size());
        assertEquals(local, games.get(0));
        // The local game comes first, has game id -1 and can be found by its local id, while a
        // fetched game's server id finds nothing.
        assertEquals(-1, games.get(0).getGameId());
        assertTrue(games.get(0).isYourTurn(alice.id));
        assertEquals(local, new GameList(app).getGame(local.getId()));
        assertNull(new GameList(app).getGame(aliceToMove.getLong("Id")));

        Game mine = games.get(1), theirs = games.get(2), over = games.get(3);
        assertTrue(mine.isYourTurn(alice.id) && mine.isPlayerTurn(alice.id) && !mine.isTheirTurn(alice.id));
        assertTrue(theirs.isTheirTurn(alice.id) && !theirs.isYourTurn(alice.id));
        assertEquals(bob.id, theirs.getOpponentId(alice.id));
        assertTrue(over.isFinished());
        assertFalse(over.isYourTurn(alice.id) || over.isTheirTurn(alice.id) || over.isPlayerTurn(alice.id));
        assertEquals("bob", over.getWinner().getName());
        assertNull(mine.getWinner());
        // A bare Game built from the same id equals the fetched one, so equality is expected to
        // depend on the game id.
        assertEquals(new Game(bobToMove.getLong("Id")), theirs);
    }
}
