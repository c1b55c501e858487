package com.renvifen.generic;

import android.view.View;

import com.renvifen.dice.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The send button: posts the typed text to the game's messages and empties the field. The
 * server's answer (MessagingHandler) shows and stores the message.
 */
final class MessagingSendClickListener implements View.OnClickListener {
    private final MessagingActivity activity;

    MessagingSendClickListener(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.messageText.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        try {
            MessagingActivity.submitRequest(activity, new ApiRequest("post",
                    "/v2/dice/games/" + activity.gameId + "/messages", "Text=" + URLEncoder.encode(text, "UTF-8"),
                    new UserPrefs(activity)));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        activity.messageText.setText("");
    }
}
