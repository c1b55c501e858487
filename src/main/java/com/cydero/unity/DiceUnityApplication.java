/*
 * Application class that installs MultiDex before the base context is attached, then in onCreate
 * runs the DexBridge hook before the parent's startup and afterwards marks the application launch
 * as finished in StartTimeStats.
 */
package com.cydero.unity;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class DiceUnityApplication extends CyderoUnityApplication {

    /**
     * Installs MultiDex before the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/cydero/unity/DiceUnityApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        StartTimeStats.getInstance().setLaunching(false, StartTimeStats.LaunchStatus.Application);
    }

}
