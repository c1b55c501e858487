package com.cydero.unity;

import android.app.Application;

/**
 * Base application of the Unity-hosted game.
 */
public class CyderoUnityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the current activity and the foreground state for the notification code.
        UnityActivityManager.registerWith(this);
    }
}
