/*
 * Manages sign-in to Play Games for one activity. setup builds the API client and must run before
 * any other call uses the client. When connectOnStart is set, onStart connects, and onStop
 * disconnects. A failed connection that has a resolution launches it under request code 9001, and
 * the activity must pass its result to onActivityResult. Only then does the helper reconnect or
 * report failure to the listener.
 */
package com.cydero.diceunity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Keeps the Play Games client of one activity: connects it on start when asked to, resolves a
 * sign-in that needs the user (request code 9001) and reports the outcome to its listener.
 */
public class GooglePlayAuthHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * A bit flag. setup tests requestedClients with a bitwise AND, so other bits can be combined
     * with it.
     */
    public static final int CLIENT_GAMES = 1;
    /**
     * Passed to startResolutionForResult and checked in onActivityResult, so results for other
     * requests are ignored.
     */
    static final int RC_RESOLVE = 9001;
    private static final String TAG = "GooglePlayAuthHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private final int requestedClients;
    private GameHelperListener listener;
    private GoogleApiClient apiClient;
    private boolean connectOnStart;
    /**
     * True while a resolution screen is up. It stops a second resolution from starting and makes
     * onActivityResult ignore results that this helper did not start.
     */
    private boolean resolving;

    public GooglePlayAuthHelper(Activity activity, int requestedClients) {
        this.activity = activity;
        this.requestedClients = requestedClients;
    }

    /**
     * The builder takes this helper as both connection and failure callback, so every outcome
     * comes back through onConnected, onConnectionSuspended or onConnectionFailed.
     */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
        if ((requestedClients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
        }
        apiClient = builder.build();
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void onStart(Activity activity) {
        // Connects only when asked to and not already connected, so a started activity does not
        // prompt sign-in by itself.
        if (connectOnStart && apiClient != null && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    public void onStop() {
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * When already connected, success is reported at once. Otherwise connect() reports later
     * through onConnected or onConnectionFailed.
     */
    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
            return;
        }
        apiClient.connect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode != RC_RESOLVE || !resolving) {
            return;
        }
        resolving = false;
        // If the user completed the resolution, connecting again finishes sign-in. A cancelled
        // resolution is reported as a failure.
        if (responseCode == Activity.RESULT_OK) {
            apiClient.connect();
        } else {
            listener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away after a suspension, whatever the cause.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Connection failed: " + result.getErrorCode());
        // A resolvable failure starts the resolution and returns without telling the listener, so
        // the outcome arrives through onActivityResult. If the intent cannot be sent, the flag is
        // cleared and the failure falls through to the listener.
        if (result.hasResolution() && !resolving) {
            resolving = true;
            try {
                result.startResolutionForResult(activity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                resolving = false;
            }
        }
        if (listener != null) {
            listener.onSignInFailed();
        }
    }
}
