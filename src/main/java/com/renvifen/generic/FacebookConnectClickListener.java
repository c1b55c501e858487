package com.renvifen.generic;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.renvifen.analytics.Analytics;

/**
 * Connects Facebook: the granted access token is stored with the session and the screen opens
 * again with the "connected" extra, so it shows the connected dialog and requests the friends
 * with the stored token.
 */
final class FacebookConnectClickListener implements View.OnClickListener, com.facebook.android.Facebook.AuthorizeListener {
    private final InviteFriendsActivity activity;

    FacebookConnectClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("FB_connect_clicked");
        activity.facebook.authorize(activity, new String[] {}, this);
    }

    @Override
    public void onAuthorized(String accessToken) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("facebookAccessToken", accessToken).commit();
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class)
                .putExtra("com.renvifen.dice.connected", true));
        activity.finish();
    }
}
