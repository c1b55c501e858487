/*
 * Bridges a Unity game to Android services. It fetches the advertising ID and the
 * limit-ad-tracking flag on a background thread and caches them in static fields for the getters.
 * It relays messages into Unity through a reflectively found UnityPlayer.UnitySendMessage, and it
 * schedules and clears local notifications titled with the app's label. It also shows a native
 * dialog whose display and button presses are queued as events through PendingEventManager. All
 * state is static, and the ID starts empty, so callers run retrieveGlobalGoogleAdInfo and read
 * getGAID only after that background work has finished.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.cydero.notifications.CyderoNotificationReceiver;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

public class UnitySupport {

    /**
     * Stays null unless a retrieval fails, then holds a readable cause that includes the exception
     * message.
     */
    private static String gaidRetrievalFailureReason;
    /**
     * Holds the empty string until a retrieval finishes, then either the advertising ID or "none"
     * on failure.
     */
    private static String gaid = "";
    /**
     * Volatile so a write from one thread is seen by readers on another; the shown code only ever
     * sets it to true.
     */
    private static volatile boolean cyderoPlatformReady = false;
    /**
     * Limit-ad-tracking flag from the same retrieval; it stays false until a retrieval succeeds.
     */
    private static boolean latEnabled;

    public static boolean getCyderoPlatformReady() {
        return cyderoPlatformReady;
    }

    public static String getGAID() {
        return gaid;
    }

    public static String getGaidFailureReason() {
        return gaidRetrievalFailureReason;
    }

    public static boolean getLATEnabled() {
        return latEnabled;
    }

    static {
        // Assigns isUnity before its declaration further down, and because that declaration has no
        // initializer it does not reset the value. A missing class throws ClassNotFoundException,
        // which is caught here and leaves isUnity false.
        try {
            isUnity = (Class.forName("com.unity3d.player.UnityPlayer") != null);
        } catch (Exception e) {
        }
    }

    /**
     * A single worker thread, so repeated retrieveGlobalGoogleAdInfo calls run one after another
     * rather than in parallel.
     */
    private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            Thread thread = new Thread(runnable);
            // An exception escaping a task is logged by its message only.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(this.getClass().getName(), e.getMessage());
                }
            });
            return thread;
        }
    });

    private static Method unitySendMessageMethod;

    private static final String TAG = UnitySupport.class.getCanonicalName();

    private static boolean isUnity;

    public static void retrieveGlobalGoogleAdInfo(final Activity context) {
        // The method returns at once, and the fields are filled in later on the worker thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Probes for the class without initializing it. On failure the fields are set
                    // to the failure state, and the next block still runs afterwards.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient", false, this.getClass().getClassLoader());
                } catch (ClassNotFoundException ex) {
                    Log.e(this.getClass().getName(), ex.getMessage());
                    gaid = "none";
                    gaidRetrievalFailureReason = "AdvertisingIdClient class not found, " + ex.getMessage();
                    Log.e(this.getClass().getName(), "UnitySupport.retrieveGlobalGoogleAdInfo - GAID retrieval failed, Google Play Services not available");
                }
                try {
                    // If the wrappers' "com.google.ads" check is false, this returns null. The
                    // getId wrapper then returns the result of DexBridge.generateEmptyObject and
                    // the tracking wrapper returns false, and neither touches the null adInfo.
                    AdvertisingIdClient.Info adInfo = safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb(context);
                    gaid = safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7(adInfo);
                    latEnabled = safedk_AdvertisingIdClient$Info_isLimitAdTrackingEnabled_cdfec3fce844ac75639bce44e64d9f54(adInfo);
                } catch (Throwable e) {
                    Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
                    gaid = "none";
                    gaidRetrievalFailureReason = "Error retrieving GAID from AdvertisingIdClient, " + e.getMessage();
                    Log.e(this.getClass().getName(), "UnitySupport.retrieveGlobalGoogleAdInfo - GAID retrieval failed");
                }
            }

            // Each wrapper logs the call and returns a fallback when
            // DexBridge.isSDKEnabled("com.google.ads") is false. Otherwise it brackets the real
            // call with StartTimeStats start and stop measures keyed by the method's signature
            // string.
            public static String safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7(AdvertisingIdClient.Info adInfo) {
                Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
                if (!DexBridge.isSDKEnabled("com.google.ads")) {
                    return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
                }
                StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
                String safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7_adanm = adInfo.getId();
                StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->getId()Ljava/lang/String;");
                return safedk_AdvertisingIdClient$Info_getId_bf1a41a6e25f7451c57044637a1b33f7_adanm;
            }

            // The fallback here is false, the same value as the field's default.
            public static boolean safedk_AdvertisingIdClient$Info_isLimitAdTrackingEnabled_cdfec3fce844ac75639bce44e64d9f54(AdvertisingIdClient.Info adInfo) {
                Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->isLimitAdTrackingEnabled()Z");
                if (!DexBridge.isSDKEnabled("com.google.ads")) {
                    return false;
                }
                StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->isLimitAdTrackingEnabled()Z");
                boolean safedk_AdvertisingIdClient$Info_isLimitAdTrackingEnabled_cdfec3fce844ac75639bce44e64d9f54_adanm = adInfo.isLimitAdTrackingEnabled();
                StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;->isLimitAdTrackingEnabled()Z");
                return safedk_AdvertisingIdClient$Info_isLimitAdTrackingEnabled_cdfec3fce844ac75639bce44e64d9f54_adanm;
            }

            // The fallback is null; the getId wrapper above describes how that null passes
            // through.
            public static AdvertisingIdClient.Info safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb(Context context) {
                Logger.d("GoogleMobileAdsAdMob|SafeDK: Call> Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
                if (!DexBridge.isSDKEnabled("com.google.ads")) {
                    return null;
                }
                StartTimeStats.getInstance().startMeasure("com.google.ads", "Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
                AdvertisingIdClient.Info safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb_adanm = AdvertisingIdClient.getAdvertisingIdInfo(context);
                StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/ads/identifier/AdvertisingIdClient;->getAdvertisingIdInfo(Landroid/content/Context;)Lcom/google/android/gms/ads/identifier/AdvertisingIdClient$Info;");
                return safedk_AdvertisingIdClient_getAdvertisingIdInfo_a25a8bf8fb49c143963fe20acf62f4eb_adanm;
            }
        });
    }

    public static void invokeSendMessage(String gameObjectName, String methodName, String message) {
        try {
            // The method is cached after the first lookup. A failed lookup leaves it null, so the
            // lookup is tried again on every call.
            if (unitySendMessageMethod == null) {
                // Look up UnityPlayer.UnitySendMessage reflectively once and cache it.
                unitySendMessageMethod = Class.forName("com.unity3d.player.UnityPlayer").getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            }
            // The receiver is null because UnitySendMessage is static.
            unitySendMessageMethod.invoke(null, gameObjectName, methodName, message);
        } catch (ClassNotFoundException e) {
            // Only logged; the message is dropped and nothing is thrown to the caller.
            Log.e(TAG, "Failed to find UnityPlayer class - can't support Unity in this environment");
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message to UnityPlayer", e);
        }
    }

    public static boolean isUnity() {
        return isUnity;
    }

    public static void scheduleLocalPushNotification(String message, int timeInSeconds) {
        // If no Unity activity exists yet, nothing is scheduled and no error is raised.
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            // The notification title is the application's label, read from its resource id.
            int labelResource = activity.getApplicationInfo().labelRes;
            String appName = activity.getString(labelResource);
            CyderoNotificationReceiver.scheduleNotification(appName, message, timeInSeconds, true);
        }
    }

    public static void scheduleLocalPushNotificationWithExtras(String message, int timeInSeconds, String[] keys, String[] values) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            // keys and values are passed on unchanged to the receiver as parallel arrays.
            int labelResource = activity.getApplicationInfo().labelRes;
            String appName = activity.getString(labelResource);
            CyderoNotificationReceiver.scheduleNotificationWithExtras(appName, message, timeInSeconds, true, keys, values);
        }
    }

    public static void clearLocalPushNotifications() {
        // Delegates entirely to the receiver; no Unity activity is needed here.
        CyderoNotificationReceiver.clearNotifications();
    }

    public static void setCyderoPlatformReady() {
        // Nothing in the shown code sets it back to false, so once set it stays set for the
        // process.
        cyderoPlatformReady = true;
    }

    /**
     * An empty string for a button text leaves that button out. The dialog is cancelable only when
     * both texts are empty; for example yes "OK" and no "" give a non-cancelable dialog with a
     * single positive button. The parameters value is echoed back with every event.
     */
    public static void showSystemDialog(final String title, final String message, final String yesButtonText, final String noButtonText, final String parameters) {
        // The dialog is built on the activity's UI thread, because this call may come from Unity's
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable("".equals(yesButtonText) && "".equals(noButtonText));

                if (!"".equals(yesButtonText)) {
                    builder.setPositiveButton(yesButtonText, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Each press queues an event carrying the same parameters, so the
                            // Unity side can match it to the dialog that raised it.
                            PendingEventManager.addMessagingEventsForUnity("OnSystemDialogPositiveAction", parameters);
                        }
                    });
                }

                if (!"".equals(noButtonText)) {
                    builder.setNegativeButton(noButtonText, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            PendingEventManager.addMessagingEventsForUnity("OnSystemDialogNegativeAction", parameters);
                        }
                    });
                }

                builder.show();
                // Queued right after show(), so the display event always comes before any button
                // event for this dialog.
                PendingEventManager.addMessagingEventsForUnity("OnSystemDialogDisplay", parameters);
            }
        });
    }
}
