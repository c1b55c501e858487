package com.renvifen.generic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renvifen.analytics.Analytics;

/** Sends the user to the market page of the app, where ads can be removed. */
final class RemoveAdsClickListener implements View.OnClickListener {
    private final GameboardActivity activity;

    RemoveAdsClickListener(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Logged before the attempt, so the event counts taps even when no market app opens.
        Analytics.logEvent("ADS_remove_clicked");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No market app found", Toast.LENGTH_SHORT).show();
        }
    }
}
