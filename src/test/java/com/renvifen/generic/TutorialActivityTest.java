/*
 * Walks the tutorial activity through its scripted steps in Robolectric, with the StandIn server
 * behind it. Most steps go through tap, which clicks a view and runs the main looper on for 3.5
 * seconds so step animations and delays finish. It then checks tutorial.stepName, the step the
 * activity is on. The full walk ends on the menu, where the random button creates a server game
 * for the signed-in alice; the other tests cover skip from the start screen and cancel from the
 * menu step. setUp waits until the skip button has its listener before any test taps.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private GameServer server;
    private ActivityController<TutorialActivity> controller;
    private TutorialActivity tutorial;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.bind();
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        tutorial = controller.get();
        StandIn.waitFor(() -> tutorial.skipButton != null && tutorial.skipButton.hasOnClickListeners());
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    /** Taps v, lets the step's animations and delays run out, and checks the step it led to. */
    private void tap(View v, String step) {
        // The overlay layout is exempt from the shown check; every other tapped view must be
        // visible.
        assertTrue(v.isShown() || v == tutorial.overlayLayout);
        // performClick returns true only when a click listener ran, so a tap on an unwired view
        // fails here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(step, tutorial.stepName);
    }

    private void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch at 10, 10 inside the view; down and up are sent as separate calls.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void tappingThroughEveryStepEndsInARandomGame() throws Exception {
        GameServer.User alice = StandIn.signIn("alice");
        // bob exists so that another user is on the server when the random game is made at the
        // end.
        server.addUser("bob", "pw-bob");

        tap(tutorial.backButton, "lets Roll");
        tap(tutorial.rollButton, "5 kind");
        tap(tutorial.overlayLayout, "scroll");
        assertTrue(tutorial.highlightView.isShown());
        // The scroll step waits for the user's own scroll: a scroll by 20 followed by a touch down
        // and up stands in for a drag.
        tutorial.scrollView.scrollTo(0, 20);
        touch(tutorial.scrollView, MotionEvent.ACTION_DOWN);
        touch(tutorial.scrollView, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("select 5 kind", tutorial.stepName);
        // The step scrolls on from where the user left it, to two rows above the dice.
        tutorial.scrollView.computeScroll();
        int[] score = new int[2];
        int[] dice = new int[2];
        tutorial.targetScoreView.getLocationInWindow(score);
        tutorial.diceLayout.getLocationInWindow(dice);
        // Example: with the dice at y 800 and rows 60 high, the score row must sit at y 680.
        assertEquals(dice[1] - 2 * tutorial.targetScoreView.getHeight(), score[1]);
        tap(tutorial.targetScoreView, "play 5 kind");
        assertEquals("50", tutorial.targetScoreView.getText().toString());
        tap(tutorial.scoreButton, "play 5 kind");
        assertEquals("50", tutorial.bonusText.getText().toString());
        // Once the score is played, the button is disabled so it cannot be pressed again in that
        // turn.
        assertFalse(tutorial.scoreButton.isEnabled());
        tap(tutorial.overlayLayout, "buddy turn");
        tap(tutorial.overlayLayout, "your turn");
        tap(tutorial.rollButton, "1st straight roll");
        tap(tutorial.diceButtons[0], "1st straight roll");
        tap(tutorial.diceButtons[1], "1st straight roll");
        // The first two dice taps left the step unchanged; only the third moves the tutorial on to
        // roll again.
        tap(tutorial.diceButtons[2], "roll again");
        tap(tutorial.rollButton, "almost straight");
        tap(tutorial.diceButtons[4], "third roll");
        tap(tutorial.rollButton, "select straight");
        tap(tutorial.straightScoreView, "play straight");
        assertEquals("40", tutorial.straightScoreView.getText().toString());
        tap(tutorial.scoreButton, "finish gameplay");
        // The home and new game taps keep the step name and only switch which container is shown.
        tap(tutorial.homeButton, "finish gameplay");
        assertTrue(tutorial.homeContainer.isShown());
        tap(tutorial.findViewById(R.id.buttonNewGame), "finish gameplay");
        assertTrue(tutorial.menuContainer.isShown());

        // Pausing and resuming here means the menu must still answer after the activity comes
        // back.
        controller.pause().resume();
        tutorial.findViewById(R.id.randomButton).performClick();
        // The random game is made on the server, so the test waits until the tutorial finishes and
        // hands over to the board.
        StandIn.waitFor(() -> tutorial.isFinishing());
        Intent board = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(GameboardActivity.class.getName(), board.getComponent().getClassName());
        long gameId = board.getLongExtra("com.renvifen.dice.gameId", 0);
        assertEquals(alice.id, server.games.get(gameId).getJSONObject("Player1").getLong("Id"));
    }

    @Test
    public void skipOnTheStartScreenGoesHomeAtOnce() {
        tutorial.skipButton.performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // Skip hides its own button at once.
        assertEquals(View.INVISIBLE, tutorial.skipButton.getVisibility());
        // While it ends, nothing below the touch overlay takes a touch.
        assertTrue(tutorial.touchOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void cancelOnTheMenuStepEndsAfterTheBoxFades() {
        // Jumps straight to the menu step by setting the step name and calling the static step
        // method, without walking the earlier steps.
        tutorial.stepName = "finish gameplay";
        TutorialActivity.showClickMenuStep(tutorial);
        tap(tutorial.findViewById(R.id.plusButton), "finish gameplay");
        tutorial.findViewById(R.id.cancelButton).performClick();
        // Cancel does not end the tutorial at once; it ends only after the box has faded, within
        // the 1000 ms idled below.
        assertFalse(tutorial.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(tutorial.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }
}
