/*
 * Robolectric tests for TapjoyMediator.init: each starts with a fresh host activity on
 * UnityPlayer, no recorded messages and a connect that succeeds, then checks the Unity message,
 * the Tapjoy user id and how activity lifecycle calls reach Tapjoy.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;

import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TapjoyMediatorTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        Tapjoy.connectFails = false;
    }

    @Test
    public void initSetsUserTellsUnityAndForwardsActivityStartStop() {
        TapjoyMediator.init("sdkKey", "user7");

        assertEquals("user7", Tapjoy.getUserID());
        assertEquals(Collections.singletonList("AdsEventsListener.HandleTapjoyInitializationFinished()"), UnityPlayer.messages);

        // An activity started after init must open a Tapjoy session, and stopping it must close
        // that session, so init's forwarding covers activities started later.
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(Tapjoy.isSessionActive());
        next.pause().stop();
        assertFalse(Tapjoy.isSessionActive());
    }

    @Test
    public void connectFailureTellsUnityAndARetryForwardsEachActivityStartOnce() {
        Tapjoy.connectFails = true;

        TapjoyMediator.init("sdkKey", "user8");

        assertEquals(Collections.singletonList("AdsEventsListener.HandleTapjoyInitializationFailure()"), UnityPlayer.messages);

        Tapjoy.connectFails = false;
        TapjoyMediator.init("sdkKey", "user8");
        // The counter is reset only after the retried init, so it counts just the new activity's
        // start; a count of one means the failed init and the retry did not both forward it.
        Tapjoy.activityStarts = 0;
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(1, Tapjoy.activityStarts);
    }
}
