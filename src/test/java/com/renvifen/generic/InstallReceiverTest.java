/*
 * Checks through Robolectric that an install-referrer broadcast sent to the app's own package is
 * stored twice: under "referrer" in the install_prefs preferences and under "campaign" in
 * google_analytics. A later broadcast without the "referrer" extra leaves the stored value
 * unchanged.
 */
package com.renvifen.generic;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void install(Intent intent) {
        // setPackage limits delivery to this app, and the main looper is idled because the
        // receiver only runs there; without the idle, the preferences would be read before
        // anything was written.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String stored(String file, String key) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void theReferrerIsKeptAndHandedToAnalytics() {
        install(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        assertEquals("utm_source=friend", stored("install_prefs", "referrer"));
        assertEquals("utm_source=friend", stored("google_analytics", "campaign"));
    }

    @Test
    public void aBroadcastWithoutReferrerKeepsTheStoredOne() {
        install(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        install(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("other", 1));
        assertEquals("utm_source=ad", stored("install_prefs", "referrer"));
    }
}
