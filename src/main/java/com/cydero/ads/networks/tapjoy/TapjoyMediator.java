/*
 * Connects Tapjoy for a Unity game and reports the outcome to the Unity object AdsEventsListener
 * by message. init registers one shared lifecycle-callback instance on the application, so Tapjoy
 * hears of each activity start and stop, then starts the connection; the connect listener sets the
 * user ID on success and sends a success or failure message.
 */
package com.cydero.ads.networks.tapjoy;

import android.app.Activity;

import com.cydero.ads.networks.AdFailureReason;
import com.cydero.unity.UnitySupport;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class TapjoyMediator extends EmptyActivityLifecycleCallbacks {

    private final static String unityManagingGameObjectName = "AdsEventsListener";
    private static final String managingMethodNameOfferWallInitSuccess = "HandleTapjoyInitializationFinished";
    private static final String managingMethodNameOfferWallInitFailure = "HandleTapjoyInitializationFailure";

    /** The one instance registered for the activity callbacks, however often init runs. */
    private static final TapjoyMediator activityCallbacks = new TapjoyMediator();

    @Override
    public void onActivityStopped(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    public static void init(String id, final String userIdInfo) {
        // Removing before adding keeps repeated init calls from registering the same instance
        // twice.
        UnityPlayer.currentActivity.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        UnityPlayer.currentActivity.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
        // No connect options are passed, only an empty table.
        Tapjoy.connect(UnityPlayer.currentActivity, id, new Hashtable<String, Object>(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The user ID is applied only once the connection has succeeded.
                Tapjoy.setUserID(userIdInfo);
                UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallInitSuccess, "");
            }

            @Override
            public void onConnectFailure() {
                UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferWallInitFailure, "");
            }
        });
    }

    /**
     * The error is not examined; every error maps to UNSPECIFIED.
     */
    public static AdFailureReason getFailureReason(TJError error) {
        return AdFailureReason.UNSPECIFIED;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Tapjoy.onActivityStart(activity);
    }
}
