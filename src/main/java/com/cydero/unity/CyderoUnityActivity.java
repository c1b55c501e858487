package com.cydero.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base activity of the Unity-hosted game: the Unity player's activity.
 */
public class CyderoUnityActivity extends UnityPlayerActivity {
}
