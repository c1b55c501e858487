package com.renvifen.analytics;

import android.util.Log;

import java.util.Map;

/**
 * The app's event log: each event (with its parameters, if any) is written to the log under the
 * tag "Analytics".
 */
public class Analytics {

    public static void logEvent(String event) {
        Log.i("Analytics", event);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        Log.i("Analytics", event + " " + params);
    }
}
