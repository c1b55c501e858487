// Stand-in for the Tapjoy SDK: connects at once (fails only when a test sets connectFails), keeps
// the user id and which activities are started; serves no offers.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class Tapjoy {
    /** Set by a test: connecting fails. */
    public static boolean connectFails;

    private static String userId;
    private static final Set<Activity> startedActivities = new HashSet<>();

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        if (connectFails) {
            listener.onConnectFailure();
            return false;
        }
        listener.onConnectSuccess();
        return true;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }

    /** How many activity starts Tapjoy was told of; a test resets it. */
    public static int activityStarts;

    public static void onActivityStart(Activity activity) {
        activityStarts++;
        startedActivities.add(activity);
    }

    public static void onActivityStop(Activity activity) {
        startedActivities.remove(activity);
    }

    /** Whether an activity Tapjoy was told of is started. */
    public static boolean isSessionActive() {
        return !startedActivities.isEmpty();
    }
}
