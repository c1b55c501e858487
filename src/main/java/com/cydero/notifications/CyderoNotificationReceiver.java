package com.cydero.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cydero.unity.UnityActivityManager;
import com.cydero.sdk.R;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.StackingNotifications;
import com.cydero.unity.UnitySupport;
import com.cydero.utils.CyderoBitmapUtil;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives scheduled local notification broadcasts and posts them to the notification drawer.
 */
public class CyderoNotificationReceiver extends BroadcastReceiver {
    /////
    // SETUP CONSTANTS
    private static final String INTENT_ACTION = CyderoNotificationReceiver.class.getCanonicalName();
    /**
     * These are resource names looked up at runtime, not resource ids.
     */
    private static final String DEFAULT_NOTIFICATIONS_SOUND_RESOURCE_NAME = "cydero_notification";
    private static final String DEFAULT_NOTIFICATIONS_ICON_RESOURCE_NAME = "notifications_icon";
    private static final String DEFAULT_NOTIFICATIONS_RESOURCE_STRING = "notification_you_have_unread_messages";
    private static final String DEFAULT_NOTIFICATIONS_RESOURCE_LOCAL_CHANNEL_NAME = "sp_notification_local_channel_name";
    private static final String DEFAULT_NOTIFICATIONS_RESOURCE_REMOTE_CHANNEL_NAME = "sp_notification_remote_channel_name";

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //          NOTIFICATION CHANNEL
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String LOCAL_NOTIFICATION_CHANNEL = "cydero_local";
    public static final String REMOTE_NOTIFICATION_CHANNEL = "cydero_remote";

    /**
     * Every notification built here joins this group, local or remote, so the summary covers all
     * of them.
     */
    private static final String GROUP_LOCAL_NOTIF = "GroupLocalNotif";

    private static String notificationsIconResourceName;
    private static String notificationsSoundResourceName;

    /////
    // MORE CONSTANTS
    private static String TAG = "SP-NotificationReceiver";

    private static final String CYDERO_PREFS_NAME = "CyderoPrefs";
    private static final String NOTIF_SOUNDS_KEY = "NotifSoundsEnabled";
    private static final String SCHEDULED_IDS_KEY = "ScheduledIds";
    private static final String ID_SEPARATOR = ",";

    private static final String INTENT_EXTRA_DATA_PREFIX = "APP_EXTRA:";
    private static final String INTENT_TITLE_KEY = "Title";
    private static final String INTENT_MESSAGE_KEY = "Message";
    /**
     * The same key marks the scheduled alarm intent and the launch intent given to the app.
     */
    private static final String INTENT_LOCAL_NOTIF_KEY = "IsLocalNotif";

    private static final String PAYLOAD_DEEP_LINK = "uriDeepLink";
    private static final String PAYLOAD_CHANNEL_ID = "channelId";

    private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED = "HandleNativeNotificationReceived";

    /**
     * Both flags live only for the process. ensurePrefsLoaded restores the stored value after a
     * restart.
     */
    private static boolean arePrefsLoaded = false;
    private static boolean isNotificationSoundEnabled = true;
    private static Gson gson;

    /**
     * Reads the sound flag from preferences at most once per process. After that the in-memory
     * value is used.
     */
    private static void ensurePrefsLoaded(Context context) {
        if (!arePrefsLoaded) {
            // Sound is on unless the user has turned it off.
            isNotificationSoundEnabled = context.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(NOTIF_SOUNDS_KEY, true);
            arePrefsLoaded = true;
        }
    }

    public static int getNotificationIconResId(@NonNull Context context) {
        // This is hardcoded to R.drawable.notifications_icon
        return R.drawable.notifications_icon;
    }

    public static void setNotificationsIconResourceName(String notificationsIconResourceName) {
        CyderoNotificationReceiver.notificationsIconResourceName = notificationsIconResourceName;
    }

    public static void setNotificationsSoundResourceName(String notificationsSoundResourceName) {
        CyderoNotificationReceiver.notificationsSoundResourceName = notificationsSoundResourceName;
    }

    public static Uri getNotificationSoundUri(Context context) {
        int identifier = R.raw.cydero_notification;

        if (identifier > 0) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + identifier);
        }

        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////
    // CONFIGURE SETTINGS
    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * When unity is ready, send all the pending events and create the notification channels.
     */
    public static void setUnityReady() {
        // Needs UnityPlayer.currentActivity to be set. Pending events go out before the channels
        // are created.
        ensurePrefsLoaded(UnityPlayer.currentActivity);
        PendingEventManager.sendPendingEvents();

        createNotificationChannels(UnityPlayer.currentActivity);
    }

    private static void createNotificationChannels(Context activity) {
        // Create the Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Default Channels
            Resources resources = activity.getResources();
            int localChannelName = resources.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_LOCAL_CHANNEL_NAME, "string", activity.getPackageName());
            int remoteChannelName = resources.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_REMOTE_CHANNEL_NAME, "string", activity.getPackageName());

            // getIdentifier returns 0 when the app defines no such string. The English names are
            // then used.
            String localName = localChannelName != 0 ? resources.getString(localChannelName) : "Local notifications";
            String remoteName = remoteChannelName != 0 ? resources.getString(remoteChannelName) : "Remote notifications";

            CyderoNotificationChannel local = new CyderoNotificationChannel(LOCAL_NOTIFICATION_CHANNEL, localName);
            CyderoNotificationChannel remote = new CyderoNotificationChannel(REMOTE_NOTIFICATION_CHANNEL, remoteName);

            // The defaults are created first. A custom channel with the same id then reaches the
            // system as a second create call for an existing channel, and the system does not
            // change that channel's importance or sound.
            createNotificationChannel(activity, local, notificationManager);
            createNotificationChannel(activity, remote, notificationManager);

            // Create custom defined Channels
            configureNotificationChannels(activity, notificationManager);
        }
    }

    public static void setNotificationSoundEnabled(boolean isActive) {
        isNotificationSoundEnabled = isActive;

        SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // apply writes asynchronously, but the in-memory flag is already updated.
        ed.putBoolean(NOTIF_SOUNDS_KEY, isActive).apply();

        // Marking the flag as loaded stops a later ensurePrefsLoaded from overwriting this value
        // with a read from preferences.
        arePrefsLoaded = true;
    }
    //////////////////////////////////////////////////////////////////////////////////



    /////////////////////////////////////////////////////////////////////////////////
    // SCHEDULE NOTIFICATIONS
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Schedules a local notification in a specific amount of time with the specified title and message with additional extras that will be packaged as JSON
     * @param title The title of the notification.
     * @param message The content of the notification.
     * @param intervalSeconds The time to wait for the notification to happen.
     * @param addAppStartedFlag Flag stored as the local notification flag of the intent.
     */
    public static void scheduleNotificationWithExtras(String title, String message, int intervalSeconds, boolean addAppStartedFlag, String[] jsonExtraKeys, String jsonExtraValues[]) {
        Activity currentActivity = null;

        if (UnitySupport.isUnity()) {
            currentActivity = UnityPlayer.currentActivity;
        } else {
            // This is most likely called from a non-Unity app, which may manually set it's current activity to a Cydero instance.
            // Lets get it now for use in the scheduled notification event.
            currentActivity = UnityActivityManager.getInstance().getCurrentActivity();
        }

        // Without a current activity nothing is scheduled and nothing is recorded.
        if (currentActivity != null) {
            Calendar rightNow = Calendar.getInstance();
            // Example: 3600 schedules one hour from now. Zero or a negative value gives a time
            // already past, which AlarmManager fires right away.
            rightNow.setTimeInMillis(System.currentTimeMillis());
            // The interval amount here represents the wait in seconds, so we add that directly
            rightNow.add(Calendar.SECOND, intervalSeconds);

            AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            // Use the System time as the unique ID
            int id = (int) System.currentTimeMillis();
            // The cast keeps only the low 32 bits of the millisecond clock, so the id can be
            // negative. The string keeps the sign, so clearNotifications can read it back with
            // Integer.parseInt. Two calls in the same millisecond get the same id.
            String idAsString = String.valueOf(id);

            // Create an Intent that corresponds with this class and pack it with the parameters
            Intent intent = new Intent(currentActivity, CyderoNotificationReceiver.class);
            intent.putExtra(INTENT_TITLE_KEY, title);
            intent.putExtra(INTENT_MESSAGE_KEY, message);
            intent.putExtra(INTENT_LOCAL_NOTIF_KEY, addAppStartedFlag);
            // Extras are used only when both arrays have the same nonzero length; otherwise none
            // are added. Within a valid pair of arrays, a null key or value skips just that entry.
            if (jsonExtraKeys != null && jsonExtraKeys.length > 0 && jsonExtraValues != null && jsonExtraValues.length == jsonExtraKeys.length) {
                for (int i=0; i< jsonExtraKeys.length; i++) {
                    // If we have same number of keys as values then put them in
                    if (jsonExtraKeys[i] != null && jsonExtraValues[i] != null) {
                        // The prefix marks caller data so that onReceive can strip it back off
                        // before handing it to Unity.
                        intent.putExtra(INTENT_EXTRA_DATA_PREFIX + jsonExtraKeys[i], jsonExtraValues[i]);
                    }
                }
            }

            // Add an ACTION so we can be sure we only cancel OUR Cydero notifications never other notifications the user may have added.
            intent.setAction(INTENT_ACTION);
            // Extras play no part when the system matches PendingIntents. A request code of id
            // plus this component and action is enough for clearNotifications to rebuild a
            // matching one. If an id repeats, FLAG_UPDATE_CURRENT overwrites the earlier extras
            // and the new alarm replaces the old one.
            PendingIntent broadcastIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Set the alarm manager to wakeup the first time this particular "future" intent wants to fire (after the allotted amount of time)
            alarmManager.set(AlarmManager.RTC_WAKEUP, rightNow.getTimeInMillis(), broadcastIntent);

            // Now make sure to save this id in a way that we can cancel it later if necessary
            SharedPreferences prefs = currentActivity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
            String currentIdList = prefs.getString(SCHEDULED_IDS_KEY, "");
            // The list is comma-separated and "" means no ids have been recorded yet.
            if (!"".equals(currentIdList)) {
                // append with comma separator
                currentIdList += ID_SEPARATOR + idAsString;
            } else {
                // first time we are appending an ID, no need for separator
                currentIdList = idAsString;
            }

            // Update the prefs
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(SCHEDULED_IDS_KEY, currentIdList);
            ed.apply();
        }
    }

    /**
     * Schedules a local notification in a specific amount of time with the specified title and message.
     * @param title The title of the notification.
     * @param message The content of the notification.
     * @param intervalSeconds The time to wait for the notification to happen.
     * @param addAppStartedFlag Flag stored as the local notification flag of the intent.
     */
    public static void scheduleNotification(String title, String message, int intervalSeconds, boolean addAppStartedFlag) {
        // Forward using null keys/values
        scheduleNotificationWithExtras(title, message, intervalSeconds, addAppStartedFlag, null, null);
    }
    //////////////////////////////////////////////////////////////////////////////////



    /////////////////////////////////////////////////////////////////////////////////
    // CLEAR NOTIFICATIONS
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Clears all notifications in the OS's notification center/drawer.
     */
    public static void clearNotifications() {
        Activity currentActivity = null;

        if (UnitySupport.isUnity()) {
            currentActivity = UnityPlayer.currentActivity;
        } else {
            // This is most likely called from a non-Unity app, which may manually set it's current activity to a Cydero instance.
            // Lets get it now for use in the scheduled notification event.
            currentActivity = UnityActivityManager.getInstance().getCurrentActivity();
        }

        if (currentActivity != null) {
            // There is two ways notifications can get posted:
            // 1) Preplanned local push messages
            // 2) Gcm remote push notifications
            NotificationManager notificationManager = (NotificationManager) currentActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // To get rid of messages from both, just make a call to this function
            notificationManager.cancelAll();

            // Now lets go off and cancel all IDs of info local push notifications
            SharedPreferences prefs = currentActivity.getSharedPreferences(CYDERO_PREFS_NAME, Context.MODE_PRIVATE);
            String scheduledLocalIdList = prefs.getString(SCHEDULED_IDS_KEY, "");

            if (scheduledLocalIdList.length() > 0) {
                // We have make the scheduled job inactive by cancelling the pending alarm manager intent for each ID in our list
                String[] savedIds = scheduledLocalIdList.split(ID_SEPARATOR, -1);

                AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(currentActivity, CyderoNotificationReceiver.class);
                // The action and component must be the same as at schedule time, or the rebuilt
                // PendingIntents would not match.
                intent.setAction(INTENT_ACTION);

                for (String id : savedIds) {
                    // Every entry was written by scheduleNotificationWithExtras as
                    // String.valueOf(int), so it parses back to the same request code, including
                    // negative ones.
                    int numericId = Integer.parseInt(id);
                    // This intent carries no extras. It still matches the scheduled one, because
                    // the request code, component and action are the same as at schedule time.
                    // Cancelling through it removes that alarm.
                    PendingIntent broadcastIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), numericId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Removes all future scheduled jobs
                    alarmManager.cancel(broadcastIntent);
                }

                // Clean up the clean up so can add a new set of jobs
                SharedPreferences.Editor ed = prefs.edit();
                // The key is removed only after every recorded alarm has been cancelled.
                ed.remove(SCHEDULED_IDS_KEY);
                ed.apply();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////////////////////////////////////////
    //          CREATE NOTIFICATION
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public static void createNotification(@NonNull Context context,
                                          @NonNull String title,
                                          @NonNull String message,
                                          @Nullable String payload,
                                          boolean isLocalNotification,
                                          @Nullable String largeIconResourcePath,
                                          boolean useBigPicture) {
        // onReceive has already cached the message and forwarded the Unity event before calling
        // here. A local notification that arrives in the foreground is therefore still counted for
        // collation, but it is not posted.
        if (isLocalNotification && UnityActivityManager.getInstance().isInForeground()) {
            // We don't allow local notifications to fire while the app
            // is in the foreground.
            return;
        }

        // Get the currently saved notifications, if any
        JSONArray currentlySavedJson = StackingNotifications.getCachedNotifications(context);

        NotificationCompat.Builder builder = individualNotification(context, title, message, payload, isLocalNotification, largeIconResourcePath, useBigPicture);

        NotificationCompat.Builder inboxStyleBuilder = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create a new one time use notification.
        Notification notification = null;
        if (builder != null) {
            notification = builder.build();
        }
        if (notification != null) {
            // Give the notification a unique ID in case we want to group numerous notifications into one
            int notificationId = (int) System.currentTimeMillis();
            notificationManager.notify(notificationId, notification);

            // Test if we need to combine notifications into a summary notification
            int savedCount = 0;
            if (currentlySavedJson != null) {
                savedCount = currentlySavedJson.length();
            }
            // The count comes from the cache that onReceive updates just before calling here. With
            // four or more cached entries, a summary is posted as well as the individual
            // notification.
            boolean shouldCollate = savedCount >= 4;
            if (shouldCollate) {
                // Group these notifications
                inboxStyleBuilder = collateNotifications(context, title, payload, isLocalNotification, currentlySavedJson, largeIconResourcePath, useBigPicture);
                // The summary always uses id 0, so each new summary replaces the previous one in
                // place instead of adding another.
                if (inboxStyleBuilder != null) {
                    // Force any current notification inline with summary notification (replace)
                    notificationManager.notify(0, inboxStyleBuilder.build());
                }
            }
        } else {
            Log.w(TAG,"Notification was not created");
        }
    }

    @Nullable
    private static NotificationCompat.Builder collateNotifications(@NonNull Context context,
                                                                   @NonNull String title,
                                                                   @Nullable String payload,
                                                                   boolean isLocalNotification,
                                                                   @NonNull JSONArray allMessages,
                                                                   @Nullable String largeIconResourcePath,
                                                                   boolean useBigPicture) {
        // We now know we should combine the contents of the toJson array into a single notification
        // First build the summary generator here
        try {
            // Default summary text
            Resources resources = context.getResources();

            int identifier = resources.getIdentifier(DEFAULT_NOTIFICATIONS_RESOURCE_STRING, "string", context.getPackageName());
            String summaryDefault = resources.getString(identifier);
            // Example: with 5 cached messages, a resource text containing "{quantity}" is shown
            // with "5" in its place.
            summaryDefault = summaryDefault.replace("{quantity}", String.valueOf(allMessages.length()));

            // Build the default notification that just contains the summary text
            NotificationCompat.Builder builder = individualNotification(context, title, summaryDefault, payload, isLocalNotification, largeIconResourcePath, useBigPicture);

            if (builder != null) {
                // Now add style specific stuff to the summary notif to collate multiple into one
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    NotificationCompat.InboxStyle styleBuilder = new NotificationCompat.InboxStyle();

                    JSONObject msgObj;
                    // Every cached entry must hold a string under "message". A missing one throws
                    // JSONException, and then no summary is posted at all.
                    for (int i = 0; i < allMessages.length(); i++) {
                        // Expand the JSON object into a regular object so we can pull out just the "message" field
                        msgObj = allMessages.getJSONObject(i);

                        // Add only the "message" portion to the collated summary generator
                        styleBuilder.addLine(msgObj.getString("message"));
                    }

                    styleBuilder.setBigContentTitle(summaryDefault);
                    builder.setStyle(styleBuilder);
                    // Individual notifications share GROUP_LOCAL_NOTIF, so marking this one as the
                    // summary lets the system fold them under it.
                    builder.setGroupSummary(true);
                }
            }
            return builder;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static NotificationCompat.Builder individualNotification(@NonNull Context context, @NonNull String title, @NonNull String message, @Nullable String payload,
                                                                     boolean isLocalNotification, @Nullable String largeIconResourcePath, boolean useBigPicture) {
        try {
            // Launch either the deep link from the payload or the app's launch activity,
            // passing the push data along in the intent extras.

            String deepLink = "";
            boolean isDeepLinkDefined = false;
            // Test if pay load not empty
            if (payload.contains(PAYLOAD_DEEP_LINK)) {
                deepLink = propertyFromPayload(payload, PAYLOAD_DEEP_LINK);
                isDeepLinkDefined = !deepLink.isEmpty();
            }

            Intent notificationIntent = null;
            if (isDeepLinkDefined) {
                // Deep link defined, lets try to use it
                notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            } else {
                // No deep link defined for this local notification, lets use the default intent
                String className = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
                // If the package has no launch intent, this throws, and the outer catch makes the
                // method return null.
                notificationIntent = new Intent(context, Class.forName(className));
            }

            // Extract the payload json into the EXTRA that the inner intent can read
            notificationIntent.putExtra("NotificationLaunch", true);
            notificationIntent.putExtra("payload", payload);

            if(isLocalNotification){
                notificationIntent.putExtra(INTENT_LOCAL_NOTIF_KEY, true);
            }

            // Now make sure the override intent behaves in a way we expect it to
            PendingIntent delayedIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The content intent above always uses request code 0 with FLAG_UPDATE_CURRENT.
            // Notifications whose intents match therefore share one PendingIntent, and the latest
            // extras (payload included) replace the earlier ones.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // Essential configurations
            builder.setTicker(title + " " + message)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(delayedIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setGroup(GROUP_LOCAL_NOTIF)
                    .setAutoCancel(true);

            // Optional support for setting the notification's largeIcon (bitmap) for display
            // on Android 4.1 and higher
            if (!TextUtils.isEmpty(largeIconResourcePath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                Bitmap largeIconBitmap = CyderoBitmapUtil.getLargeIconFromUrl(context, largeIconResourcePath);
                if (largeIconBitmap != null){
                    builder.setLargeIcon(largeIconBitmap);

                    // optionally set whether we should use a BigPicture style notification
                    if (useBigPicture){
                        // Only one style applies, so this replaces the BigTextStyle set above.
                        builder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(largeIconBitmap));
                    }

                } else {
                    Log.w(TAG, String.format("Large icon download failed for URL: %s", largeIconResourcePath));
                }
            }

            // From O on, sound comes from the channel, so only the channel id is set. Before O,
            // sound is set per notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // In the case the owner of this message has set up an NotificationChannel
                // we are able to retrieve its name from the push payload and use it
                // If no channel id has been found, then we set the general local or remote
                // channel
                String channelId = null;

                // Test if there is a valid NotificationChannel to be used for all notifications
                if (payload.contains(PAYLOAD_CHANNEL_ID)) {
                    String tempChannelId = propertyFromPayload(payload, PAYLOAD_CHANNEL_ID);
                    // Test if ID is valid for this device notification manager
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Returns null for an id that was never registered on this device. The
                    // notification then falls back to the default local or remote channel.
                    NotificationChannel channel = notificationManager.getNotificationChannel(tempChannelId);
                    if (channel == null) {
                        // The Channel ID is not valid, it is not set into the channelId variable
                        Log.w(TAG, String.format("Invalid Notification Channel ID: %s", tempChannelId));
                    } else {
                        // ID is valid, it is good to use it
                        channelId = tempChannelId;
                    }
                }

                // If no valid ID could be retrieved from the Payload, send it to the default Remote or Local channel
                if (channelId == null) {
                    channelId = isLocalNotification ? LOCAL_NOTIFICATION_CHANNEL : REMOTE_NOTIFICATION_CHANNEL;
                }

                builder.setChannelId(channelId);
            } else {
                // This handles notifications for versions lower than Build.VERSION_CODES.O
                // This just registers the notification sound, but it doesn't set notification channels.
                Uri notificationSound = getNotificationSoundUri(context);
                try {
                    // The receiver can run when setUnityReady has not been called in this process.
                    // Loading here keeps the stored preference from being ignored in favour of the
                    // default true.
                    ensurePrefsLoaded(context);

                    if (notificationSound != null && isNotificationSoundEnabled) {
                        builder.setSound(notificationSound);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Setting the small icon override
            int resId = getNotificationIconResId(context);

            if (resId != 0) {
                builder.setSmallIcon(resId);
            }

            return builder;
        } catch (Exception e) {
            // If something goes wrong when creating our notification builder, log it then fall through
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the property as a string, or "" when the payload is not a JSON object or lacks the
     * key. Callers treat "" as "not set".
     */
    private static String propertyFromPayload(String payload, String property) {
        String propertyResponse = "";
        try {
            JSONObject jsonPayload = new JSONObject(payload);
            // For a missing key, get throws JSONException rather than returning null. The catch
            // turns that into an empty result, as it does for text that is not a JSON object.
            if (jsonPayload.get(property) != null) {
                propertyResponse = jsonPayload.getString(property);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Payload null or not valid json object");
        }
        return propertyResponse;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Local notifications are forwarded to Unity through the
        // event ```HandleNativeNotificationReceived```
        Bundle data = intent.getExtras();
        // Alarms without extras are ignored.
        if (data == null || data.isEmpty()) {
            // Exit method if data is null for any reason (invalid push, malformed)
            return;
        }

        // Intents carrying lp_message are left entirely to other handling: no Unity event, no
        // cache and no notification.
        if (data.getString("lp_message") != null) {
            // ignore this notification if it carries an lp_message
            return;
        }

        JSONObject messagePayload = new JSONObject();

        // Check if the push is a local push notification
        boolean isLocalNotification = intent
                .getExtras()
                .getBoolean(INTENT_LOCAL_NOTIF_KEY, false);

        // If it is a local push notification, we need to enqueue a notification to let
        // Unity know that a local notification was received
        if (isLocalNotification) {
            // Every extra is copied, including Title, Message and IsLocalNotif. The prefix is
            // removed wherever it appears in a key, so "APP_EXTRA:apex" becomes "apex".
            for (String key : data.keySet()) {
                try {
                    // Trim the APP_EXTRA portion off the key before storing the data
                    // ...assumption here is that we won't have incoming keys like "APP_EXTRA:apex:ETCETC"
                    // ...that would result in potential key collisions on Unity side.
                    // ...this way Unity devs can access the data like this:
                    // ...data["apex"] instead of data["APP_EXTRA:apex"]
                    String keyName = key.replace(INTENT_EXTRA_DATA_PREFIX, "");
                    messagePayload.put(keyName, CyderoNotificationUtil.wrap(data.get(key)));
                } catch (JSONException e) {
                    Log.e(TAG, "Error packaging JSON from gcm message:" + e.getMessage());
                }
            }

            // Add this entry in the JSON payload so that Unity side knows
            // that this was a local notification
            try {
                messagePayload.put("notification_type", "local");
            } catch (JSONException je) {
                Log.e(TAG, "Error adding notification_type to JSON payload:" + je.getMessage());
            }

            // Since it was local we need to forward to Unity
            PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, messagePayload.toString());
        }

        String title = data.getString(INTENT_TITLE_KEY);
        String message = data.getString(INTENT_MESSAGE_KEY);
        String largeIconUrl = data.getString("LargeIconUrl");
        Boolean useBigPicture = false;
        // Only a String extra equal to "true" turns this on. Bundle.getString returns null for a
        // boolean extra.
        if (data.getString("BigPicture") != null && data.getString("BigPicture").equals("true")) {
            useBigPicture = true;
        }

        // The payload handed to the notification intent
        JSONObject titleMessage = new JSONObject();

        try {
            // -- We want all received notifications to have a "title and message" payload.
            titleMessage.put(INTENT_TITLE_KEY, title);
            titleMessage.put("Text", message);

            // Add them into a parent object
            messagePayload.put(INTENT_MESSAGE_KEY, titleMessage);

            messagePayload.put("SPLaunchedFromNotification", true);
        } catch (JSONException jsonException) {
            Log.e(TAG, "Failed creating local notification JSON payload:" + jsonException.getMessage());
        }

        String payload = messagePayload.toString();

        // -- Make sure the title and message is set otherwise we will not display a message to the end user
        if (title != null && !title.isEmpty() && message != null && !message.isEmpty()) {
            Log.d(TAG, "Handling custom push intent. " + title + " | " + message);

            StackingNotifications.cacheNotification(context, title, message);

            createNotification(context, title, message, payload, isLocalNotification, largeIconUrl, useBigPicture);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //          NOTIFICATION CHANNEL CREATION
    //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates all the Notification Channels defined in the notification_channels raw resource
     * in the Notification manager service
     *
     * @param context             Current Activity context for which it is called
     * @param notificationManager The Notification manager Manager service
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void configureNotificationChannels(Context context, NotificationManager notificationManager) {
        // Any read or parse failure leaves only the two default channels in place.
        if (context == null){
            return;
        }

        List<CyderoNotificationChannel> notificationChannels = null;
        try {
            String notifChannels = getChannelsResource(context);

            Gson gson = getGson();
            Type channelsType = new TypeToken<List<CyderoNotificationChannel>>() {
            }.getType();

            // An empty resource string parses to null, which leaves only the default channels.
            notificationChannels = gson.fromJson(notifChannels, channelsType);

        } catch (Exception ex) {
            Log.e(TAG, "Error parsing the Notification Channels", ex);
        }

        if (notificationChannels == null) {
            return;
        }

        for (CyderoNotificationChannel notificationChannel : notificationChannels) {
            if (notificationChannel == null) {
                continue;
            }

            createNotificationChannel(context, notificationChannel, notificationManager);
        }
    }

    /**
     * Reads the notification_channels raw resource into a String.
     *
     * @return <code>String</code> with the contents of the notification_channels resource.
     * An empty <code>String</code> is returned when the resource is missing or an exception is thrown.
     */
    private static String getChannelsResource(Context context) {

        InputStream inputStream = null;
        Scanner scanner = null;
        String resourceString = "";

        try {

            // The resource is looked up by name, so an app without notification_channels simply
            // gets no custom channels.
            int identifier = context.getResources().getIdentifier("notification_channels", "raw", context.getPackageName());
            if (identifier > 0) {
                inputStream = context.getResources().openRawResource(identifier);
                // "\A" matches only at the start of input, so the whole stream comes back as a
                // single token.
                scanner = new Scanner(inputStream).useDelimiter("\\A");
                resourceString = scanner.hasNext() ? scanner.next() : "";
            }

        } catch (Exception ex) {
            Log.e(TAG, "Error reading the Notification Channels file", ex);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (scanner != null) {
                    scanner.close();
                }
            } catch (Throwable t) {
            }
        }

        return resourceString;
    }

    /**
     * Creates a Notification Channel on the OS of the device.
     * If <code>notificationManager</code> is null, no channel is created and null is returned.
     *
     * @param context             Current Activity context for which it is called
     * @param notificationChannel Notification Channel class which will be parsed and created
     * @param notificationManager The Notification manager Manager service to which the Notification Channel will be added
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String createNotificationChannel(Context context, CyderoNotificationChannel notificationChannel, NotificationManager notificationManager){
        try{
            if (context == null || notificationChannel == null){
                return null;
            }

            if (notificationManager == null){
                Log.w(TAG, "Notification manager is null");
                return null;
            }

            // Id and name are both required. Description, lights, vibration and group are
            // optional.
            if (!TextUtils.isEmpty(notificationChannel.getId()) && !TextUtils.isEmpty(notificationChannel.getName())){
                NotificationChannel channel = new NotificationChannel(notificationChannel.getId() , notificationChannel.getName(), notificationChannel.getImportance());

                if (!TextUtils.isEmpty(notificationChannel.getDescription())){
                    channel.setDescription(notificationChannel.getDescription());
                }

                if (notificationChannel.isEnableLights()){
                    channel.enableLights(true);
                    channel.setLightColor(notificationChannel.getLightColor());
                }

                if (notificationChannel.isEnableVibration()){
                    channel.enableVibration(true);
                    // With no pattern, vibration is enabled using the system default pattern.
                    if (notificationChannel.getVibrationPattern() != null && notificationChannel.getVibrationPattern().length != 0){
                        channel.setVibrationPattern(notificationChannel.getVibrationPattern());
                    }
                }

                if (!TextUtils.isEmpty(notificationChannel.getGroupId())){
                    // The group is created with the channel's name. Creating a group with an
                    // existing id only updates its name.
                    notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(notificationChannel.getGroupId(), notificationChannel.getName()));
                    channel.setGroup(notificationChannel.getGroupId());
                }

                channel.setLockscreenVisibility(notificationChannel.getLockscreenVisibility());
                channel.setBypassDnd(notificationChannel.isBypassDnd());
                channel.setShowBadge(notificationChannel.isShowBadge());

                ensurePrefsLoaded(context);
                Uri notificationSoundUri = getNotificationSoundUri(context);
                // From O on, the system keeps a channel's sound once the channel exists. This flag
                // only counts the first time a given channel id is created. Toggling it later does
                // not change channels that already exist. With sound off the channel is silent.
                if (isNotificationSoundEnabled && notificationSoundUri != null){
                    channel.setSound(notificationSoundUri, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
                } else if (!isNotificationSoundEnabled){
                    channel.setSound(null, null);
                }
                notificationManager.createNotificationChannel(channel);

                // Returns the created channel id, or null if nothing was created for any reason.
                return notificationChannel.getId();
            }
            else{
                Log.w(TAG, "Invalid Notification Channel. Name and Id are mandatory to create a Notification Channel.");
            }
        }catch (Throwable ex){
            Log.w(TAG, "Failed to create notification channel.");
        }

        return null;
    }

    /**
     * A null map gives the default. A key that is present with a null value returns null, not the
     * default.
     */
    private static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue){
        if (map == null){
            return defaultValue;
        }

        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Gets the gson instance or creates it if it's not already available.
     *
     * @return The Gson instance
     */
    private static Gson getGson() {
        // Created on first use and then reused for later parsing.
        if (gson == null) {
            gson = new GsonBuilder().create();
        }

        return gson;
    }
}
