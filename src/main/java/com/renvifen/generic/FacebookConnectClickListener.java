package com.renvifen.generic;

import android.preference.PreferenceManager;
import android.view.View;

import com.renvifen.analytics.Analytics;

/**
 * Connects Facebook: the granted access token is stored with the session and the friends are
 * requested with it.
 */
final class FacebookConnectClickListener implements View.OnClickListener, com.a.a.e.AuthorizeListener {
    private final InviteFriendsActivity activity;

    FacebookConnectClickListener(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("FB_connect_clicked");
        activity.gcmClient.authorize(activity, new String[] {}, this);
    }

    @Override
    public void onAuthorized(String accessToken) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("facebookAccessToken", accessToken).commit();
        activity.hasFacebookToken();
    }
}
