/*
 * Feeds a push token and data messages into CyderoFirebaseMessagingService. It checks what the
 * service posts to the notification manager and what it queues for Unity. setUp marks Unity not
 * ready, so the token and the received messages are held until setUnityReady sends them as
 * UnityPlayer messages.
 */
package com.cydero.notifications;

import android.app.*;
import android.os.SystemClock;

import com.cydero.unity.UnityTesting;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CyderoFirebaseMessagingServiceTest {

    private final ShadowNotificationManager notifications =
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    private CyderoFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        UnityTesting.notReady();
        service = Robolectric.setupService(CyderoFirebaseMessagingService.class);
    }

    /**
     * Takes alternating keys and values, so an odd number of strings would fail on the missing
     * value; the short sleep puts each push at a later clock time.
     */
    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        SystemClock.sleep(5);
        service.onMessageReceived(new RemoteMessage(data, "body"));
    }

    /**
     * Collects title:text pairs, so two notifications with the same title and text count once.
     */
    private Set<String> posted() {
        Set<String> texts = new HashSet<>();
        for (Notification n : notifications.getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TITLE) + ":" + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    @Test
    public void newTokenIsKeptAndQueuedForUnity() {
        service.onNewToken("tok");
        assertEquals("tok", CyderoFirebaseMessagingService.getPushToken());
        CyderoFirebaseMessagingService.setUnityReady();
        assertEquals(asList("CyderoPlatform.HandleNativePushTokenReceived(tok)"), UnityPlayer.messages);
    }

    @Test
    public void dataPushesReachUnityAndArePostedByTheirRules() {
        // A JSON Message payload is posted with its Title and AndroidText, and its Text goes
        // unused; a plain title/body push is posted as it is, and an empty push posts nothing.
        push("Message", "{\"Title\":\"Dice\",\"AndroidText\":\"Your turn\",\"Text\":\"x\"}");
        push("title", "Match", "body", "You won");
        push();
        assertEquals(new HashSet<>(asList("Dice:Your turn", "Match:You won")), posted());

        // With an activity now in the foreground, a plain push is no longer posted, but the
        // support push still is, with the fixed text "New message from Support" under the app
        // name.
        Robolectric.buildActivity(Activity.class).setup();
        push("title", "Hidden", "body", "in game");
        push("origin", "helpshift", "app_name", "Dice");
        assertTrue(posted().contains("Dice:New message from Support") && posted().size() == 3);

        CyderoFirebaseMessagingService.setUnityReady();
        // Four of the five pushes were queued for Unity, and the fourth is a notification-received
        // event.
        assertEquals(4, UnityPlayer.messages.size());
        assertTrue(UnityPlayer.messages.get(3).startsWith("CyderoPlatform.HandleNativeNotificationReceived("));
    }
}
