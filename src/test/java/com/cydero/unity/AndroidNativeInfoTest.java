/*
 * Checks that AndroidNativeInfo reads device facts through Android services whose values
 * Robolectric lets the test set. It writes them to NativeSessionProperties.json in the cache
 * directory. The session test sets an Android id and a carrier, then compares both the file and
 * the single getters; the other tests cover the phone-state permission and the rooted rules.
 */
package com.cydero.unity;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

import static com.cydero.androidnativeinfo.AndroidNativeInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeInfoTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sessionPropertiesAndGettersReadTheDevice() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Carrier");
        // Writes the JSON file, which is read back from disk below rather than returned.
        AndroidNativeInfo.generateNativeSessionProperties(activity);

        File file = new File(activity.getCacheDir(), "NativeSessionProperties.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        assertEquals("abc", json.getString("AndroidId"));
        assertEquals("Carrier", json.getString("DeviceCarrier"));
        assertTrue(json.has("OpenGLVersion") && json.has("AndroidPushEnabled") && json.has("IsRooted"));
        // The MAC address and the device id are left out of the file.
        assertFalse(json.has("MacAddress") || json.has("DeviceId"));
        // The app version code reads as 0 in this test environment.
        assertEquals("abc Carrier 0", getAndroidId(activity) + " " + getDeviceCarrier(activity) + " " + getAppVersionCode(activity));
    }

    @Test
    public void deviceIdIsNullWithoutThePhoneStatePermission() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Without the phone-state permission, the device id lookup returns null.
        assertNull(getDeviceId(activity));
    }

    @Test
    public void rootedWithoutAndroidIdOrWithTestKeys() {
        // With release keys but no Android id set, the device still counts as rooted.
        ShadowBuild.setTags("release-keys");
        assertTrue(AndroidNativeInfo.isRooted(activity));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // An Android id with release keys gives not rooted, and test keys make it rooted again
        // even with an id.
        assertFalse(AndroidNativeInfo.isRooted(activity));
        ShadowBuild.setTags("test-keys");
        assertTrue(AndroidNativeInfo.isRooted(activity));
    }
}
