package com.renvifen.dice.data;

import com.renvifen.dice.api.ApiDateParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One chat message of a game, as the server sends it: {"Id", "GameId", "SenderUserId",
 * "RecipientUserId", "Text", "Date", "Time" (ms)}. Its owner is the sender until setOwnerId; a
 * message is read until markUnread.
 */
public class Message {
    final JSONObject json;
    private final long id;
    long gameId;
    long ownerId;
    boolean unread;

    Message(JSONObject json) throws JSONException {
        this.json = json;
        this.id = json.getLong("Id");
        this.gameId = json.optLong("GameId");
        this.ownerId = json.optLong("SenderUserId");
    }

    public static Message fromJson(JSONObject json) throws JSONException {
        return new Message(json);
    }

    public long getId() {
        return id;
    }

    /** When it was sent: "Time" when the server gave it, else "Date". */
    public Date getDate() {
        return json.has("Time") ? new Date(json.optLong("Time")) : ApiDateParser.parse(json.optString("Date"));
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void markUnread() {
        unread = true;
    }
}
