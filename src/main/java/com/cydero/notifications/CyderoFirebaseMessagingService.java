/*
 * Receives Firebase Cloud Messaging callbacks and passes push tokens and data payloads to Unity
 * through PendingEventManager, which queues them until Unity is ready. onNewToken keeps the token
 * in a static field for getPushToken and queues a token event. onMessageReceived turns the data
 * map into JSON, tags it, queues it for Unity, then either always posts a support-style
 * notification or, while the app is in the background, builds a title and text and posts one
 * through CyderoNotificationReceiver. Each library call goes through a static wrapper that logs,
 * checks DexBridge.isSDKEnabled for the messaging package and times the call with StartTimeStats.
 */
package com.cydero.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.cydero.unity.PendingEventManager;
import com.cydero.unity.StackingNotifications;
import com.cydero.unity.UnityActivityManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CyderoFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FCM_Cydero_Push";

    //These need to match what is defined in Unity
    private static final String HANDLE_NATIVE_NOTIFICATION_RECEIVED = "HandleNativeNotificationReceived";
    private static final String HANDLE_NATIVE_TOKEN_RECEIVED = "HandleNativePushTokenReceived";


    /**
     * Static, so it is shared by every instance of this service in the process; it stays null
     * until onNewToken has run at least once.
     */
    private static String pushToken = null;//Default push token

    /**
     * Nothing in this class assigns it after initialization, so the background branch of
     * onMessageReceived depends only on the foreground state.
     */
    private static boolean isNotificationEnabled = true;

    /**
     * Resource name used in onMessageReceived to find a title when neither the payload nor its
     * Message JSON gave one.
     */
    private static final String APP_NAME_RESOURCE_STRING = "app_name";

    static {
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><clinit>()V");
        // The hook is timed only when the messaging SDK is enabled; it has an empty body, so
        // nothing but logging and timing happens here.
        if (DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.google.firebase.messaging",
                    "Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><clinit>()V");
            safedk_ScopelyFirebaseMessagingService_clinit_889a5156dec53010b056c73bc7179279();
            startTimeStats.stopMeasure("Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><clinit>()V");
        }
    }

    /**
     * Reached only through the public constructor; it starts the constructor timing if the SDK is
     * enabled, and the public constructor stops that measure once this returns.
     */
    private CyderoFirebaseMessagingService(StartTimeStats startTimeStats) {
        super();
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.messaging|Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><init>()V");
    }

    /**
     * Android creates services through a public no-argument constructor, so this is the entry
     * point the system uses.
     */
    public CyderoFirebaseMessagingService() {
        this(StartTimeStats.getInstance());
        Logger.d("FirebaseCloudMessaging|SafeDK: Execution> Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><init>()V");
        StartTimeStats.getInstance().stopMeasure("Lcom/cydero/notifications/CyderoFirebaseMessagingService;-><init>()V");
    }


    /**
     * Returns null until a token has been received in this process.
     */
    public static String getPushToken() {
        return pushToken;
    }

    // Flushes the events queued before Unity was ready.
    public static void setUnityReady() {
        // Sets no readiness flag itself; it only flushes what is queued, and whether later events
        // skip the queue depends on UnitySupport.getCyderoPlatformReady.
        PendingEventManager.sendPendingEvents();
    }


    @Override
    public void onNewToken(String token) {
        // The superclass onNewToken runs only when the SDK is enabled, but the token below is
        // stored and queued either way.
        safedk_FirebaseMessagingService_onNewToken_af6f76e878c310de398844af6503dbc0(this, token);
        Log.d("NEW_TOKEN",token);
        // Stored before the event is queued, so getPushToken already returns the new token by the
        // time Unity can react to the event.
        pushToken = token;//Store for later when Unity asks
        PendingEventManager.addEventsForUnity(HANDLE_NATIVE_TOKEN_RECEIVED, pushToken);
    }



    @Override
    public void onMessageReceived(final RemoteMessage message){
        // When the SDK is disabled this is the empty map from DexBridge.generateEmptyObject, so
        // the empty check below returns early.
        Map data = safedk_RemoteMessage_getData_9d251b7910efb1204077739c0aa86d5d(message);

        // The notification part is only logged; the wrapper returns null when the SDK is disabled,
        // which skips the log.
        if (safedk_RemoteMessage_getNotification_c3508227152d17ef26d7cc32cd92a8cf(message) != null) {
            Log.d(TAG, "Message Notification Body: " + safedk_RemoteMessage$Notification_getBody_b4e0da2c3ddb733ae454302f4b09c8c4(safedk_RemoteMessage_getNotification_c3508227152d17ef26d7cc32cd92a8cf(message)));
        }

        // A message without a data payload is dropped entirely: no Unity event and no local
        // notification, even if it had a notification part.
        if(data == null || data.isEmpty()) {
            return;
        }

        JSONObject json = jsonFromMap(data);

        Log.d(TAG, "Message data payload: " + data);


        // A payload with this key is only logged and otherwise goes through the same path as any
        // other.
        if (data.containsKey("lp_version")){
            Log.d(TAG, "Arrived push from LP but it is not supported in this version");
        }

        // Every payload that reaches this point is tagged "remote".
        String type = "remote";



        // If either put fails, the error is only logged and the payload still goes to Unity
        // without the missing field.
        try {
            json.put("notification_type", type);
            json.put("SPLaunchedFromNotification", true);
        } catch (JSONException e) {
            Log.e(TAG, "Error adding notification_type and SPLaunchedFromNotification to JSON payload:" + e.getMessage());
        }

        String finalJSONPayload = json.toString();

        // Queued before any display decision, so Unity gets every non-empty data message, whether
        // or not a notification is shown and whether the app is in the foreground.
        PendingEventManager.addEventsForUnity(HANDLE_NATIVE_NOTIFICATION_RECEIVED, finalJSONPayload);

        // Special case - always handle helpshift messages, even when notifications are disabled
        if (data.containsKey("origin") && "helpshift".equals(data.get("origin"))) {
            Log.e(TAG, "Helshift push - not managed here");


            // The title comes from the payload's app_name key and is null when that key is absent;
            // this branch returns before the foreground check, so it posts a notification even
            // while the app is in the foreground.
            String myAppName = ((String)data.get("app_name"));
            String notificationText = "New message from Support";

            CyderoNotificationReceiver.createNotification(getApplication(), myAppName, notificationText, finalJSONPayload, false, (String)data.get("LargeIconUrl"), false);
            return;
        }

        if (isNotificationEnabled && !UnityActivityManager.getInstance().isInForeground()) {
            // no need to display notifications if it's in foreground
            String unityMessageString = null;
            // The capitalized key wins when both are present; its value must be a JSON object
            // string for a title or text to come out of it.
            if (data.containsKey("Message")) {
                unityMessageString = (String) data.get("Message");
            } else if (data.containsKey("message")) {
                unityMessageString = (String) data.get("message");
            }

            Context context = getApplication();

            String notificationTitle = null;
            String notificationText = null;
            if (unityMessageString == null) {
                // title and body come straight from the data payload
                notificationTitle = (String) data.get("title");
                notificationText = (String) data.get("body");
            } else {
                // in the case the message is provided from the Message field
                try {
                    // Example: {"AndroidTitle":"null","Title":"Hi","Text":"Go"} skips the literal
                    // string "null", so the title is "Hi" and the text is "Go". A parse failure
                    // leaves both values null.
                    JSONObject unityMessage = new JSONObject(unityMessageString);

                    // null string return directly the string "null" so we need to make sure.
                    if (unityMessage.has("AndroidTitle") && !unityMessage.isNull("AndroidTitle") && !"null".equals(unityMessage.getString("AndroidTitle")) && !unityMessage.getString("AndroidTitle").isEmpty()) {
                        notificationTitle = unityMessage.getString("AndroidTitle");
                    } else if (unityMessage.has("Title") && !unityMessage.isNull("Title") && !"null".equals(unityMessage.getString("Title")) && !unityMessage.getString("Title").isEmpty()) {
                        notificationTitle = unityMessage.getString("Title");
                    } else {
                        // fall back to the application label
                        notificationTitle = context.getString(context.getApplicationInfo().labelRes);
                    }

                    // Unlike the title, the text has no fallback; when neither field is usable the
                    // text stays null and no notification is built.
                    if (unityMessage.has("AndroidText") && !unityMessage.isNull("AndroidText") && !"null".equals(unityMessage.getString("AndroidText")) && !unityMessage.getString("AndroidText").isEmpty()) {
                        notificationText = unityMessage.getString("AndroidText");
                    } else if (unityMessage.has("Text") && !unityMessage.isNull("Text") && !"null".equals(unityMessage.getString("Text")) && !unityMessage.getString("Text").isEmpty()) {
                        notificationText = unityMessage.getString("Text");
                    }
                } catch (JSONException jsonException) {
                    Log.w(TAG, "Unable to parse Message element of received GCM message - ignoring");
                }
            }

            // Reached when the data payload has no title, or when parsing Message failed; in the
            // second case the text is still null, so the title found here still yields no
            // notification.
            if (notificationTitle == null) {
                // look up the app_name string resource by its identifier
                Resources res = context.getResources();
                int stringResourceId = res.getIdentifier(APP_NAME_RESOURCE_STRING, "string", context.getPackageName());
                // getIdentifier returns 0 when no such string exists; the empty title then set
                // still passes the check below.
                if (stringResourceId != 0) {
                    notificationTitle = res.getString(stringResourceId);
                } else {
                    notificationTitle = "";
                }
            }
            // The title is never null by now; the literal "null" is rejected here just as in the
            // JSON path.
            if (notificationTitle != null && notificationText != null && !notificationTitle.equals("null") && !notificationText.equals("null")) {
                Log.d(TAG, "Creating notification from game-specific GCM message");

                // Only the exact string "true" turns this on; "True" or a missing key give false.
                boolean bigPicture = data.get("BigPicture") != null && ((String)data.get("BigPicture")).equals("true");

                // Cached with the same title and text that are passed to createNotification next.
                StackingNotifications.cacheNotification(context, notificationTitle, notificationText);

                CyderoNotificationReceiver.createNotification(context, notificationTitle, notificationText, finalJSONPayload, false, (String)data.get("LargeIconUrl"), bigPicture);
            }
        }


    }

    /**
     * Build a {@link JSONObject JSONObject} from a {@link Map Map} of parameters.
     * @param params - Mapping of keys to values.
     * @return A {@link JSONObject JSONObject} holding the wrapped values.
     */
    private JSONObject jsonFromMap(Map<String, String> params) {
        // Each value goes through CyderoNotificationUtil.wrap. A key whose put fails is left out,
        // and the remaining keys are still copied.
        JSONObject payload = new JSONObject();
        for (String key : params.keySet()) {
            try {
                payload.put(key, CyderoNotificationUtil.wrap(params.get(key)));
            } catch (JSONException e) {
                Log.e(TAG, "Error packaging JSON from gcm message:" + e.getMessage());
            }
        }
        return payload;
    }

    /**
     * When the SDK is disabled the superclass onNewToken is skipped completely; the cast means
     * this only accepts instances of this service.
     */
    public static void safedk_FirebaseMessagingService_onNewToken_af6f76e878c310de398844af6503dbc0(FirebaseMessagingService service,
            String token) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
        ((CyderoFirebaseMessagingService) service).superOnNewToken(token);
        startTimeStats.stopMeasure("Lcom/google/firebase/messaging/FirebaseMessagingService;->onNewToken(Ljava/lang/String;)V");
    }

    /**
     * When the SDK is disabled it returns the object from DexBridge.generateEmptyObject instead of
     * reading the body.
     */
    public static String safedk_RemoteMessage$Notification_getBody_b4e0da2c3ddb733ae454302f4b09c8c4(RemoteMessage.Notification notification) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/RemoteMessage$Notification;->getBody()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage$Notification;->getBody()Ljava/lang/String;");
        String body = notification.getBody();
        startTimeStats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage$Notification;->getBody()Ljava/lang/String;");
        return body;
    }

    /**
     * Timed read of the data map; when the SDK is disabled it returns the map from
     * DexBridge.generateEmptyObject.
     */
    public static Map safedk_RemoteMessage_getData_9d251b7910efb1204077739c0aa86d5d(RemoteMessage message) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return (Map) DexBridge.generateEmptyObject("Ljava/util/Map;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
        Map<String, String> data = message.getData();
        startTimeStats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->getData()Ljava/util/Map;");
        return data;
    }

    public static RemoteMessage.Notification safedk_RemoteMessage_getNotification_c3508227152d17ef26d7cc32cd92a8cf(RemoteMessage message) {
        Logger.d("FirebaseCloudMessaging|SafeDK: Call> Lcom/google/firebase/messaging/RemoteMessage;->getNotification()Lcom/google/firebase/messaging/RemoteMessage$Notification;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.messaging")) {
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.google.firebase.messaging",
                "Lcom/google/firebase/messaging/RemoteMessage;->getNotification()Lcom/google/firebase/messaging/RemoteMessage$Notification;");
        RemoteMessage.Notification notification = message.getNotification();
        startTimeStats.stopMeasure("Lcom/google/firebase/messaging/RemoteMessage;->getNotification()Lcom/google/firebase/messaging/RemoteMessage$Notification;");
        return notification;
    }

    /**
     * Empty body, so the timing in the static initializer measures a call that does nothing.
     */
    static void safedk_ScopelyFirebaseMessagingService_clinit_889a5156dec53010b056c73bc7179279() {}

    // Lets the static wrapper reach the superclass implementation.
    private void superOnNewToken(String token) {
        super.onNewToken(token);
    }
}
