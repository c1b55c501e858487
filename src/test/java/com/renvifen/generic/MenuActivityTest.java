/*
 * Drives MenuActivity's buttons against a GameServer started through StandIn. The click helpers
 * press a button on a set-up menu, wait until the menu finishes or a toast appears, and return the
 * next started intent, which can be null when only a toast came. The field menu keeps the activity
 * last used so tests can read it afterwards. Tests cover random matching with and without an
 * opponent, local games kept in GameList, the navigation buttons, and a queued request dropped
 * when its progress dialog is cancelled before binding.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Looper;

import com.renvifen.dice.Game;
import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiRequest;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private GameServer server;
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private Intent click(int button) throws Exception {
        return click(Robolectric.buildActivity(MenuActivity.class).setup(), button);
    }

    private Intent click(ActivityController<MenuActivity> controller, int button) throws Exception {
        menu = controller.get();
        menu.findViewById(button).performClick();
        // Either event ends the wait: a finishing menu has opened another screen, and a toast
        // carries an error instead.
        StandIn.waitFor(() -> menu.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void randomOpponentAfterComingBackFromRematchOpensTheNewOnlineGame() throws Exception {
        GameServer.User alice = StandIn.signIn("alice"), bob = server.addUser("bob", "b");
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        controller.get().findViewById(R.id.rematchButton).performClick();
        // The full pause-to-resume cycle checks that the random button still works once the menu
        // returns to the front.
        controller.pause().stop().restart().start().resume(); // Back from the rematch screen
        Intent board = click(controller, R.id.randomButton);

        // Each default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by chance.
        assertFalse(board.getBooleanExtra("com.renvifen.dice.local", true));
        JSONObject game = server.games.get(board.getLongExtra("com.renvifen.dice.gameId", 0));
        assertEquals(alice.id, game.getJSONObject("Player1").getLong("Id"));
        assertEquals(bob.id, game.getJSONObject("Player2").getLong("Id"));
    }

    @Test
    public void randomOpponentWithNobodyElseShowsTheServersError() throws Exception {
        StandIn.signIn("alice");
        click(R.id.randomButton);

        assertEquals("No opponent is available right now", ShadowToast.getTextOfLatestToast());
        assertTrue(server.games.isEmpty());
    }

    @Test
    public void cancellingTheProgressDropsARequestStillWaitingForTheService() throws Exception {
        // Built without setup, so the request submitted below stays in pendingRequests rather than
        // reaching the service.
        menu = Robolectric.buildActivity(MenuActivity.class).get(); // not yet bound
        MenuActivity.submitRequest(menu, ApiRequest.getGames(menu));
        assertEquals(1, menu.pendingRequests.size());
        // Cancelling the progress dialog and then idling the main looper, so its listeners run, is
        // what empties the queue.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.pendingRequests.isEmpty());
    }

    @Test
    public void localPlayOpensANewLocalGame() throws Exception {
        Intent board = click(R.id.localPlay);

        assertEquals(GameboardActivity.class.getName(), board.getComponent().getClassName());
        assertTrue(board.getBooleanExtra("com.renvifen.dice.local", false));
        Game game = new GameList(menu).getGame(board.getLongExtra("com.renvifen.dice.gameId", 0));
        assertNotNull(game);
        assertTrue(game.isLocal());
    }

    @Test
    public void theOtherButtonsOpenTheirScreensOrGoBack() throws Exception {
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // These are parallel arrays: the button at index i must open the screen named at index i,
        // compared with the class name that HomeActivityTest.opened returns.
        int[] buttons = {R.id.facebookButton, R.id.rematchButton, R.id.usernameButton};
        String[] screens = {"InviteFriendsActivity", "RematchActivity", "SearchUserActivity"};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals("com.renvifen.generic." + screens[i], HomeActivityTest.opened(menu));
        }
        menu.findViewById(R.id.cancelButton).performClick();
        assertTrue(menu.isFinishing());
    }
}
