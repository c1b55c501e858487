/*
 * Handles the server's reply to the Facebook friends request. On success, the JSON array goes to
 * the invite screen to be listed. The server's error or an unreadable reply is shown in a toast.
 */
package com.renvifen.generic;

import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Lists the Facebook friends the server returns; a failure is shown and ends the spinner.
 */
final class FacebookFriendsAction implements ApiCallback {
    private final InviteFriendsActivity activity;

    FacebookFriendsAction(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                InviteFriendsActivity.addFacebookFriends(activity, response.getJsonArray());
                // This return skips the hideProgress call below, so the spinner is not ended here
                // on success.
                return;
            }
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            Toast.makeText(activity, "Error loading Facebook friends", Toast.LENGTH_LONG).show();
        }
        // This is reached after either kind of failure, a server error or a JSON parse error, so
        // both end the spinner.
        activity.hideProgress();
    }
}
