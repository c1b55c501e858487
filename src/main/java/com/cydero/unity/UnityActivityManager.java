package com.cydero.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the current activity and whether the app is in the foreground. The application registers
 * the one instance for the activity lifecycle callbacks.
 */
public class UnityActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final UnityActivityManager instance = new UnityActivityManager();

    private Activity currentActivity;
    private int startedActivities;

    public static UnityActivityManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
