// Stand-in for the dice game server: plain HTTP on loopback, users, games, messages, pushes and settings in memory.
package com.renvifen.dice.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game server the app talks to, answering from what it was told. Each endpoint is one Route
 * registered with route(method, "/path/{part}", handler) in the constructor; trailing slashes are
 * ignored. A handler returns a JSONObject, JSONArray or byte[] (a picture), or throws Failure,
 * which answers {"Message": "..."} with its status. Requests carrying the headers UserId and
 * SessionToken of a signed-in user have Call.user set. Requests are handled one at a time.
 * Ids of users, games and messages come from one counter. Dates are UTC "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
public class GameServer {

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refused request. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final User user;
        private final Matcher parts;

        Call(String method, String path, Map<String, String> params, byte[] body, User user, Matcher parts) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.user = user;
            this.parts = parts;
        }

        /** The path's n-th {part}, from 1. */
        public String part(int n) {
            return parts.group(n);
        }

        public long id(int n) throws Failure {
            try {
                return Long.parseLong(part(n));
            } catch (NumberFormatException e) {
                throw new Failure(404, "No such id: " + part(n));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long fallback) {
            String value = params.get(name);
            return value == null || value.length() == 0 ? fallback : Long.parseLong(value);
        }

        public User requireUser() throws Failure {
            if (user == null) {
                throw new Failure(401, "Not signed in");
            }
            return user;
        }

        /** The signed-in user, who must be the one the path's first {part} names. */
        public User requireSelf() throws Failure {
            if (requireUser().id != id(1)) {
                throw new Failure(403, "Not your account");
            }
            return user;
        }
    }

    public static class User {
        public final long id;
        public String name;
        public String email;
        public String password;
        public String sessionToken = UUID.randomUUID().toString();
        public String pictureUrlSmall = "";
        public String pictureUrlMedium = "";
        public int bonusRolls;
        byte[] picture;

        User(long id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.email = name + "@dice.test";
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject().put("Id", id).put("Name", name).put("DisplayName", name).put("Email", email)
                    .put("PictureUrlSmall", pictureUrlSmall).put("PictureUrlMedium", pictureUrlMedium)
                    .put("BonusRolls", bonusRolls);
        }
    }

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<Long, JSONObject> games = new LinkedHashMap<Long, JSONObject>();
    /** By game id. */
    public final Map<Long, List<JSONObject>> messages = new HashMap<Long, List<JSONObject>>();
    /** By recipient id; GET .../pushes/ takes them. */
    public final Map<Long, List<JSONObject>> pushes = new HashMap<Long, List<JSONObject>>();
    /** Names and values as strings, given to the app by GET /v2/settings/. */
    public final JSONObject settings = new JSONObject();
    private final List<Object[]> routes = new ArrayList<Object[]>();
    private long nextId = 1;
    private HttpServer http;

    public GameServer() {
        try {
            settings.put("PollSeconds", "5");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        route("GET", "/v2/settings", call -> settings);
        route("POST", "/v2/sessions", this::signIn);
        route("GET", "/v2/users/{id}", this::getUser);
        route("PUT", "/v2/users/{id}", this::updateUser);
        route("POST", "/v2/users/{id}/picture", this::uploadPicture);
        route("GET", "/pictures/{id}-{version}.jpg", this::getPicture);
        route("GET", "/v2/users/{id}/pushes", this::takePushes);
        route("GET", "/v2/users/{id}/purchases", call -> new JSONObject().put("BonusRolls", call.requireSelf().bonusRolls));
        route("POST", "/v2/users/{id}/purchases", this::postReceipt);
        route("GET", "/v2/users/{id}/games", this::listGames);
        route("POST", "/v2/dice/games", this::createGame);
        route("GET", "/v2/dice/games/{id}", call -> game(call));
        route("GET", "/v2/dice/games/{id}/messages", this::getMessages);
        route("POST", "/v2/dice/games/{id}/messages", this::postMessage);
        // The new-game menu (MenuActivity)
        route("POST", "/v2/dice/games/random", this::randomGame);
        // Game board: turns, forfeit, accepting or refusing a challenge
        route("POST", "/v2/dice/games/{id}/turns", this::postTurn);
        route("POST", "/v2/dice/games/{id}/forfeit", this::forfeit);
        route("POST", "/v2/dice/games/{id}/accept", this::acceptChallenge);
        route("POST", "/v2/dice/games/{id}/refuse", this::refuseChallenge);
        // Chat (MessagingActivity)
        route("DELETE", "/v2/dice/games/{id}/messages", this::clearMessages);
        // Bonus-roll invites (InviteBonusRollsActivity)
        route("POST", "/v2/users/{id}/invites", this::invite);
        // Search, rematch, stats and invite-friends screens
        route("GET", "/v2/users", this::findUser);
        route("GET", "/v2/users/{id}/rematch", this::rematchList);
        route("GET", "/GameService/GetUserStatsiPhone/{name}", this::userStats);
        route("GET", "/v2/users/{id}/friends", this::listFacebookFriends);
    }

    /** Starts a server on a free loopback port. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint; {name} matches one path segment, read with Call.part(n). */
    public final void route(String method, String pattern, Route handler) {
        String regex = Pattern.quote(pattern).replaceAll("\\{[^}]+\\}", "\\\\E([^/]+?)\\\\Q");
        routes.add(new Object[] {method, Pattern.compile(regex), handler});
    }

    public synchronized User addUser(String name, String password) {
        User user = new User(nextId++, name, password);
        users.put(user.id, user);
        return user;
    }

    public synchronized User userNamed(String name) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    /** A new game between two users; the first is to move. */
    public synchronized JSONObject newGame(User first, User second) throws JSONException {
        long id = nextId++;
        JSONObject game = new JSONObject().put("Id", id)
                .put("Player1", new JSONObject().put("Id", first.id).put("Name", first.name).put("Score", 0))
                .put("Player2", new JSONObject().put("Id", second.id).put("Name", second.name).put("Score", 0))
                .put("CurrentPlayerId", first.id).put("ForfeitPlayerId", -1).put("WinnerId", 0)
                .put("Status", "active").put("CompletedDate", JSONObject.NULL).put("Created", date(new Date()));
        games.put(id, game);
        return game;
    }

    /** Queues a push for a user (type 100 to 103: a turn, 200: a message). */
    public synchronized void queuePush(long recipientId, int type, long gameId, long senderId, String message) throws JSONException {
        List<JSONObject> queue = pushes.get(recipientId);
        if (queue == null) {
            queue = new ArrayList<JSONObject>();
            pushes.put(recipientId, queue);
        }
        queue.add(new JSONObject().put("Type", type).put("GameId", gameId).put("SenderId", senderId)
                .put("RecipientId", recipientId).put("Message", message).put("Date", date(new Date())));
    }

    public static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private Object signIn(Call call) throws Exception {
        User user = userNamed(String.valueOf(call.param("Name")));
        if (user == null || !user.password.equals(call.param("Password"))) {
            throw new Failure(401, "Invalid username or password");
        }
        return user.toJson().put("SessionToken", user.sessionToken);
    }

    private User user(Call call) throws Failure {
        User user = users.get(call.id(1));
        if (user == null) {
            throw new Failure(404, "No such user");
        }
        return user;
    }

    private Object getUser(Call call) throws Exception {
        call.requireUser();
        return user(call).toJson();
    }

    private Object updateUser(Call call) throws Exception {
        User user = call.requireSelf();
        String name = call.param("Name");
        if (name != null && userNamed(name) != null && userNamed(name) != user) {
            throw new Failure(409, "That username is taken");
        }
        user.name = name != null ? name : user.name;
        user.email = call.param("Email") != null ? call.param("Email") : user.email;
        user.password = call.param("Password") != null ? call.param("Password") : user.password;
        return user.toJson();
    }

    private Object uploadPicture(Call call) throws Exception {
        User user = call.requireSelf();
        if (call.body.length == 0) {
            throw new Failure(400, "No picture");
        }
        user.picture = call.body;
        String picture = url() + "/pictures/" + user.id + "-" + nextId++ + ".jpg";
        user.pictureUrlSmall = picture;
        user.pictureUrlMedium = picture;
        return user.toJson();
    }

    private Object getPicture(Call call) throws Exception {
        User user = user(call);
        if (user.picture == null || !user.pictureUrlMedium.endsWith(call.path)) {
            throw new Failure(404, "No such picture");
        }
        return user.picture;
    }

    private Object takePushes(Call call) throws Exception {
        List<JSONObject> queue = pushes.remove(call.requireSelf().id);
        return new JSONArray(queue == null ? new ArrayList<JSONObject>() : queue);
    }

    private Object postReceipt(Call call) throws Exception {
        call.requireSelf();
        throw new Failure(400, "The receipt could not be verified");
    }

    private boolean plays(JSONObject game, long userId) throws JSONException {
        return game.getJSONObject("Player1").getLong("Id") == userId || game.getJSONObject("Player2").getLong("Id") == userId;
    }

    private Object listGames(Call call) throws Exception {
        long userId = call.requireSelf().id;
        JSONArray list = new JSONArray();
        for (JSONObject game : games.values()) {
            if (plays(game, userId)) {
                list.put(game);
            }
        }
        return list;
    }

    private Object createGame(Call call) throws Exception {
        User user = call.requireUser();
        User opponent = users.get(call.longParam("OpponentId", -1));
        if (opponent == null || opponent == user) {
            throw new Failure(404, "No such opponent");
        }
        JSONObject game = newGame(user, opponent);
        queuePush(opponent.id, 103, game.getLong("Id"), user.id, user.name + " started a game with you");
        return game;
    }

    /** The game the path's first {part} names, which the caller must play in. */
    private JSONObject game(Call call) throws Exception {
        JSONObject game = games.get(call.id(1));
        if (game == null) {
            throw new Failure(404, "No such game");
        }
        if (!plays(game, call.requireUser().id)) {
            throw new Failure(403, "Not your game");
        }
        return game;
    }

    /** AfterId: only newer ids; BeforeDate (ms): only earlier messages. */
    private Object getMessages(Call call) throws Exception {
        long gameId = game(call).getLong("Id");
        long afterId = call.longParam("AfterId", 0);
        long before = call.longParam("BeforeDate", Long.MAX_VALUE);
        JSONArray list = new JSONArray();
        for (JSONObject message : messagesOf(gameId)) {
            if (message.getLong("Id") > afterId && message.getLong("Time") < before) {
                list.put(message);
            }
        }
        return list;
    }

    private List<JSONObject> messagesOf(long gameId) {
        if (!messages.containsKey(gameId)) {
            messages.put(gameId, new ArrayList<JSONObject>());
        }
        return messages.get(gameId);
    }

    /** Text; the other player gets it and a type 200 push. */
    private Object postMessage(Call call) throws Exception {
        JSONObject game = game(call);
        User sender = call.user;
        String seat = game.getJSONObject("Player1").getLong("Id") == sender.id ? "Player2" : "Player1";
        long recipientId = game.getJSONObject(seat).getLong("Id");
        Date now = new Date();
        JSONObject message = new JSONObject().put("Id", nextId++).put("GameId", game.getLong("Id"))
                .put("SenderUserId", sender.id).put("RecipientUserId", recipientId)
                .put("Text", String.valueOf(call.param("Text"))).put("Date", date(now)).put("Time", now.getTime());
        messagesOf(game.getLong("Id")).add(message);
        queuePush(recipientId, 200, game.getLong("Id"), sender.id, sender.name + ": " + message.getString("Text"));
        return message;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Object answer;
            synchronized (this) {
                answer = dispatch(exchange);
            }
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                type = "image/jpeg";
            } else {
                out = String.valueOf(answer).getBytes("UTF-8");
            }
        } catch (Failure failure) {
            status = failure.status;
            out = ("{\"Message\":" + JSONObject.quote(failure.getMessage()) + "}").getBytes("UTF-8");
        } catch (Exception e) {
            status = 500;
            out = ("{\"Message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, "UTF-8"), params);
        }
        User user = null;
        String userId = exchange.getRequestHeaders().getFirst("UserId");
        if (userId != null && userId.matches("\\d+")) {
            User claimed = users.get(Long.parseLong(userId));
            if (claimed != null && claimed.sessionToken.equals(exchange.getRequestHeaders().getFirst("SessionToken"))) {
                user = claimed;
            }
        }
        boolean known = false;
        for (Object[] route : routes) {
            Matcher parts = ((Pattern) route[1]).matcher(path);
            if (parts.matches()) {
                known = true;
                if (route[0].equals(method)) {
                    return ((Route) route[2]).handle(new Call(method, path, params, body, user, parts));
                }
            }
        }
        throw new Failure(known ? 405 : 404, "No such endpoint: " + method + " " + path);
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** A new game with a user picked at random among the others (it queues a new-game push for them). */
    private Object randomGame(Call call) throws Exception {
        User user = call.requireUser();
        List<User> others = new ArrayList<User>(users.values());
        others.remove(user);
        if (others.isEmpty()) {
            throw new Failure(404, "No opponent is available right now");
        }
        User opponent = others.get(new java.util.Random().nextInt(others.size()));
        JSONObject game = newGame(user, opponent);
        queuePush(opponent.id, 103, game.getLong("Id"), user.id, user.name + " started a game with you");
        return game;
    }

    // Game board: a game gains "Scorecard1"/"Scorecard2" (13 scores, -1 open) and "Accepted".

    /** The game, which must be on and, unless anyone may act, waiting for the caller. */
    private JSONObject gameOn(Call call, boolean callersTurn) throws Exception {
        JSONObject game = game(call);
        if (!game.isNull("CompletedDate") || (callersTurn && game.getLong("CurrentPlayerId") != call.user.id)) {
            throw new Failure(409, "It is not your turn");
        }
        return game;
    }

    private JSONObject seat(JSONObject game, long userId, boolean own) throws JSONException {
        boolean first = game.getJSONObject("Player1").getLong("Id") == userId;
        return game.getJSONObject(first == own ? "Player1" : "Player2");
    }

    private JSONArray scorecard(JSONObject game, JSONObject player) throws JSONException {
        String key = "Scorecard" + (player == game.getJSONObject("Player1") ? 1 : 2);
        if (!game.has(key)) {
            game.put(key, new JSONArray("[-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1]"));
        }
        return game.getJSONArray(key);
    }

    private void end(JSONObject game, String status, long winnerId) throws JSONException {
        game.put("Status", status).put("WinnerId", winnerId).put("CompletedDate", date(new Date()));
    }

    /** Category (0 to 12) and Score: enters the mover's score and passes the turn (a type 100 push). */
    private Object postTurn(Call call) throws Exception {
        JSONObject game = gameOn(call, true);
        JSONObject me = seat(game, call.user.id, true);
        JSONObject them = seat(game, call.user.id, false);
        JSONArray card = scorecard(game, me);
        int category = (int) call.longParam("Category", -1);
        if (category < 0 || category >= card.length() || card.getInt(category) >= 0) {
            throw new Failure(400, "That category is not open");
        }
        card.put(category, (int) call.longParam("Score", 0));
        int total = 0;
        int upper = 0;
        boolean full = true;
        for (int i = 0; i < card.length(); i++) {
            total += Math.max(card.getInt(i), 0);
            upper += i < 6 ? Math.max(card.getInt(i), 0) : 0;
            full &= card.getInt(i) >= 0;
        }
        total += upper >= 63 ? 35 : 0;
        me.put("Score", total);
        game.put("CurrentPlayerId", them.getLong("Id"));
        if (full && !scorecard(game, them).toString().contains("-1")) {
            int theirs = them.getInt("Score");
            end(game, "finished", total > theirs ? call.user.id : total < theirs ? them.getLong("Id") : 0);
        }
        queuePush(them.getLong("Id"), 100, game.getLong("Id"), call.user.id, call.user.name + " played a turn");
        return game;
    }

    private Object forfeit(Call call) throws Exception {
        JSONObject game = gameOn(call, true);
        long opponentId = seat(game, call.user.id, false).getLong("Id");
        game.put("ForfeitPlayerId", call.user.id);
        end(game, "forfeit", opponentId);
        queuePush(opponentId, 100, game.getLong("Id"), call.user.id, call.user.name + " forfeited");
        return game;
    }

    /** The challenged player (player 2) of a game still on. */
    private JSONObject challenge(Call call) throws Exception {
        JSONObject game = gameOn(call, false);
        if (game.getJSONObject("Player2").getLong("Id") != call.user.id) {
            throw new Failure(403, "Not your challenge");
        }
        return game;
    }

    private Object acceptChallenge(Call call) throws Exception {
        return challenge(call).put("Accepted", true);
    }

    private Object refuseChallenge(Call call) throws Exception {
        JSONObject game = challenge(call);
        end(game, "refused challenge", 0);
        long challengerId = game.getJSONObject("Player1").getLong("Id");
        queuePush(challengerId, 100, game.getLong("Id"), call.user.id, call.user.name + " refused your challenge");
        return game;
    }

    /** Removes the game's messages between SenderUserId and RecipientUserId (either way) sent before BeforeDate (ms; all without it). */
    private Object clearMessages(Call call) throws Exception {
        long gameId = game(call).getLong("Id");
        long one = call.longParam("SenderUserId", 0), other = call.longParam("RecipientUserId", 0);
        long before = call.longParam("BeforeDate", Long.MAX_VALUE);
        List<JSONObject> list = messagesOf(gameId);
        int count = list.size();
        list.removeIf(m -> m.optLong("Time") < before
                && (m.optLong("SenderUserId") == one && m.optLong("RecipientUserId") == other
                        || m.optLong("SenderUserId") == other && m.optLong("RecipientUserId") == one));
        return new JSONObject().put("Cleared", count - list.size());
    }

    /** By user: the phone numbers the user has invited. */
    public final Map<Long, List<String>> invites = new HashMap<Long, List<String>>();

    /**
     * PhoneNumbers (comma separated), Sms, FirstName: one bonus roll for each five numbers the user
     * has not invited before (kept here in place of sending them). The answer's Message is the invite text.
     */
    private Object invite(Call call) throws Exception {
        User user = call.requireSelf();
        if (!invites.containsKey(user.id)) {
            invites.put(user.id, new ArrayList<String>());
        }
        List<String> invited = invites.get(user.id);
        int added = 0;
        for (String number : String.valueOf(call.param("PhoneNumbers")).split(",")) {
            if (number.length() > 0 && !invited.contains(number)) {
                invited.add(number);
                added++;
            }
        }
        user.bonusRolls += added / 5;
        String from = call.param("FirstName") == null || call.param("FirstName").length() == 0 ? user.name : call.param("FirstName");
        return new JSONObject().put("RollsReceived", added / 5).put("BonusRolls", user.bonusRolls)
                .put("Message", from + " invites you to play Dice! Find " + user.name + " in the game.");
    }

    // Search, rematch, stats and invite-friends screens

    /** Each user's Facebook friends, as Facebook lists them: {Name, FacebookUid}. */
    public final Map<Long, JSONArray> facebookFriends = new HashMap<Long, JSONArray>();
    /** Facebook uid to the id of the user who connected that Facebook account. */
    public final Map<Long, Long> facebookAccounts = new HashMap<Long, Long>();

    /** FacebookAccessToken: the user's Facebook friends, each with the UserId of their account here (0: none). */
    private Object listFacebookFriends(Call call) throws Exception {
        User user = call.requireSelf();
        if (call.param("FacebookAccessToken") == null || call.param("FacebookAccessToken").length() == 0) {
            throw new Failure(401, "No Facebook access token");
        }
        JSONArray friends = facebookFriends.containsKey(user.id) ? facebookFriends.get(user.id) : new JSONArray();
        JSONArray list = new JSONArray();
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = new JSONObject(friends.getJSONObject(i).toString());
            Long userId = facebookAccounts.get(friend.getLong("FacebookUid"));
            list.put(friend.put("UserId", userId == null ? 0 : userId));
        }
        return list;
    }

    /** Name: the user of that name (any case). */
    private Object findUser(Call call) throws Exception {
        call.requireUser();
        User user = userNamed(String.valueOf(call.param("Name")));
        if (user == null) {
            throw new Failure(404, "No such user");
        }
        return user.toJson();
    }

    /** Everyone the user has a game with, latest game first, as RematchCandidate JSON. */
    private Object rematchList(Call call) throws Exception {
        long userId = call.requireSelf().id;
        List<JSONObject> list = new ArrayList<JSONObject>(games.values());
        java.util.Collections.reverse(list);
        Map<Long, JSONObject> candidates = new LinkedHashMap<Long, JSONObject>();
        for (JSONObject game : list) {
            if (!plays(game, userId)) {
                continue;
            }
            String seat = game.getJSONObject("Player1").getLong("Id") == userId ? "Player2" : "Player1";
            User opponent = users.get(game.getJSONObject(seat).getLong("Id"));
            if (!candidates.containsKey(opponent.id)) {
                candidates.put(opponent.id, opponent.toJson().put("HasDice", true).put("LastPlayed", game.getString("Created")));
            }
        }
        return new JSONArray(candidates.values());
    }

    /**
     * A player's record over their finished games. A game they resigned counts only in Resigns;
     * the others in NumberOfGamesPlayed, the scores and Wins, Losses or Ties (no winner).
     */
    private Object userStats(Call call) throws Exception {
        call.requireUser();
        User player = userNamed(call.part(1));
        if (player == null) {
            return new JSONObject().put("NotFound", true);
        }
        int played = 0, wins = 0, losses = 0, ties = 0, resigns = 0, highest = 0, lowest = 0, total = 0;
        for (JSONObject game : games.values()) {
            if (game.isNull("CompletedDate") || !plays(game, player.id)) {
                continue;
            }
            if (game.getLong("ForfeitPlayerId") == player.id) {
                resigns++;
                continue;
            }
            String seat = game.getJSONObject("Player1").getLong("Id") == player.id ? "Player1" : "Player2";
            int score = game.getJSONObject(seat).getInt("Score");
            highest = played == 0 ? score : Math.max(highest, score);
            lowest = played == 0 ? score : Math.min(lowest, score);
            total += score;
            played++;
            long winner = game.getLong("WinnerId");
            if (winner == 0) {
                ties++;
            } else if (winner == player.id) {
                wins++;
            } else {
                losses++;
            }
        }
        return new JSONObject().put("NotFound", false).put("HighestScore", highest).put("LowestScore", lowest)
                .put("AverageScore", played == 0 ? 0 : Math.round((float) total / played))
                .put("NumberOfGamesPlayed", played).put("Wins", wins).put("Losses", losses).put("Ties", ties)
                .put("Resigns", resigns).put("LastUpdated", date(new Date()))
                .put("PictureUrlSmall", player.pictureUrlSmall).put("PictureUrlMedium", player.pictureUrlMedium);
    }
}
