package com.renvifen.dice;

import com.renvifen.Scoring;
import com.renvifen.dice.api.ApiDateParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One game, online or local. An online game's gameId and id are the server's game id; a local
 * game (played by two people on this device) has gameId -1 and id the one GameList gave it.
 * JSON, as the server sends it: {"Id", "Player1", "Player2", "CurrentPlayerId", "ForfeitPlayerId"
 * (-1 for none), "WinnerId" (0 for none), "Status", "CompletedDate" (absent or null while the game
 * is on), "Scorecard1" and "Scorecard2" (13 scores, -1 for open, see Scoring), "Accepted" (whether
 * player 2 took up the challenge)}, plus "Local" and "Turn" (the turn in progress) when GameList
 * stores it.
 */
public class Game {
    private long id = -1;
    private long gameId = -1;
    private boolean local;
    private Player player1;
    private Player player2;
    private long currentPlayerId;
    private long forfeitPlayerId = -1;
    private long winnerId;
    private String status;
    private Date completedDate;
    private int[][] scorecards = {Scoring.emptyCard(), Scoring.emptyCard()};
    private boolean accepted;
    private JSONObject turn;

    public Game(long gameId) {
        this.gameId = gameId;
        this.id = gameId;
    }

    /** A new local game between two players on this device; player 1 starts. */
    public static Game createLocal(long id, Player player1, Player player2) {
        Game game = new Game(-1);
        game.id = id;
        game.local = true;
        game.player1 = player1;
        game.player2 = player2;
        game.currentPlayerId = player1.getId();
        game.status = "active";
        return game;
    }

    public static Game fromJson(JSONObject json) throws JSONException {
        Game game = new Game(json.getLong("Id"));
        game.local = json.optBoolean("Local");
        if (game.local) {
            game.gameId = -1;
        }
        game.player1 = Player.fromJson(json.getJSONObject("Player1"));
        game.player2 = Player.fromJson(json.getJSONObject("Player2"));
        game.currentPlayerId = json.optLong("CurrentPlayerId");
        game.forfeitPlayerId = json.optLong("ForfeitPlayerId", -1);
        game.winnerId = json.optLong("WinnerId");
        game.status = json.optString("Status");
        game.completedDate = json.isNull("CompletedDate") ? null : ApiDateParser.parse(json.getString("CompletedDate"));
        for (int seat = 0; seat < 2; seat++) {
            JSONArray card = json.optJSONArray("Scorecard" + (seat + 1));
            for (int i = 0; card != null && i < Scoring.CATEGORIES; i++) {
                game.scorecards[seat][i] = card.getInt(i);
            }
        }
        game.accepted = json.optBoolean("Accepted");
        game.turn = json.optJSONObject("Turn");
        return game;
    }

    public JSONObject toJson() throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("Id", id).put("Local", local)
                .put("Player1", player1.toJson()).put("Player2", player2.toJson())
                .put("CurrentPlayerId", currentPlayerId).put("ForfeitPlayerId", forfeitPlayerId)
                .put("WinnerId", winnerId).put("Status", status)
                .put("CompletedDate", completedDate == null ? JSONObject.NULL : format.format(completedDate))
                .put("Scorecard1", new JSONArray(scorecards[0])).put("Scorecard2", new JSONArray(scorecards[1]))
                .put("Accepted", accepted).putOpt("Turn", turn);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGameId() {
        return gameId;
    }

    public boolean isLocal() {
        return local;
    }

    public Player getPlayer1() {
        return player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    public long getCurrentPlayerId() {
        return currentPlayerId;
    }

    public long getForfeitPlayerId() {
        return forfeitPlayerId;
    }

    public String getStatus() {
        return status;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public boolean isAccepted() {
        return accepted;
    }

    /** The player's scorecard (Scoring); changes to it are kept. */
    public int[] getScorecard(long playerId) {
        return scorecards[player1.getId() == playerId ? 0 : 1];
    }

    /** Enters a score in the player's scorecard and sets the player's score to the card's total. */
    public void setScore(long playerId, int category, int score) {
        int[] card = getScorecard(playerId);
        card[category] = score;
        Player player = player1.getId() == playerId ? player1 : player2;
        player = new Player(player.getId(), player.getName(), Scoring.total(card));
        if (player1.getId() == playerId) {
            player1 = player;
        } else {
            player2 = player;
        }
    }

    public void setCurrentPlayerId(long currentPlayerId) {
        this.currentPlayerId = currentPlayerId;
    }

    public void setForfeitPlayerId(long forfeitPlayerId) {
        this.forfeitPlayerId = forfeitPlayerId;
    }

    /** Ends the game now with the given status and winner (0 for a tie). */
    public void finish(String status, long winnerId) {
        this.status = status;
        this.winnerId = winnerId;
        this.completedDate = new Date();
    }

    /** The turn in progress of a local game, as GameSession keeps it; null for none. */
    public JSONObject getTurn() {
        return turn;
    }

    public void setTurn(JSONObject turn) {
        this.turn = turn;
    }

    public boolean isFinished() {
        return completedDate != null;
    }

    /** The winning player, null while the game is on or after a tie. */
    public Player getWinner() {
        if (winnerId == 0 || player1 == null) {
            return null;
        }
        return player1.getId() == winnerId ? player1 : player2.getId() == winnerId ? player2 : null;
    }

    public long getOpponentId(long userId) {
        return player1.getId() == userId ? player2.getId() : player1.getId();
    }

    /** Whether the game is on and the given player is to move. */
    public boolean isPlayerTurn(long userId) {
        return !isFinished() && currentPlayerId == userId;
    }

    /** Whether the user can move now: always in a local game that is on. */
    public boolean isYourTurn(long userId) {
        return !isFinished() && (local || currentPlayerId == userId);
    }

    /** Whether an online game is on and waits for the opponent. */
    public boolean isTheirTurn(long userId) {
        return !isFinished() && !local && currentPlayerId != userId;
    }

    /** Local games are equal by id, online games by the server's game id. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Game)) {
            return false;
        }
        Game other = (Game) o;
        return local == other.local && (local ? id == other.id : gameId == other.gameId);
    }

    @Override
    public int hashCode() {
        return (int) (local ? id : gameId);
    }
}
