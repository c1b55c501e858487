/*
 * Robolectric tests for OfferwallTapjoyMediator, steering TJPlacement through its static noFill
 * and requestError fields, which setUp resets, and reading the ordered messages UnityPlayer
 * records. Loading, availability and showing are checked together in each test.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import android.app.Activity;

import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTapjoyMediatorTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        TJPlacement.noFill = false;
        TJPlacement.requestError = null;
    }

    @Test
    public void loadThenShowSendsOfferwallEvents() {
        OfferwallTapjoyMediator.loadOfferWall("offerwall");
        // A successful load makes the offerwall available; showing it makes it unavailable again
        // and sends shown and then finished after ready.
        assertTrue(OfferwallTapjoyMediator.isOfferwallAvailable());

        OfferwallTapjoyMediator.showOfferWall();

        assertFalse(OfferwallTapjoyMediator.isOfferwallAvailable());
        assertEquals(Arrays.asList(
                "AdsEventsListener.HandleOfferWallReady()",
                "AdsEventsListener.HandleOfferWallShown()",
                "AdsEventsListener.HandleOfferWallFinished()"), UnityPlayer.messages);
    }

    @Test
    public void loadFailureSendsNoFillOrReason() {
        // noFill alone yields a NO_FILL failure; it is cleared before the second load so only
        // requestError applies there.
        TJPlacement.noFill = true;
        OfferwallTapjoyMediator.loadOfferWall("offerwall");
        assertFalse(OfferwallTapjoyMediator.isOfferwallAvailable());
        TJPlacement.noFill = false;
        // A request error with code 500 is reported as UNSPECIFIED, not as its code or its
        // message.
        TJPlacement.requestError = new TJError(500, "server error");
        OfferwallTapjoyMediator.loadOfferWall("offerwall");

        assertFalse(OfferwallTapjoyMediator.isOfferwallAvailable());
        assertEquals(Arrays.asList(
                "AdsEventsListener.HandleOfferwallLoadFailed(NO_FILL)",
                "AdsEventsListener.HandleOfferwallLoadFailed(UNSPECIFIED)"), UnityPlayer.messages);
    }
}
