package com.renvifen.generic;

import android.view.View;

/**
 * The help screen's back button leaves it as the back key does.
 */
final class HelpBackClickListener implements View.OnClickListener {
    private final HelpActivity activity;

    HelpBackClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
