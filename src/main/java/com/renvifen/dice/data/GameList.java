package com.renvifen.dice.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.renvifen.dice.Game;
import com.renvifen.dice.Player;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The games kept on the device: the local games, and the online games last fetched from the
 * server. Both lists are stored as JSON arrays (Game.toJson) in the "games" preferences.
 */
public class GameList {
    private final SharedPreferences store;
    private List<Game> games;

    public GameList(Context context) {
        store = context.getSharedPreferences("games", Context.MODE_PRIVATE);
    }

    /**
     * Local games first, then the online ones. The list read first is kept; force reads the
     * stored games again.
     */
    public List<Game> getGames(boolean force) {
        if (games == null || force) {
            games = read("local");
            games.addAll(read("online"));
        }
        return games;
    }

    /** The local game with this id, or null. */
    public Game getGame(long id) {
        for (Game game : read("local")) {
            if (game.getId() == id) {
                return game;
            }
        }
        return null;
    }

    /**
     * Starts and stores a new local game between "Player 1" (id -2) and "Player 2" (id -3): ids no
     * server user has, and neither -1 (no forfeit) nor 0 (no winner).
     */
    public Game createGame() {
        long id = store.getLong("nextLocalId", 1);
        store.edit().putLong("nextLocalId", id + 1).commit();
        Game game = Game.createLocal(id, new Player(-2, "Player 1", 0), new Player(-3, "Player 2", 0));
        save(game);
        return game;
    }

    /** Stores a local game, replacing the stored one with the same id. */
    public void save(Game game) {
        List<Game> local = read("local");
        local.remove(game);
        local.add(game);
        write("local", local);
        games = null;
    }

    /** Replaces the stored online games with those just fetched (the server's JSON array). */
    public void setOnlineGames(JSONArray fetched) throws JSONException {
        List<Game> online = new ArrayList<Game>();
        for (int i = 0; i < fetched.length(); i++) {
            online.add(Game.fromJson(fetched.getJSONObject(i)));
        }
        write("online", online);
        games = null;
    }

    private List<Game> read(String key) {
        List<Game> list = new ArrayList<Game>();
        try {
            JSONArray array = new JSONArray(store.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(Game.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e("com.renvifen.dice.data.GameList", "Stored games unreadable", e);
        }
        return list;
    }

    private void write(String key, List<Game> list) {
        JSONArray array = new JSONArray();
        try {
            for (Game game : list) {
                array.put(game.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.edit().putString(key, array.toString()).commit();
    }
}
