package com.renvifen.dice.api;

import com.renvifen.dice.Player;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data transfer object for holding information about a particular user, rematch opponents.
 */
public class RematchCandidate implements Comparable<RematchCandidate> {
    long id;
    /**
     * If this user has a dice game availble for rematching.
     */
    boolean hasDice;
    /**
     * If this user has a checkers game availble for rematching.
     */
    boolean hasCheckers;
    /**
     * If this user has a backgammon game availble for rematching.
     */
    boolean hasBackgammon;
    /**
     * display Name.
     */
    String displayName;
    /**
     * Username.
     */
    String name;
    /**
     * The date of the last move.
     */
    String lastPlayed;
    String pictureUrlMedium;
    String pictureUrlSmall;
    private Map<Long, Boolean> currentGames = new HashMap<Long, Boolean>();

    public RematchCandidate(String name, boolean hasDice, boolean hasCheckers, boolean hasBackgammon, String lastPlayed) {
        this.name = name;
        this.hasDice = hasDice;
        this.hasBackgammon = hasBackgammon;
        this.hasCheckers = hasCheckers;
        this.lastPlayed = lastPlayed;
        this.currentGames = new HashMap<Long, Boolean>();
    }

    public RematchCandidate(String name) {
        this(name, true, false, false, "");
    }

    public RematchCandidate(Player info) {
        this(info.getName(), true, false, false, null);
        this.id = info.getId();
    }

    @Override
    public int compareTo(RematchCandidate other) {
        int i;
        if (equals(other)) {
            i = 0;
        } else {
            i = this.name.compareToIgnoreCase(other.name);
        }
        return i;
    }

    /**
     * Builds a candidate from a JSON object.
     * @param jo
     */
    public RematchCandidate(JSONObject jo) {
        this.displayName = jo.optString("DisplayName");
        this.name = jo.optString("Name");
        this.hasDice = jo.optBoolean("HasDice");
        this.lastPlayed = jo.optString("LastPlayed");
        this.pictureUrlMedium = jo.optString("PictureUrlMedium");
        this.pictureUrlSmall = jo.optString("PictureUrlSmall");
        this.id = jo.optLong("Id");
        this.currentGames = new HashMap<Long, Boolean>();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (!(o instanceof RematchCandidate)) {
                result = false;
            } else {
                RematchCandidate candidate = (RematchCandidate) o;
                if (this.id != candidate.id) result = false;
            }
        }
        return result;
    }

    public String getUsername() {
        return this.name;
    }

    public void setUsername(String name) {
        this.name = name;
    }

    public boolean isHasDice() {
        return this.hasDice;
    }

    public void setHasDice(boolean hasDice) {
        this.hasDice = hasDice;
    }

    public boolean isHasCheckers() {
        return this.hasCheckers;
    }

    public void setHasCheckers(boolean hasCheckers) {
        this.hasCheckers = hasCheckers;
    }

    public boolean isHasBackgammon() {
        return this.hasBackgammon;
    }

    public void setHasBackgammon(boolean hasBackgammon) {
        this.hasBackgammon = hasBackgammon;
    }

    public String getLastMove() {
        return this.lastPlayed;
    }

    public void setLastMove(String lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Map<Long, Boolean> getCurrentGames() {
        return this.currentGames;
    }

    public Boolean addCurrentGame(long gameId, boolean value) {
        if (this.currentGames == null) this.currentGames = new HashMap();
        return (Boolean) this.currentGames.put(Long.valueOf(gameId), Boolean.valueOf(value));
    }

    public String getPictureUrlSmall() {
        return this.pictureUrlSmall;
    }

    public String getPictureUrlMedium() {
        return this.pictureUrlMedium;
    }
}
