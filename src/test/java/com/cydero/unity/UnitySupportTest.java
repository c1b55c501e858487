/*
 * Covers UnitySupport and PendingEventManager, which hold messages for Unity in a queue until the
 * platform is marked ready and then send new ones at once. setUp resets that readiness flag and
 * the queue through UnityTesting, because both are static and shared across tests. Other tests
 * cover the background lookup of the advertising id and the system dialog shown over
 * DiceUnityActivity.
 */
package com.cydero.unity;

import android.app.*;
import android.os.Looper;
import android.view.View;

import com.cydero.diceunity.*;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitySupportTest {

    @Before
    public void setUp() throws Exception {
        UnityTesting.notReady();
    }

    @Test
    public void adInfoIsRetrievedOnTheBackgroundThread() throws Exception {
        UnitySupport.retrieveGlobalGoogleAdInfo(Robolectric.buildActivity(Activity.class).get());
        // The id is filled in on another thread, so this polls up to 250 times at 20 ms, about
        // five seconds, while it is still empty.
        for (int i = 0; i < 250 && "".equals(UnitySupport.getGAID()); i++) Thread.sleep(20);
        // 36 characters is the length of a UUID string.
        assertEquals(36, UnitySupport.getGAID().length());
        assertFalse(UnitySupport.getLATEnabled() || UnitySupport.getGaidFailureReason() != null);
    }

    @Test
    public void eventsQueueUntilSentAndGoAtOnceWhenReady() {
        assertTrue(UnitySupport.isUnity());
        PendingEventManager.addMessagingEventsForUnity("M", "1");
        PendingEventManager.addEventsForUnity("P", "2");
        // Until the queue is sent, nothing reaches Unity.
        assertTrue(UnityPlayer.messages.isEmpty());
        PendingEventManager.sendPendingEvents();
        // The second send finds nothing left, so each event arrives once, and platform events come
        // before messaging events whatever order they were added in.
        PendingEventManager.sendPendingEvents();
        assertEquals(asList("CyderoPlatform.P(2)", "CyderoMessagingPlatform.M(1)"), UnityPlayer.messages);

        UnityPlayer.messages.clear();
        // Once the platform is ready, an added event is sent at once, in call order with direct
        // sends.
        UnitySupport.setCyderoPlatformReady();
        PendingEventManager.addMessagingEventsForUnity("M", "3");
        UnityInterface.invokeSendMessage("Obj", "Method", "4");
        assertEquals(asList("CyderoMessagingPlatform.M(3)", "Obj.Method(4)"), UnityPlayer.messages);
    }

    @Test
    public void systemDialogLeavesOutAnEmptyButtonAndReportsTheChoice() {
        Robolectric.buildActivity(DiceUnityActivity.class).setup();
        UnityPlayer.messages.clear();
        // An empty negative label hides that button.
        UnitySupport.showSystemDialog("Title", "Body", "Yes", "", "p");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work runs on the main looper and its events are queued, so both the looper
        // and the queue must be flushed before checking.
        shadowOf(Looper.getMainLooper()).idle();
        PendingEventManager.sendPendingEvents();
        // Compared as sets because the display and click events may arrive in either order.
        assertEquals(new HashSet<>(asList("CyderoMessagingPlatform.OnSystemDialogDisplay(p)",
                "CyderoMessagingPlatform.OnSystemDialogPositiveAction(p)")), new HashSet<>(UnityPlayer.messages));
    }
}
