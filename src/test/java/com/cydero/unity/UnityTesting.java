package com.cydero.unity;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/** Static Unity state back to: platform not ready, nothing queued or received. */
public class UnityTesting {
    public static void notReady() throws Exception {
        Field ready = UnitySupport.class.getDeclaredField("cyderoPlatformReady");
        ready.setAccessible(true);
        ready.setBoolean(null, false);
        PendingEventManager.sendPendingEvents();
        UnityPlayer.messages.clear();
    }
}
