/*
 * Checks the rematch screen: it lists the signed-in player's past opponents with their current
 * game counts, and a tap creates a new game against that opponent and opens it. All data is seeded
 * on the StandIn server and in the local GameList before the screen is built.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.data.GameList;
import com.renvifen.dice.server.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RematchActivityTest {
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

    @Test
    public void listsPastOpponentsWithTheirCurrentGamesAndATapStartsTheRematch() throws Exception {
        GameServer.User alice = StandIn.signIn("alice");
        GameServer.User bob = server.addUser("bob", "b");
        // carol has no game with alice, so she must not appear in the list.
        server.addUser("carol", "c");
        // A finished game that bob won makes bob a past opponent.
        server.newGame(bob, alice).put("WinnerId", bob.id).put("CompletedDate", GameServer.date(new Date()));
        JSONObject onGoing = server.newGame(alice, bob);
        // The ongoing game is placed in the local list of online games, which the row's current
        // game count is expected to reflect.
        new GameList(RuntimeEnvironment.getApplication()).setOnlineGames(new JSONArray().put(onGoing));
        new GameList(RuntimeEnvironment.getApplication()).createGame(); // a local game counts against nobody

        RematchActivity screen = Robolectric.buildActivity(RematchActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.rematchList);
        // One row only: bob, while carol and the local game add none.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Current games: 1 (your turn in 1)", ((TextView) row.findViewById(R.id.currentGames)).getText().toString());

        list.performItemClick(row, 0, bob.id);
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent board = shadowOf(screen).getNextStartedActivity();
        // Three games: the finished one, the ongoing one and the rematch just created.
        assertEquals(3, server.games.size());
        JSONObject rematch = server.games.get(board.getLongExtra("com.renvifen.dice.gameId", 0));
        // bob is the second player of the rematch, so the signed-in alice starts it as first
        // player.
        assertEquals(bob.id, rematch.getJSONObject("Player2").getLong("Id"));
    }
}
