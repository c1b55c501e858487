/*
 * Callback for the purchases request: a successful answer's "BonusRolls" count replaces the stored
 * count, and anything else is only logged.
 */
package com.renvifen.dice.api;

import android.content.Context;
import android.util.Log;

import com.renvifen.generic.UserPrefs;

import org.json.JSONException;

/**
 * Takes the user's purchases from the server (APIService.refreshPurchases) and stores the bonus
 * roll count in UserPrefs.
 */
public class Message implements ApiCallback {
    private final Context context;

    public Message(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // A refused or unreachable request leaves the stored count as it was.
        if (!response.isSuccess()) {
            Log.w("com.renvifen.dice.api.Message", "Purchases not refreshed: " + response.getError());
            return;
        }
        try {
            // A missing or non-numeric "BonusRolls" throws JSONException, so nothing is stored in
            // that case.
            new UserPrefs(context).setBonusRollCount(context, response.getJsonObject().getInt("BonusRolls"));
        } catch (JSONException e) {
            Log.e("com.renvifen.dice.api.Message", "Invalid purchases JSON", e);
        }
    }
}
