package com.renvifen.dice.api;

import org.json.JSONObject;

/**
 * The app's configuration. baseUrl is the game server's address, a setting that points at this
 * machine: tests and the start command set it to the port the game-server stand-in listens on.
 * This build is the free flavor, so the ad code runs; the ad network ids name the stand-ins'
 * placements. dates holds the settings APIService last loaded from the server (null until then).
 */
public class ApiDates {
    public static String baseUrl = "http://localhost:8080";
    public static String flavor = "free";
    public static String appVersion = "free";
    public static String APP_ID = "dice-facebook-app";
    public static String chartboostAppId = "dice-chartboost-app";
    public static String chartboostAppSignature = "dice-chartboost-app-signature";
    public static String crittercismAppId = "dice-crittercism-app";
    public static String greystripeAppId = "dice-greystripe-app";
    public static String greystripeSdkKey = "dice-greystripe-sdk";
    public static String mopubAdUnitId = "dice-mopub-banner";
    public static String trackingId = "dice-tracking";
    public static volatile JSONObject dates;
}
