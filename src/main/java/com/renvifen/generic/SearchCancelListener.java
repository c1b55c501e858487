/*
 * Goes through onBackPressed, so the cancel button leaves the search the same way the device back
 * key does.
 */
package com.renvifen.generic;

import android.view.View;

/**
 * The cancel button leaves the search.
 */
final class SearchCancelListener implements View.OnClickListener {
    private final SearchUserActivity activity;

    SearchCancelListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
