/*
 * Handles the server's answer to a rematch request from RematchActivity by hiding its progress
 * dialog, then either showing the error or opening GameboardActivity on the new game's Id. The
 * rematch list is finished once the board starts, so back does not return to it. A JSONException
 * is only logged, which leaves the user on the list.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiCallback;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Opens the game the rematch created on the board; a refusal is shown as the server's message.
 */
final class RematchCallback implements ApiCallback {
    private final RematchActivity activity;

    RematchCallback(RematchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The dialog is hidden before any branch, so it goes away on a refusal and a parse failure
        // too.
        RematchActivity.hideProgressDialog(activity);
        try {
            if (!response.isSuccess()) {
                Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
                return;
            }
            long gameId = response.getJsonObject().getLong("Id");
            Intent intent = new Intent(activity, GameboardActivity.class);
            Bundle extras = new Bundle();
            // These are the same three extras that SearchResponseHandler.openGame and
            // TutorialHandler send: action loadGame, the game id, and local false.
            extras.putString("com.renvifen.dice.action", "loadGame");
            extras.putLong("com.renvifen.dice.gameId", gameId);
            extras.putBoolean("com.renvifen.dice.local", false);
            intent.putExtras(extras);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
            activity.finish();
        } catch (JSONException e) {
            Log.e(RematchActivity.TAG, "Error parsing the new game", e);
        }
    }
}
