package com.renvifen.generic;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.renvifen.dice.Game;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

/**
 * Answers to the board's requests (what: the HTTP status, obj: the ApiResponse). A game (loaded,
 * a turn, forfeit, challenge answer or rematch) goes to the session, and a newly shown game's chat
 * messages are fetched; messages are stored. A refused change reloads the game.
 */
final class ApiResponseHandler extends Handler {
    private final GameboardActivity activity;

    ApiResponseHandler(GameboardActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        ApiResponse response = (ApiResponse) msg.obj;
        ApiRequest request = response.getRequest();
        activity.hideProgressDialog();
        if (msg.what == 0) {
            activity.showConnectionError();
        } else if (!response.isSuccess()) {
            Toast.makeText(activity, response.getError(), Toast.LENGTH_LONG).show();
            if (!"get".equals(request.getMethod()) && activity.game != null) {
                activity.addRequest(ApiRequest.getGame(activity, activity.gameId + ""), false);
            }
        } else if (request.getPath().endsWith("/messages")) {
            activity.parseMessages(response.getBody());
        } else {
            try {
                Game game = Game.fromJson(response.getJsonObject());
                boolean newGame = activity.game == null || activity.game.getGameId() != game.getGameId();
                activity.userId = Long.parseLong(new UserPrefs(activity).getUserId());
                activity.game = game;
                activity.gameId = game.getGameId();
                activity.gameLoaded = true;
                activity.getGameSession().setGame(game);
                if (newGame) {
                    activity.addRequest(new ApiRequest("get", "/v2/dice/games/" + game.getGameId() + "/messages", null,
                            new UserPrefs(activity)), false);
                }
            } catch (JSONException e) {
                Log.e("com.renvifen.generic.GameboardActivity", "Invalid game JSON", e);
            }
        }
    }
}
