/*
 * On success it passes the JSON object and the requested userId to StatsActivity.showStats and
 * returns. Otherwise it toasts the server error, or a fixed message on a parse error, and backs
 * out of the screen.
 */
package com.renvifen.generic;

import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Shows the fetched stats; a failed request or an answer that is no JSON object goes back.
 */
final class StatsCallback implements ApiCallback {
    private final StatsActivity activity;
    /**
     * The user whose stats were asked for, passed on to showStats together with the answer.
     */
    private final long userId;

    StatsCallback(StatsActivity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                StatsActivity.showStats(activity, response.getJsonObject(), userId);
                return;
            }
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Toast.makeText(activity, "Error loading stats", Toast.LENGTH_LONG).show();
        }
        // Reached only on failure, so a screen with nothing to show is not left open.
        activity.onBackPressed();
    }
}
