/*
 * Handles the server's answer to the request for a game with a friend. The spinner is hidden first
 * on every answer. A success opens the new game by the long Id in the JSON body, and a failure
 * toasts the server's error text.
 */
package com.renvifen.generic;

import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Opens the game created with a friend; a refusal is shown as the server's message.
 */
final class FriendGameCallback implements ApiCallback {
    private final InviteFriendsActivity activity;

    FriendGameCallback(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        activity.hideProgress();
        try {
            // A success whose body has no long Id throws JSONException. That case shows the
            // generic message in the catch, not the server's error.
            if (response.isSuccess()) {
                InviteFriendsActivity.openGame(activity, response.getJsonObject().getLong("Id"));
                return;
            }
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Toast.makeText(activity, "Error starting the game", Toast.LENGTH_LONG).show();
        }
    }
}
