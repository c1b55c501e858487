package com.cydero.unity;

import android.app.Application;

/**
 * Base application of the Unity-hosted game.
 */
public class CyderoUnityApplication extends Application {
}
