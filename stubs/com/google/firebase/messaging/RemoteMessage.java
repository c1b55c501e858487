// Stand-in for Firebase Cloud Messaging's push message: its data entries and an optional notification body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Built from a data map and a body, whereas Firebase builds messages from a Bundle.
 */
public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data != null ? data : new HashMap<String, String>();
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
