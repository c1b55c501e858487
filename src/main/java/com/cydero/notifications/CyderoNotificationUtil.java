package com.cydero.notifications;

import org.json.JSONObject;

public class CyderoNotificationUtil {

    /**
     * Turns a push or intent value into something a JSONObject can hold: JSON values stay,
     * collections, maps and arrays become JSON, anything else its text; null becomes JSON null.
     */
    public static Object wrap(Object value) {
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : String.valueOf(value);
    }
}
