/*
 * Gathers device and app details into one JSON object and writes it to
 * NativeSessionProperties.json in the activity's cache directory, replacing any earlier copy. The
 * same class offers a rooted-device check made of three heuristics, which also feeds the IsRooted
 * property. A failure while building the object logs and writes nothing, while a failure while
 * writing is only logged.
 */
package com.cydero.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Central place for retrieving information about underlying Android.
 */
public class AndroidNativeInfo {

    /**
     * The ActivityManager result is used without a null check, so an exception from it reaches the
     * caller, unlike failures while reading package info, building the JSON or writing the file.
     */
    public static void generateNativeSessionProperties(Activity activity) {

        JSONObject properties = new JSONObject();

        // Stays "0" when the package lookup fails; the version code is stored as a string, not a
        // number.
        String appBuildNumber = "0";
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            appBuildNumber = Integer.toString(packageInfo.versionCode);
        } catch (Exception ex) {
            Log.w("PIE", "Unable to get package info to build native session properties");
        }

        // Get info from Telephony manager
        TelephonyManager tMgr =(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service; JSONObject.put with a null value removes the
        // key, so DeviceCarrier is then left out of the file.
        String deviceCarrier = tMgr != null ? tMgr.getNetworkOperatorName() : null;

        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        String openGlEsVersion = info.getGlEsVersion();

        try {
            properties.put("DeviceCarrier",deviceCarrier);
            properties.put("DeviceBrand",Build.BRAND);
            properties.put("DeviceModel",Build.MODEL);
            properties.put("DeviceManufacturer",Build.MANUFACTURER);
            properties.put("Locale",Locale.getDefault().toString());
            properties.put("AppBuildNumber",appBuildNumber);

            properties.put("AndroidId",Settings.Secure.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID));

            // These identifiers are no longer collected.
            properties.put("MacAddress",null);
            // Putting null removes these keys, so neither MacAddress nor DeviceId ever appears in
            // the written JSON.
            properties.put("DeviceId",null);

            properties.put("OpenGLVersion",openGlEsVersion);
            // The rooted check also returns true on an emulator or a test-keys build.
            properties.put("IsRooted",isRooted(activity));
            properties.put("AndroidPushEnabled", NotificationManagerCompat.from(activity).areNotificationsEnabled());
        } catch(Exception e) {
            Log.w("PIE","Failed to build NativeSessionProperties.json");
            return;
        }

        try {

            //Get absolute cache directory
            File cache = activity.getCacheDir();

            File propertiesFile = new File(cache, "NativeSessionProperties.json");
            // FileWriter truncates an existing file, so each call replaces the previous contents.
            FileWriter fileWriter = new FileWriter(propertiesFile.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try {
                bufferedWriter.write(properties.toString());
            } finally {
                // Closing the buffered writer flushes the data and also closes the FileWriter
                // under it.
                bufferedWriter.close();
            }
        } catch (Exception e){
            Log.w("PIE","Failed to write NativeSessionProperties.json");
        }
    }

    //*****************************************************************************************************
    // Root detection

    private static final String[] ROOT_FILE_PATHS = new String[] {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isRooted(Context context) {
        // Short-circuits from left to right, so the file-system probe runs only when the first two
        // checks are false.
        return isEmulator(context) || wasBuiltWithTestKeys() || rootApkInstalled(context);
    }

    private static boolean isEmulator(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID alone counts as an emulator, even when the product name is an ordinary
        // one.
        return androidId == null || "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT);
    }

    private static boolean wasBuiltWithTestKeys() {
        String buildTags = Build.TAGS;
        // A substring match, so any tag string containing "test-keys" counts.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean rootApkInstalled(Context context) {
        // Returns at the first path that exists; a path that cannot be read counts as absent.
        for (String path : ROOT_FILE_PATHS) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }
}
