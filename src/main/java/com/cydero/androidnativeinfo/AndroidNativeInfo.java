/*
 * Static getters that read device and app identity values from Build constants, the default Locale
 * and Android system services, returning each as a string. Methods that take an Activity use it as
 * the Context for package manager, system service and content resolver lookups. The two version
 * getters share a private helper that returns null when the package is not found; they catch
 * whatever follows and return the exception's message in place of a version. The other getters
 * catch nothing, except getDeviceId, which catches SecurityException.
 */
package com.cydero.androidnativeinfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class AndroidNativeInfo
{
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getAndroidId(Activity activity) {
        // Looks up the secure setting by its literal key, the same key as
        // Settings.Secure.ANDROID_ID; the result is null if the setting is absent.
        return Settings.Secure.getString(activity.getContentResolver(), "android_id");
    }

    /**
     * The annotation only tells lint the field needs API 9; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Flags 0 request no extra package details. On NameNotFoundException the helper prints the
     * trace and returns null instead of throwing.
     */
    private static PackageInfo getPackageInfo(Activity activity) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Informs us of the application's version.
     * @param activity Current activity.
     * @return The version name of the application package.
     */
    public static String getAppVersionName(Activity activity) {
        try {
            PackageInfo packageInfo = getPackageInfo(activity);
            // If the helper returned null, this dereference throws NullPointerException. The catch
            // below then returns that exception's message, which may itself be null, instead of a
            // version name.
            return packageInfo.versionName;
        } catch ( Exception e ) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Informs us of the application's release version code.
     * @param activity Current activity.
     * @return The version code of the application package.
     */
    public static String getAppVersionCode(Activity activity) {
        try {
            PackageInfo packageInfo = getPackageInfo(activity);
            // The int version code becomes its decimal string, for example 42 gives "42". Failures
            // follow the same path as getAppVersionName.
            return Integer.toString(packageInfo.versionCode);
        } catch ( Exception e ) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    public static String getDeviceCarrier(Activity activity) {
        TelephonyManager telManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getNetworkOperatorName();
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getMacAddress(Activity activity) {
        final WifiManager wifiManager = (WifiManager)activity.getSystemService(Activity.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Neither the manager nor the connection info is null-checked before use.
        return wifiInfo.getMacAddress();
    }

    public static String getDeviceId(Activity activity) {
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Activity.TELEPHONY_SERVICE);
        // From Android 10 only privileged apps may read the device id; others get null.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOpenGLESVersion(Activity activity) {
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo ci = am.getDeviceConfigurationInfo();
        // The reported OpenGL ES version is a dotted string such as "3.0".
        return ci.getGlEsVersion();
    }
}
