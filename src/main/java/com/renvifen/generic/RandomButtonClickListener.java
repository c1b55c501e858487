package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.api.ApiRequest;

/**
 * The tutorial menu's random button: as on the menu, the server pairs the user with another
 * player in a new game.
 */
final class RandomButtonClickListener implements View.OnClickListener {
    private final TutorialActivity activity;

    RandomButtonClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TutorialActivity.sendRequest(activity,
                new ApiRequest("post", "/v2/dice/games/random/", null, new UserPrefs(activity)));
    }
}
