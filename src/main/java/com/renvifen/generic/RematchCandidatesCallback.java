/*
 * Turns each element of the server's JSON array into a RematchCandidate and stores it in
 * InviteFriendsActivity.rematchCandidates by id, so a repeated id replaces the earlier entry; the
 * lists are then refreshed.
 */
package com.renvifen.generic;

import android.util.Log;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;
import com.renvifen.dice.api.RematchCandidate;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the players the user has played, by id, for the friends list.
 */
final class RematchCandidatesCallback implements ApiCallback {
    private final InviteFriendsActivity activity;

    RematchCandidatesCallback(InviteFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            if (response.isSuccess()) {
                JSONArray list = response.getJsonArray();
                for (int i = 0; i < list.length(); i++) {
                    RematchCandidate candidate = new RematchCandidate(list.getJSONObject(i));
                    activity.rematchCandidates.put(candidate.getId(), candidate);
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop at the failing element, and candidates stored before it
            // stay in the map.
            Log.e(InviteFriendsActivity.className, "Error parsing rematch candidates", e);
        }
        // Runs after success, refusal or parse failure alike, so the lists always redraw with
        // whatever was stored.
        activity.refreshLists();
    }
}
