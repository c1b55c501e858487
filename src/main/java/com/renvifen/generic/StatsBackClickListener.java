/*
 * Goes through onBackPressed, so the button and the device back key leave the stats the same way.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * The back button leaves the stats.
 */
final class StatsBackClickListener implements View.OnClickListener {
    private final StatsActivity activity;

    StatsBackClickListener(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
