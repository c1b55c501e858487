/*
 * Checks the user search screen against the StandIn server with alice signed in. The search helper
 * types a name into the field and presses the search button, and each test then waits for either a
 * started gameboard activity or an error dialog. A found user gets a new game with alice as first
 * player; an unknown name leaves the server without games.
 */
package com.renvifen.generic;

import android.content.Intent;

import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {
    private GameServer server;
    private GameServer.User alice;
    private SearchUserActivity screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
        alice = StandIn.signIn("alice");
        screen = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Goes through the button so the screen's own click handling runs rather than a direct call.
     */
    private void search(String name) {
        screen.usernameField.setText(name);
        screen.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void aFoundUserGetsANewGameThatOpensOnTheBoard() throws Exception {
        GameServer.User bob = server.addUser("bob", "b");
        // The search is typed as "Bob" while the user is "bob", so the lookup is expected to
        // ignore case.
        search("Bob");
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.renvifen.generic.GameboardActivity", board.getComponent().getClassName());
        assertEquals(1, server.games.size());
        JSONObject game = server.games.values().iterator().next();
        // The started board must open the very game the server created, matched by its id.
        assertEquals(game.getLong("Id"), board.getLongExtra("com.renvifen.dice.gameId", 0));
        assertEquals(alice.id, game.getJSONObject("Player1").getLong("Id"));
        assertEquals(bob.id, game.getJSONObject("Player2").getLong("Id"));
    }

    @Test
    public void anUnknownNameShowsTheInvalidUsernameTextAndStartsNothing() throws Exception {
        search("nobody");
        // A ProgressDialog also counts as an alert dialog here, so the wait skips it and ends only
        // on the message dialog.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(screen.getString(R.string.invalid_username),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.games.size());
        // No started activity means the failed search stays on this screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
