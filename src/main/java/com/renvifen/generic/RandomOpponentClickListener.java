package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.api.ApiRequest;

/** The menu's random button: the server pairs the user with another player in a new game. */
final class RandomOpponentClickListener implements View.OnClickListener {
    private final MenuActivity activity;

    RandomOpponentClickListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MenuActivity.submitRequest(activity,
                new ApiRequest("post", "/v2/dice/games/random/", null, new UserPrefs(activity)));
    }
}
