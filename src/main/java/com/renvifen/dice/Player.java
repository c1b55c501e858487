package com.renvifen.dice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One player of a game: the user's id, name and score. JSON: {"Id", "Name", "Score"}.
 */
public class Player {
    private final long id;
    private final String name;
    private final int score;

    public Player(long id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public static Player fromJson(JSONObject json) {
        return new Player(json.optLong("Id"), json.optString("Name"), json.optInt("Score"));
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("Id", id).put("Name", name).put("Score", score);
    }

    /** The player's user id. */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
