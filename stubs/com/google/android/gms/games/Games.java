// Stand-in for Google Play Games: the API and scope handles, the in-memory
// achievements and leaderboards, and server auth codes issued to a connected client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Games {
    public static final Object API = "Games.API";
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    /** Each server auth code issued, with the server client id it was issued for. */
    public static final Map<String, String> serverAuthCodes = new HashMap<>();

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    /** A new one-time code for the server client id; a client that is not connected gets none. */
    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        if (!client.isConnected()) {
            return new PendingResult<>(new GetServerAuthCodeResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        String code = UUID.randomUUID().toString();
        serverAuthCodes.put(code, serverClientId);
        return new PendingResult<>(new GetServerAuthCodeResult(new Status(Status.SUCCESS), code));
    }

    public static class GetServerAuthCodeResult {
        private final Status status;
        private final String code;

        GetServerAuthCodeResult(Status status, String code) {
            this.status = status;
            this.code = code;
        }

        public Status getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }
    }
}
