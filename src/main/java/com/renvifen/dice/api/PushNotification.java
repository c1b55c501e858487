package com.renvifen.dice.api;

import org.json.JSONObject;

import java.util.Date;

/**
 * One push the server queued for a user: {"Type", "GameId", "SenderId", "RecipientId", "Message",
 * "Date"}. Types 100 to 103 are turns (100 a new turn, 103 a new game), 200 a chat message.
 */
final class PushNotification {
    int type;
    long gameId;
    long senderId;
    long recipientId;
    String message;
    Date date;

    static PushNotification fromJson(JSONObject json) {
        PushNotification push = new PushNotification();
        push.type = json.optInt("Type");
        push.gameId = json.optLong("GameId");
        push.senderId = json.optLong("SenderId");
        push.recipientId = json.optLong("RecipientId");
        push.message = json.optString("Message");
        push.date = ApiDateParser.parse(json.optString("Date"));
        if (push.date == null) {
            push.date = new Date();
        }
        return push;
    }
}
