// Stand-in for the Unity engine's player: keeps the current activity and, in order, every
// message the app sends to Unity so that runs and tests can read what Unity received.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(gameObject + "." + method + "(" + message + ")");
        }
    }
}
