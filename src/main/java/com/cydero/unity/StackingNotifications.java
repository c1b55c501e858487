/*
 * Stores the notification history as one JSON array string in private preferences. Each cache call
 * reads the whole array, appends an entry and writes it back. Both methods lock on the class, so
 * appends made at the same time cannot overwrite each other.
 */
package com.cydero.unity;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications received so far, each as {title, message}, kept in preferences as a JSON
 * array so that several can be stacked into one summary.
 */
public class StackingNotifications {

    private static final String PREFS_NAME = "CyderoPrefs";
    private static final String CACHED_NOTIFICATIONS_KEY = "StackedNotifications";

    public static synchronized void cacheNotification(Context context, String title, String message) {
        JSONArray cached = getCachedNotifications(context);
        try {
            JSONObject entry = new JSONObject();
            entry.put("title", title);
            entry.put("message", message);
            cached.put(entry);
        } catch (JSONException e) {
            Log.e("StackingNotifications", "Failed to cache notification", e);
            return;
        }
        // commit writes synchronously, so the entry is saved before the class lock is released.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(CACHED_NOTIFICATIONS_KEY, cached.toString()).commit();
    }

    public static synchronized JSONArray getCachedNotifications(Context context) {
        // With nothing saved, the default "[]" produces an empty array.
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(CACHED_NOTIFICATIONS_KEY, "[]");
        try {
            return new JSONArray(saved);
        } catch (JSONException e) {
            // Unreadable saved text counts as empty, so the next cache call replaces it with a new
            // one-entry array.
            return new JSONArray();
        }
    }
}
