// Stand-in for Google Play Games achievements: unlocks and steps are kept in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlocks and steps stay in memory and are not sent to Play Games; calls with a disconnected
 * client change nothing.
 */
public class Achievements {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public final Set<String> unlocked = new HashSet<>();
    public final Map<String, Integer> steps = new HashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }

    public void unlock(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            unlocked.add(id);
        }
    }

    public void setSteps(GoogleApiClient client, String id, int numSteps) {
        if (client.isConnected()) {
            steps.put(id, Math.max(numSteps, steps.getOrDefault(id, 0)));
        }
    }
}
