/*
 * Holds one possible rematch opponent, built from a name, a Player or a server JSON object. equals
 * compares only the numeric id. compareTo orders unequal candidates by name ignoring case, so two
 * candidates with the same name but different ids compare as 0 while not being equal, and a sorted
 * set keeps only one of them.
 */
package com.renvifen.dice.api;

import com.renvifen.dice.Player;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data transfer object for holding information about a particular user, rematch opponents.
 */
public class RematchCandidate implements Comparable<RematchCandidate> {
    /**
     * Stays 0 when built from a name alone, so all such candidates are equal: "a" and "b" both
     * have id 0 and compareTo returns 0.
     */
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
    /**
     * Maps a game id to a flag; each constructor replaces it with a new empty map.
     */
    private Map<Long, Boolean> currentGames = new HashMap<Long, Boolean>();

    /**
     * Leaves id 0 and displayName and the picture URLs null.
     */
    public RematchCandidate(String name, boolean hasDice, boolean hasCheckers, boolean hasBackgammon, String lastPlayed) {
        this.name = name;
        this.hasDice = hasDice;
        this.hasBackgammon = hasBackgammon;
        this.hasCheckers = hasCheckers;
        this.lastPlayed = lastPlayed;
        this.currentGames = new HashMap<Long, Boolean>();
    }

    /**
     * Defaults to a dice-only candidate with an empty last-played value.
     */
    public RematchCandidate(String name) {
        this(name, true, false, false, "");
    }

    /**
     * lastPlayed is null here, unlike the "" of the name-only constructor.
     */
    public RematchCandidate(Player player) {
        this(player.getName(), true, false, false, null);
        this.id = player.getId();
    }

    @Override
    public int compareTo(RematchCandidate other) {
        int result;
        if (equals(other)) {
            result = 0;
        } else {
            result = this.name.compareToIgnoreCase(other.name);
        }
        return result;
    }

    /**
     * Builds a candidate from a JSON object.
     * @param json
     */
    public RematchCandidate(JSONObject json) {
        this.displayName = json.optString("DisplayName");
        this.name = json.optString("Name");
        this.hasDice = json.optBoolean("HasDice");
        this.lastPlayed = json.optString("LastPlayed");
        this.pictureUrlMedium = json.optString("PictureUrlMedium");
        this.pictureUrlSmall = json.optString("PictureUrlSmall");
        this.id = json.optLong("Id");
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
                // Every other field is ignored, so candidates with different names but the same id
                // are equal.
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

    /**
     * Returns "", null or the server's value, depending on which constructor was used.
     */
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

    /**
     * Returns the live map, so changes made by the caller change this candidate.
     */
    public Map<Long, Boolean> getCurrentGames() {
        return this.currentGames;
    }

    /**
     * Returns the flag previously stored for that game id, or null if there was none.
     */
    public Boolean addCurrentGame(long gameId, boolean value) {
        if (this.currentGames == null) this.currentGames = new HashMap();
        return this.currentGames.put(Long.valueOf(gameId), Boolean.valueOf(value));
    }

    public String getPictureUrlSmall() {
        return this.pictureUrlSmall;
    }

    public String getPictureUrlMedium() {
        return this.pictureUrlMedium;
    }
}
