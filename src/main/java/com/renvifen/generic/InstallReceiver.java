/*
 * Receives the install referral broadcast and saves its referrer string in the private
 * "install_prefs" file. It then hands the same intent to Google Analytics' AnalyticsReceiver.
 */
package com.renvifen.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.AnalyticsReceiver;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getExtras().getString("referrer");
		if (referrer != null) {
			SharedPreferences pref = context.getSharedPreferences("install_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("referrer", referrer);
			edit.commit();
		}
		
		// fire the google analytics intent
		AnalyticsReceiver googleReceiver = new AnalyticsReceiver();
		// The intent is forwarded whether or not a referrer was found.
		googleReceiver.onReceive(context, intent);
	}

}
