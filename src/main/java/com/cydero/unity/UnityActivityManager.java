/*
 * Tracks the latest created or resumed activity and a count of started activities, both updated by
 * lifecycle callbacks. The application must register an instance before these values mean
 * anything. The app counts as in the foreground while at least one activity is started.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the current activity and whether the app is in the foreground, through the activity
 * lifecycle callbacks that the application registers.
 */
public class UnityActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Gives getInstance an object even before the application registers one. That object gets no
     * callbacks, though.
     */
    private static UnityActivityManager instance = new UnityActivityManager();

    private Activity currentActivity;
    /**
     * Goes up on each start and down on each stop. For example, it is 1 while one activity is
     * visible and 0 after that activity stops.
     */
    private int startedActivities;

    public static UnityActivityManager getInstance() {
        return instance;
    }

    /** Called once by the application: a fresh manager follows its activities. */
    static void registerWith(Application application) {
        instance = new UnityActivityManager();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both creation and resumption update the current activity, so the latest resumed activity
        // wins.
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
        // The count cannot go below zero, even if a stop arrives for an activity whose start was
        // never counted.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is cleared only if it is still the current one, so a new activity resumed
        // earlier is not lost.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
