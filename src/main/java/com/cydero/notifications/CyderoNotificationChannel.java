package com.cydero.notifications;

import android.app.NotificationManager;

/**
 * A notification channel as the app describes it: the two default channels, or one entry of the
 * notification_channels raw resource read by Gson (field names are the JSON keys).
 */
public class CyderoNotificationChannel {
    private String id;
    private String name;
    private String description;
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;
    private boolean enableLights;
    private int lightColor;
    private boolean enableVibration;
    private long[] vibrationPattern;
    private String groupId;
    private int lockscreenVisibility;
    private boolean bypassDnd;
    private boolean showBadge = true;

    // Gson creates entries through this, so the defaults above hold for keys the JSON leaves out.
    private CyderoNotificationChannel() {
    }

    public CyderoNotificationChannel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public int getImportance() { return importance; }
    public boolean isEnableLights() { return enableLights; }
    public int getLightColor() { return lightColor; }
    public boolean isEnableVibration() { return enableVibration; }
    public long[] getVibrationPattern() { return vibrationPattern; }
    public String getGroupId() { return groupId; }
    public int getLockscreenVisibility() { return lockscreenVisibility; }
    public boolean isBypassDnd() { return bypassDnd; }
    public boolean isShowBadge() { return showBadge; }
}
