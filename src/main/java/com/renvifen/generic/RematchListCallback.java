/*
 * Hides the progress dialog and shows a refusal as a toast. Otherwise it builds a RematchCandidate
 * from each JSON entry and attaches that opponent's games from gameTurns. Each candidate is
 * appended to candidates, the list is sorted, and the adapter is told to redraw.
 */
package com.renvifen.generic;

import android.util.Log;
import android.widget.Toast;

import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;
import com.renvifen.dice.api.RematchCandidate;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.Map;

/**
 * Fills the list from the server's rematch candidates, each given the current games the device
 * holds against that opponent (RematchActivity.gameTurns), sorted by name.
 */
final class RematchListCallback implements ApiCallback {
    private final RematchActivity activity;

    RematchListCallback(RematchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        RematchActivity.hideProgressDialog(activity);
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONArray list = response.getJsonArray();
            for (int i = 0; i < list.length(); i++) {
                RematchCandidate candidate = new RematchCandidate(list.getJSONObject(i));
                // gameTurns maps an opponent id to a map of game id to a turn flag; an opponent
                // with no entry gets no current games.
                Map<Long, Boolean> games = activity.gameTurns.get(candidate.getId());
                if (games != null) {
                    for (Map.Entry<Long, Boolean> game : games.entrySet()) {
                        candidate.addCurrentGame(game.getKey(), game.getValue());
                    }
                }
                activity.candidates.add(candidate);
            }
            // Sorting happens only when every entry parsed; after a JSONException the appended
            // candidates stay in arrival order.
            Collections.sort(activity.candidates);
        } catch (JSONException e) {
            Log.e(RematchActivity.TAG, "Error parsing rematch list", e);
        }
        // Also reached after a parse error, so a partial list still shows.
        activity.rematchAdapter.notifyDataSetChanged();
    }
}
