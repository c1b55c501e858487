package com.renvifen.dice.api;

import android.content.Context;

import com.renvifen.generic.Contact;
import com.renvifen.generic.UserPrefs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * One call to the game server: the HTTP method ("get", "post", "put" or "delete"), the path under
 * ApiDates.baseUrl, the parameters as "Name=value&Other=value" (the query of a get or delete, the
 * form body of a post or put) and the session whose UserId and SessionToken go along as headers.
 * Requests are equal when method, path, parameters and file are: the screens compare them to drop
 * duplicates. A callback set with setCallback (or setAction, as the chat and invite screens call
 * it) takes the answer in place of the screen's Handler.
 */
public class ApiRequest {
    private final String method;
    private final String path;
    private final String params;
    private final UserPrefs session;
    private File file;
    private ApiCallback callback;

    public ApiRequest(String method, String path, String params, UserPrefs session) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.session = session;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public String getParams() {
        return params;
    }

    public UserPrefs getSession() {
        return session;
    }

    /** A file sent as the body (a post with no parameters), e.g. an uploaded picture. */
    public File getFile() {
        return file;
    }

    public ApiCallback getCallback() {
        return callback;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void setAction(ApiCallback action) {
        this.callback = action;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ApiRequest)) {
            return false;
        }
        ApiRequest other = (ApiRequest) o;
        return toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return method + " " + path + (params == null ? "" : "?" + params) + (file == null ? "" : " <" + file + ">");
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ApiRequest forUser(Context context, String method, String path, String params) {
        UserPrefs session = new UserPrefs(context);
        return new ApiRequest(method, path.replace("{userId}", session.getUserId()), params, session);
    }

    /** Signs in; the answer is the user (Id, Name, Email, SessionToken, picture URLs). */
    public static ApiRequest signIn(Context context, String name, String password) {
        return new ApiRequest("post", "/v2/sessions/", "Name=" + encode(name) + "&Password=" + encode(password), null);
    }

    public static ApiRequest changePassword(Context context, String password) {
        return forUser(context, "put", "/v2/users/{userId}/", "Password=" + encode(password));
    }

    public static ApiRequest uploadPicture(Context context, File picture) {
        ApiRequest request = forUser(context, "post", "/v2/users/{userId}/picture/", null);
        request.file = picture;
        return request;
    }

    /** The user's purchases: {"BonusRolls": n}. */
    public static ApiRequest create(Context context) {
        return forUser(context, "get", "/v2/users/{userId}/purchases/", null);
    }

    /** Hands a market purchase receipt (signed JSON and its signature) to the server. */
    public static ApiRequest create(Context context, String receiptJson, String signature) {
        return forUser(context, "post", "/v2/users/{userId}/purchases/",
                "Receipt=" + encode(receiptJson) + "&Signature=" + encode(signature));
    }

    /**
     * Bonus-roll invites to these phone contacts, signed with the user's first name; sms: the
     * user's phone sends them (the answer's Message is the text), else the server does. The answer
     * is {RollsReceived, BonusRolls, Message}.
     */
    public static ApiRequest inviteContacts(Context context, List<Contact> contacts, boolean sms, String firstName) {
        StringBuilder numbers = new StringBuilder();
        for (Contact contact : contacts) {
            numbers.append(numbers.length() > 0 ? "," : "").append(contact.getPhoneNumber());
        }
        return forUser(context, "post", "/v2/users/{userId}/invites/", "PhoneNumbers=" + encode(numbers.toString())
                + "&Sms=" + sms + "&FirstName=" + encode(firstName == null ? "" : firstName));
    }

    /** The signed-in user's games. */
    public static ApiRequest getGames(Context context) {
        return forUser(context, "get", "/v2/users/{userId}/games/", null);
    }

    public static ApiRequest getGame(Context context, String gameId) {
        return forUser(context, "get", "/v2/dice/games/{gameId}".replace("{gameId}", gameId), null);
    }

    /** Starts a game with the given user; the answer is the new game. */
    public static ApiRequest createGame(Context context, long opponentId) {
        return forUser(context, "post", "/v2/dice/games/", "OpponentId=" + opponentId);
    }

    public static ApiRequest rematch(Context context, long opponentId) {
        return createGame(context, opponentId);
    }

    public static ApiRequest postGameRematch(Context context, long opponentId) {
        return createGame(context, opponentId);
    }

    /** The users the signed-in user has played, as RematchCandidate JSON. */
    public static ApiRequest rematchList(Context context) {
        return forUser(context, "get", ApiEndpoint.RematchList.path, null);
    }

    public static ApiRequest getRematchCandidates(Context context) {
        return rematchList(context);
    }

    /** Clears the game's messages, those before the given time (all with none). */
    public static ApiRequest clearMessages(Context context, long gameId, long senderId, Date before, long recipientId) {
        return forUser(context, "delete", "/v2/dice/games/{gameId}/messages".replace("{gameId}", Long.toString(gameId)),
                "SenderUserId=" + senderId + "&RecipientUserId=" + recipientId
                        + (before == null ? "" : "&BeforeDate=" + before.getTime()));
    }
}
