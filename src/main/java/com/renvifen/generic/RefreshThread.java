package com.renvifen.generic;

import android.util.Log;

import com.renvifen.dice.api.ApiClient;
import com.renvifen.dice.api.ApiDates;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Fetches the user's games from the server into Home's GameList, then has HomeHandler redraw
 * the sections (from the stored games when the fetch failed).
 */
final class RefreshThread extends Thread {
    private final HomeActivity activity;

    RefreshThread(HomeActivity activity) {
        super("RefreshThread");
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiResponse response = new ApiClient(ApiDates.baseUrl, "").perform(ApiRequest.getGames(activity));
        try {
            if (response.isSuccess()) {
                activity.gameList.setOnlineGames(response.getJsonArray());
            } else {
                Log.w("com.renvifen.generic.RefreshThread", "Games not fetched: " + response.getError());
            }
        } catch (JSONException e) {
            Log.e("com.renvifen.generic.RefreshThread", "Invalid games JSON", e);
        }
        activity.handler.sendEmptyMessage(HomeHandler.REFRESHED);
    }
}
