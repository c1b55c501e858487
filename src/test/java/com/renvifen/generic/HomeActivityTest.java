package com.renvifen.generic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greystripe.android.sdk.GSSDK;
import com.mopub.mobileads.MoPubView;
import com.renvifen.dice.R;
import com.renvifen.dice.api.StandIn;
import com.renvifen.dice.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
    }

    @After
    public void tearDown() throws Exception {
        // customEvent and noFill are static, so they are reset here to keep one test's banner
        // setup out of the next test.
        MoPubView.customEvent = null;
        GSSDK.noFill = false;
        StandIn.stop();
    }

    private HomeActivity signedInHome() throws Exception {
        GameServer.User alice = StandIn.signIn("alice"), bob = server.addUser("bob", "b");
        // The first user passed is the player to move, which gives one game for each section.
        server.newGame(alice, bob);
        server.newGame(bob, alice);
        server.newGame(bob, alice).put("WinnerId", bob.id).put("CompletedDate", GameServer.date(new java.util.Date()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The fetch runs asynchronously, and two children in the game-over section mean the
        // fetched games have been laid out.
        StandIn.waitFor(() -> ((LinearLayout) home.findViewById(R.id.gameOverLayout)).getChildCount() == 2);
        return home;
    }

    static String opened(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String row(HomeActivity home, int id) {
        LinearLayout layout = home.findViewById(id);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(2, layout.getChildCount());
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }

    @Test
    public void withoutLoginOpensLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), opened(home));
    }

    @Test
    public void fetchesGamesIntoSectionsAndOpensARow() throws Exception {
        HomeActivity home = signedInHome();
        assertTrue(home.bound);
        // Each row reads player one, the two scores, then player two; a finished row is prefixed
        // with the winner's name.
        assertEquals("alice  0 - 0  bob", row(home, R.id.yourTurnLayout));
        assertEquals("bob  0 - 0  alice", row(home, R.id.theirTurnLayout));
        assertEquals("bob won:  bob  0 - 0  alice", row(home, R.id.gameOverLayout));

        ((LinearLayout) home.findViewById(R.id.theirTurnLayout)).getChildAt(1).performClick();
        Intent board = shadowOf(home).getNextStartedActivity();
        assertEquals(GameboardActivity.class.getName(), board.getComponent().getClassName());
        // The id is taken as the second key of server.games, which the test expects to be the game
        // bob moves first in, the one shown in the clicked row.
        assertEquals(server.games.keySet().toArray()[1], board.getLongExtra("com.renvifen.dice.gameId", 0));
        assertFalse(board.getBooleanExtra("com.renvifen.dice.local", true));
    }

    @Test
    public void buttonsOpenTheirScreensAndTheRefusedLicenceClosesHome() throws Exception {
        HomeActivity home = signedInHome();
        // With a signed-in user, the not_licensed dialog is already showing once home has been set
        // up.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.not_licensed), shadowOf(refused).getMessage().toString());

        // buttons and screens are paired by index, and both buttonNewGame and plusButton lead to
        // MenuActivity.
        int[] buttons = {R.id.buttonNewGame, R.id.plusButton, R.id.buttonBonusRolls, R.id.inviteButton, R.id.settingsButton, R.id.infoButton};
        String[] screens = {"MenuActivity", "MenuActivity", "InviteBonusRollsActivity", "InviteFriendsActivity", "PreferencesActivity", "HelpActivity"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals("com.renvifen.generic." + screens[i], opened(home));
        }
        // Pressing back must neither dismiss the licence dialog nor close home; only the dialog's
        // positive button finishes home.
        refused.onBackPressed();
        assertTrue(refused.isShowing());
        assertFalse(home.isFinishing());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> home.isFinishing());
    }

    @Test
    public void deepLinkOpensTheGameAndIgnoresABadId() throws Exception {
        StandIn.signIn("alice");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // A gameId that is not a number must start nothing, while a numeric one opens the board
        // with that id even though no game 7 exists.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dice://game?gameId=x7")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dice://game?gameId=7")));
        Intent board = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GameboardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(7, board.getLongExtra("com.renvifen.dice.gameId", 0));
    }

    @Test
    public void greystripeTakesTheBannerAndGivesItBackWhenItFails() throws Exception {
        StandIn.signIn("alice");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setting customEvent makes the next loadAd hand the banner to gsBanner; with noFill set,
        // gsBanner turns invisible and bannerView is shown again.
        MoPubView.customEvent = "greystripeCustomEvent";
        home.bannerView.loadAd();
        assertEquals(View.VISIBLE, home.gsBanner.getVisibility());
        assertEquals(View.GONE, home.bannerView.getVisibility());

        GSSDK.noFill = true;
        home.bannerView.loadAd();
        assertEquals(View.INVISIBLE, home.gsBanner.getVisibility());
        assertEquals(View.VISIBLE, home.bannerView.getVisibility());
    }
}
