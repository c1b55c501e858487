/*
 * Receives the service's answers for TutorialActivity's requests and hides the loading dialog
 * first. A refusal is shown as a toast. Otherwise it opens GameboardActivity with action loadGame,
 * local false and the answer's Id, and finishes the tutorial behind it.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * The tutorial menu's answers (obj: the ApiResponse), as on the menu: a new game opens on the
 * board and ends the tutorial; a refusal shows the server's message.
 */
final class TutorialHandler extends Handler {
    private final TutorialActivity activity;

    TutorialHandler(TutorialActivity activity) {
        // Handler() with no looper binds to the looper of the constructing thread, so this must be
        // created on the main thread for handleMessage to touch views.
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideLoadingDialog();
        ApiResponse response = (ApiResponse) msg.obj;
        if (!response.isSuccess()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent gameboard = new Intent(activity, GameboardActivity.class);
            gameboard.putExtra("com.renvifen.dice.action", "loadGame");
            gameboard.putExtra("com.renvifen.dice.local", false);
            // getLong throws JSONException when Id is missing or not a number; that is only
            // logged, so the board does not open and the tutorial stays.
            gameboard.putExtra("com.renvifen.dice.gameId", response.getJsonObject().getLong("Id"));
            activity.startActivity(gameboard);
            activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
            activity.finish();
        } catch (JSONException e) {
            Log.e("com.renvifen.generic.TutorialHandler", "Invalid game JSON", e);
        }
    }
}
