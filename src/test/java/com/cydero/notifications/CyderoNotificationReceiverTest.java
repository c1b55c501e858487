/*
 * Follows local notifications from scheduling, through the alarm, to the posted notification and
 * the events queued for Unity. UnitySupport schedules alarms whose pending intents carry the title
 * and extras, and records their ids in the CyderoPrefs store. CyderoNotificationReceiver later
 * builds the notification from the fired intent. Whether it is shown depends on the game activity,
 * set as UnityPlayer.currentActivity in setUp, being in the foreground, so tests pause and stop it
 * before an alarm fires.
 */
package com.cydero.notifications;

import android.app.*;
import android.content.*;
import android.os.*;

import com.cydero.unity.*;
import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CyderoNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager posted = shadowOf(manager);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private ActivityController<Activity> game;

    /**
     * Each test starts with Unity not ready and a resumed activity as the current Unity activity.
     */
    @Before
    public void setUp() throws Exception {
        UnityTesting.notReady();
        game = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = game.get();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("CyderoPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void scheduleRecordsAlarmsAndClearCancelsThem() {
        // Extras are given as two parallel arrays, with keys and values matched by index.
        UnitySupport.scheduleLocalPushNotificationWithExtras("Roll!", 60, new String[] {"apex"}, new String[] {"7"});
        // Spaces the two schedules apart in time; both end up as separate entries in ScheduledIds.
        SystemClock.sleep(5);
        UnitySupport.scheduleLocalPushNotification("Again", 120);
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // The next alarm is the 60-second one; its intent carries the title Dice and each extra
        // under an APP_EXTRA: prefix.
        assertEquals("Dice 7", fired.getStringExtra("Title") + " " + fired.getStringExtra("APP_EXTRA:apex"));
        assertEquals(2, prefs().getString("ScheduledIds", "").split(",").length);
        // The clear below also removes this directly created notification, not only the scheduled
        // ones.
        CyderoNotificationReceiver.createNotification(app, "T", "M", "{}", false, null, false);

        // Clearing cancels every recorded alarm, removes posted notifications and deletes the
        // ScheduledIds key.
        UnitySupport.clearLocalPushNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, posted.size());
        assertFalse(prefs().contains("ScheduledIds"));
    }

    @Test
    public void firedAlarmIsPostedWithDeepLinkAndChannel() {
        // The channel has to exist before the alarm fires so the notification can be posted on it
        // by id.
        manager.createNotificationChannel(new NotificationChannel("games", "Games", NotificationManager.IMPORTANCE_DEFAULT));
        UnitySupport.scheduleLocalPushNotificationWithExtras("Your turn", 0,
                new String[] {"apex", "uriDeepLink", "channelId"}, new String[] {"7", "dice://game/3", "games"});
        // Moving the game to the background lets the fired alarm post a notification.
        game.pause().stop();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Runs the main looper so the work the receiver put there finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = posted.getAllNotifications().get(0);
        assertEquals("Your turn", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("games", shown.getChannelId());
        assertEquals("dice://game/3", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // The local notification also queued a received event that carries its extras and
        // notification_type local.
        PendingEventManager.sendPendingEvents();
        String event = UnityPlayer.messages.get(0);
        assertTrue(event.startsWith("CyderoPlatform.HandleNativeNotificationReceived(")
                && event.contains("\"apex\":\"7\"") && event.contains("\"notification_type\":\"local\""));
    }

    @Test
    public void foregroundLocalIsNotPostedButCountsTowardsTheSummary() {
        // Each intent is marked local; the first arrives with the game in the foreground and is
        // not posted, and the game is then sent to the background.
        for (String message : asList("one", "two", "three", "four")) {
            SystemClock.sleep(5);
            new CyderoNotificationReceiver().onReceive(app, new Intent().putExtra("Title", "Dice")
                    .putExtra("Message", message).putExtra("IsLocalNotif", true));
            if (message.equals("one")) {
                assertEquals(0, posted.size());
                game.pause().stop();
            }
        }
        // Notification 0 is the summary, and it counts all four messages, including the unposted
        // first one, as four lines and "You have 4 unread messages".
        Notification summary = posted.getNotification(0);
        assertEquals("You have 4 unread messages", summary.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals(4, summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
    }

    @Test
    public void unityReadyFlushesEventsAndCreatesTheChannels() {
        PendingEventManager.addEventsForUnity("Queued", "1");
        CyderoNotificationReceiver.setNotificationSoundEnabled(false);
        // Marking Unity ready sends the queued event and creates both channels; because sound was
        // turned off first, the local channel has no sound and the setting is saved.
        CyderoNotificationReceiver.setUnityReady();
        assertEquals(asList("CyderoPlatform.Queued(1)"), UnityPlayer.messages);
        assertFalse(prefs().getBoolean("NotifSoundsEnabled", true));
        assertEquals("Reminders", manager.getNotificationChannel("cydero_local").getName().toString());
        assertNull(manager.getNotificationChannel("cydero_local").getSound());
        assertEquals("Game updates", manager.getNotificationChannel("cydero_remote").getName().toString());
        // Turns sound back on, since the setting is kept in prefs and would carry into later
        // tests.
        CyderoNotificationReceiver.setNotificationSoundEnabled(true);
    }
}
