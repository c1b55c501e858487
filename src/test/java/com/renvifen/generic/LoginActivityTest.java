/*
 * Checks LoginActivity against a GameServer started through StandIn. The signIn helper opens the
 * screen, types the name and password and presses the login button, and each test then waits for
 * the outcome. A correct password finishes the screen, opens HomeActivity and leaves the user's
 * id, session token, name and email in UserPrefs. A wrong password re-enables the button, shows
 * the server's message in a toast and leaves the stored user id empty.
 */
package com.renvifen.generic;

import android.widget.EditText;

import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private static LoginActivity signIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void signsInStoresTheUserAndOpensHome() throws Exception {
        GameServer.User alice = server.addUser("alice", "pw");
        final LoginActivity login = signIn("alice", "pw");
        // Sign-in completes in the background, and a finishing activity marks success.
        StandIn.waitFor(login::isFinishing);

        assertEquals(HomeActivity.class.getName(), HomeActivityTest.opened(login));
        UserPrefs prefs = new UserPrefs(login);
        assertEquals(Long.toString(alice.id), prefs.getUserId());
        assertEquals(alice.sessionToken, prefs.getSessionToken());
        assertEquals("alice", prefs.getName());
        // The email comes from the server's record for alice; addUser was given only her name and
        // password.
        assertEquals("alice@dice.test", prefs.getEmail());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessage() throws Exception {
        server.addUser("alice", "pw");
        final LoginActivity login = signIn("alice", "wrong");
        // On a refused attempt the screen stays open, so the login button being enabled again is
        // what ends the wait.
        StandIn.waitFor(() -> login.loginButton.isEnabled());

        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", new UserPrefs(login).getUserId());
    }
}
