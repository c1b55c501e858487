package com.renvifen.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.json.JSONObject;

/**
 * The signed-in user's session and profile, kept in the default preferences under the keys the
 * app has always used (UserId and SessionToken as strings, Name, Email, PictureUrlSmall,
 * PictureUrlMedium, facebookAccessToken, FirstName, BonusRolls). Values are read when asked for,
 * so every instance sees the latest. An empty UserId means nobody is signed in.
 */
public class UserPrefs {
    private static UserPrefs instance;
    private final Context context;
    private final SharedPreferences prefs;

    public UserPrefs(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** One instance for the application. */
    public static synchronized UserPrefs getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new UserPrefs(application);
        }
        return instance;
    }

    /**
     * Stores a signed-in user as the server gives it: Id, SessionToken, Name, Email and the
     * picture URLs.
     */
    public void signIn(JSONObject user) {
        prefs.edit()
                .putString("UserId", Long.toString(user.optLong("Id")))
                .putString("SessionToken", user.optString("SessionToken"))
                .putString("Name", user.optString("Name"))
                .putString("Email", user.optString("Email"))
                .putString("PictureUrlSmall", user.optString("PictureUrlSmall"))
                .putString("PictureUrlMedium", user.optString("PictureUrlMedium"))
                .commit();
    }

    public String getUserId() {
        return prefs.getString("UserId", "");
    }

    public String getSessionToken() {
        return prefs.getString("SessionToken", "");
    }

    public String getName() {
        return prefs.getString("Name", "");
    }

    public String getEmail() {
        return prefs.getString("Email", "");
    }

    public String getFirstName() {
        return prefs.getString("FirstName", "");
    }

    public String getPictureUrlSmall() {
        return prefs.getString("PictureUrlSmall", "");
    }

    public String getPictureUrlMedium() {
        return prefs.getString("PictureUrlMedium", "");
    }

    public String getFacebookAccessToken() {
        return prefs.getString("facebookAccessToken", "");
    }

    public int getBonusRolls() {
        return prefs.getInt("BonusRolls", 0);
    }

    public void setBonusRollCount(Context context, int bonusRollCount) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("BonusRolls", bonusRollCount).commit();
    }

    /** The device's last known network location, for the ads; null when none or not permitted. */
    public Location getLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
