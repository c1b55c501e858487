// Stand-in for Google Analytics' install-referrer receiver: keeps the install campaign for the tracker.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the market's INSTALL_REFERRER broadcast and keeps its referrer as the install campaign,
 * in the preferences file "google_analytics" under "campaign". Other intents are ignored.
 */
public class AnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null) {
            return;
        }
        context.getSharedPreferences("google_analytics", Context.MODE_PRIVATE).edit()
                .putString("campaign", referrer).commit();
    }
}
