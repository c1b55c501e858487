// Stand-in for the Crittercism crash reporter: it keeps the app id and user it is given and reports nothing.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
    public static String appId;
    public static String user;

    /** Starts crash reporting for the app. */
    public static void initialize(Context context, String appId) {
        Crittercism.appId = appId;
        Log.i("Crittercism", "started for " + appId);
    }

    /** Names the user the reports belong to. */
    public static void setUsername(String user) {
        Crittercism.user = user;
    }
}
