/*
 * Goes through onBackPressed, so the cancel button leaves the list the same way the device back
 * key does.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * The cancel button leaves the rematch list.
 */
final class RematchCancelListener implements View.OnClickListener {
    private final RematchActivity activity;

    RematchCancelListener(RematchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
