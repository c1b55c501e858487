/*
 * Trims the username field and URL-encodes it as UTF-8 into a Name= query. It then hands a GET on
 * /v2/users/ to SearchUserActivity.sendRequest, and SearchResponseHandler later receives the
 * answer.
 */
package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Looks up the typed username; SearchResponseHandler starts the game once the user is found.
 */
final class SearchClickListener implements View.OnClickListener {
    private final SearchUserActivity activity;

    SearchClickListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String username = activity.usernameField.getText().toString().trim();
        try {
            SearchUserActivity.sendRequest(activity, new ApiRequest("get", "/v2/users/",
                    "Name=" + URLEncoder.encode(username, "UTF-8"), new UserPrefs(activity)));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected; the
            // exception is rethrown unchecked rather than ignored.
            throw new IllegalStateException(e);
        }
    }
}
