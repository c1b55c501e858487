/*
 * Handles both answers of the search flow on the main looper, telling them apart by the request
 * method. A GET is the user lookup, and any other method is taken as the game creation. A
 * successful lookup sends ApiRequest.createGame for the found Id through sendRequest again, so
 * this same handler gets the second answer and opens the board.
 */
package com.renvifen.generic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvifen.dice.R;
import com.renvifen.dice.api.ApiRequest;
import com.renvifen.dice.api.ApiResponse;

import org.json.JSONException;

import java.net.HttpURLConnection;

/**
 * Answers to the search: a found user gets a new game (created here), and the created game opens
 * on the board. An unknown name is INVALID_USERNAME; any other failure shows the server's message.
 */
final class SearchResponseHandler extends Handler {
    private final SearchUserActivity activity;

    SearchResponseHandler(SearchUserActivity activity) {
        // Binding to the main looper lets handleMessage touch the dialog and views whichever
        // thread posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ApiResponse response = (ApiResponse) msg.obj;
        boolean search = "get".equals(response.getRequest().getMethod());
        // Dismissed first, so every branch, including the JSON error, leaves no dialog up.
        SearchUserActivity.dismissProgressDialog(activity);
        try {
            // Only a lookup's 404 counts as a bad name; a 404 from game creation falls through to
            // REQUEST_FAILED.
            if (search && response.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                SearchUserActivity.showError(activity, SearchError.INVALID_USERNAME, response.getError());
            } else if (!response.isSuccess()) {
                SearchUserActivity.showError(activity, SearchError.REQUEST_FAILED, response.getError());
            } else if (search) {
                long opponentId = response.getJsonObject().getLong("Id");
                SearchUserActivity.sendRequest(activity, ApiRequest.createGame(activity, opponentId));
            } else {
                openGame(response.getJsonObject().getLong("Id"));
            }
        } catch (JSONException e) {
            // A missing or non-numeric Id is reported as REQUEST_FAILED with the parser's message.
            SearchUserActivity.showError(activity, SearchError.REQUEST_FAILED, e.getMessage());
        }
    }

    /**
     * The search screen is finished after the board starts, so back from the board skips it.
     */
    private void openGame(long gameId) {
        Intent intent = new Intent(activity, GameboardActivity.class);
        Bundle extras = new Bundle();
        extras.putString("com.renvifen.dice.action", "loadGame");
        extras.putLong("com.renvifen.dice.gameId", gameId);
        extras.putBoolean("com.renvifen.dice.local", false);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.push_right_in, R.animator.push_left_out);
        activity.finish();
    }
}
