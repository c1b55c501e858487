/*
 * Reads values kept in three stores (the default SharedPreferences, the "SharedPreferencesString"
 * preferences file and a CoherentStorageManager store) and returns them as strings for the caller
 * to migrate. The three static methods share no state beyond the constants; each takes the Unity
 * activity as its context. The two store readers fetch the store with the same salt and configure
 * it the same way before reading. getLegacyUserInfo flattens the user settings into one
 * pipe-delimited line whose field order is its format.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cydero.coherentstorage.CoherentStorageManager;
import com.renvifen.core.home.api.v3.User;

import java.util.ArrayList;
import java.util.Map;

public class LegacyStorage
{
    /**
     * Tag for the warnings logged when a read fails.
     */
    private static String TAG = LegacyStorage.class.getCanonicalName();
    // These values are the key names for the shared preferences that got migrated.

    private static final String EMAIL = "Email";
    private static final String USERNAME = "Name";
    private static final String USER_ID = "UserId";
    private static final String SESSION_TOKEN = "SessionToken";
    private static final String SESSION_ID = "SessionId";
    private static final String PICTURE_URL_SMALL = "PictureUrlSmall";
    private static final String PICTURE_URL_MEDIUM = "PictureUrlMedium";
    private static final String PICTURE_URL_LARGE = "PictureUrlLarge";
    private static final String FINISHED_TUTORIAL = "FinishedTutorial";
    private static final String GUEST_MODE = "guest_mode";
    private static final String PROMOTED_BUDDIES_ENABLED = "promotedBuddiesPref";
    private static final String OPPONENT_DICE_ENABLED = "opponentDicePref";
    private static final String SYNCED_GOOGLE_ACHIEVEMENTS = "syncedGoogleAchievements";
    private static final String SYNCED_GOOGLE_LEADERBOARD = "syncedGoogleLeaderboard";
    private static final String ACCOUNT_CREATED_DATE = "account_created_date";
    private static final String ACCOUNT_LINKED_DATE = "account_linked_date";
    private static final String PASSWORD = "Password";
    private static final String REMOVE_ADS_PURCHASED = "remove_ads_purchased";
    private static final String SHOW_ADS = "show_ads";
    private static final String NAME_AUTO_GENERATED = "name_auto_generated";
    private static final String GOOGLE_PLAY_GAMES_SIGNED_IN = "googlePlayGamesSignedIn";
    private static final String GOOGLE_ACCESS_TOKEN = "googleAccessToken";
    private static final String FACEBOOK_ID = "facebookId";
    private static final String FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    private static final String PUSH_REGISTRATION_TOKEN = "push_registration_token";

    /**
     * Passed to CoherentStorageManager.getInstance by both store readers, so they open the same
     * store.
     */
    private static final String coherentStorageSalt = "COHERENT_STORAGE_SALT_PLACEHOLDER";
    /**
     * Only the key names come from the preferences file; each value is read from the coherent
     * store under the same key. Example: a key "wb_limited_events_a" whose stored value is "done"
     * adds "wb_limited_events_a=done\n". Returns "" when no key matches. There is no catch here,
     * so exceptions reach the caller, and a null value from the store is appended as "null".
     */
    public static String getLegacyFtueStates(Activity unityActivity)
    {
        CoherentStorageManager store = CoherentStorageManager.getInstance(unityActivity, coherentStorageSalt);
        store.setErrorIfCacheMiss(false);
        store.setExcludedTypes(new ArrayList<Class<?>>());
        StringBuilder allFtueStates = new StringBuilder();
        Map<String, ?> storageKeys = unityActivity.getSharedPreferences("SharedPreferencesString",Context.MODE_PRIVATE).getAll();
        for (Object key : storageKeys.keySet())
        {
            if (!(key instanceof String))
            {
                continue;
            }
            String keyString = (String)key;
            if (keyString.startsWith("wb_limited_events"))
            {
                //append all states of limited events as key=value lines.
                allFtueStates.append(keyString);
                allFtueStates.append("=");
                allFtueStates.append(store.get(keyString,java.lang.String.class));
                allFtueStates.append("\n");
            }
        }
        return allFtueStates.toString();
    }
    /**
     * Returns null when no User is cached under this id or when any read fails; failures are
     * logged as warnings.
     */
    public static String getDisplayName(long userId, Activity unityActivity)
    {
        String displayName = null;
        try
        {
            CoherentStorageManager store = CoherentStorageManager.getInstance(unityActivity, coherentStorageSalt);
            store.setErrorIfCacheMiss(false);
            store.setExcludedTypes(new ArrayList<Class<?>>());

            User cachedUser = store.get(userId,User.class);
            if (cachedUser != null)
            {
                displayName = cachedUser.getDisplayName();
            }
        }
        catch (Exception e)
        {
            Log.w(TAG,"Error getting user display name", e);
        }

        return displayName;
    }

    /**
     * Returns "" when USER_ID is absent, null if any read or parse throws, and otherwise 25 fields
     * joined by "|".
     */
    public static String getLegacyUserInfo(Activity unityActivity)
    {
        String legacyUserInfoString;

        try {
            // get the old shared prefs and wrap them all together into a string.
            legacyUserInfoString = "";
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(unityActivity);
            // A missing user id yields "" rather than null, so the caller can tell "no user" from
            // "read failed".
            if (prefs.contains(USER_ID)) {
                String email = prefs.getString(EMAIL, "");
                String username = prefs.getString(USERNAME, "");
                String facebookId = prefs.getString(FACEBOOK_ID, "");
                String facebookAccessToken = prefs.getString(FACEBOOK_ACCESS_TOKEN, "");
                String googleAccessToken = prefs.getString(GOOGLE_ACCESS_TOKEN, "");
                Long userId = -1L;

                // getLong throws ClassCastException when the id was saved as a string; the
                // fallback parses it, so a stored "12345" becomes 12345. A non-numeric string
                // throws NumberFormatException, which the outer catch turns into null.
                try {
                    userId = prefs.getLong(USER_ID, -1L); // stored as a long
                } catch (ClassCastException e) {
                    String userIdString = prefs.getString(USER_ID, "");
                    userId = Long.valueOf(userIdString); // stored as a string
                }

                String userIdString = userId.toString();
                String sessionToken = prefs.getString(SESSION_TOKEN, "");
                // These four default to null, which concatenation writes as the text "null", not
                // an empty field.
                String sessionId = prefs.getString(SESSION_ID, null);
                String pictureUrlSmall = prefs.getString(PICTURE_URL_SMALL, null);
                String pictureUrlMedium = prefs.getString(PICTURE_URL_MEDIUM, null);
                String pictureUrlLarge = prefs.getString(PICTURE_URL_LARGE, null);
                // Booleans become "true" or "false". showAds, promotedBuddiesEnabled,
                // opponentDiceEnabled and soundsEnabled default to true; the rest default to
                // false.
                String finishedTutorial = Boolean.valueOf(prefs.getBoolean(FINISHED_TUTORIAL, false)).toString();
                String guestMode = Boolean.valueOf(prefs.getBoolean(GUEST_MODE, false)).toString();
                String showAds = Boolean.valueOf(prefs.getBoolean(SHOW_ADS, true)).toString();
                String removeAds = Boolean.valueOf(prefs.getBoolean(REMOVE_ADS_PURCHASED, false)).toString();
                String promotedBuddiesEnabled = Boolean.valueOf(prefs.getBoolean(PROMOTED_BUDDIES_ENABLED, true)).toString();
                String nameAutoGenerated = Boolean.valueOf(prefs.getBoolean(NAME_AUTO_GENERATED, false)).toString();
                String opponentDiceEnabled = Boolean.valueOf(prefs.getBoolean(OPPONENT_DICE_ENABLED, true)).toString();
                // Read by a literal key; no constant exists for it.
                String soundsEnabled = Boolean.valueOf(prefs.getBoolean("soundsPref", true)).toString();
                String googlePlayGamesSignedIn = Boolean.valueOf(prefs.getBoolean(GOOGLE_PLAY_GAMES_SIGNED_IN, false)).toString();
                String syncedGoogleAchievements = Boolean.valueOf(prefs.getBoolean(SYNCED_GOOGLE_ACHIEVEMENTS, false)).toString();
                String syncedGoogleLeaderboards = Boolean.valueOf(prefs.getBoolean(SYNCED_GOOGLE_LEADERBOARD, false)).toString();
                // Both dates are written as decimal longs, "0" when absent.
                String accountCreatedDate = Long.valueOf(prefs.getLong(ACCOUNT_CREATED_DATE, 0L)).toString();
                String accountLinkedDate = Long.valueOf(prefs.getLong(ACCOUNT_LINKED_DATE, 0L)).toString();
                String password = prefs.getString(PASSWORD, "");

                // Position is the contract. Fields 14 to 16 are showAds, promotedBuddiesEnabled,
                // removeAds and 18 to 19 are soundsEnabled, opponentDiceEnabled, which differs
                // from the order the values are read in, and password is last with no trailing
                // separator.
                legacyUserInfoString += email + "|" +
                        username + "|" +
                        facebookId + "|" +
                        facebookAccessToken + "|" +
                        googleAccessToken + "|" +
                        userIdString + "|" +
                        sessionToken + "|" +
                        sessionId + "|" +
                        pictureUrlSmall + "|" +
                        pictureUrlMedium + "|" +
                        pictureUrlLarge + "|" +
                        finishedTutorial + "|" +
                        guestMode + "|" +
                        showAds + "|" +
                        promotedBuddiesEnabled + "|" +
                        removeAds + "|" +
                        nameAutoGenerated + "|" +
                        soundsEnabled + "|" +
                        opponentDiceEnabled + "|" +
                        googlePlayGamesSignedIn + "|" +
                        syncedGoogleAchievements + "|" +
                        syncedGoogleLeaderboards + "|" +
                        accountCreatedDate + "|" +
                        accountLinkedDate + "|" +
                        password;
            }
        }
        catch (Exception e)
        {
            legacyUserInfoString = null;
            Log.w(TAG,"Failed to migrate legacy settings",e);
        }
        return legacyUserInfoString;
    }
}
