/*
 * Forwards a string message to a named method on a Unity game object through UnityPlayer.
 */
package com.cydero.diceunity;

import com.unity3d.player.UnityPlayer;

public class UnityInterface
{
    public static void invokeSendMessage(String gameObjectName, String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
    }
}
