// Stand-in for the SafeDK start-time statistics: keeps the launch state and the open measures.
package com.safedk.android.analytics;

import java.util.HashMap;
import java.util.Map;

public class StartTimeStats {
    public enum LaunchStatus { Application, LauncherActivity }

    private static final StartTimeStats INSTANCE = new StartTimeStats();
    private final Map<String, Long> started = new HashMap<>();
    private boolean launching;

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public synchronized void startMeasure(String sdk, String method) {
        started.put(method, System.nanoTime());
    }

    public synchronized void stopMeasure(String method) {
        started.remove(method);
    }

    public synchronized void setLaunching(boolean launching, LaunchStatus status) {
        this.launching = launching;
    }

    public synchronized boolean isLaunching() {
        return launching;
    }
}
