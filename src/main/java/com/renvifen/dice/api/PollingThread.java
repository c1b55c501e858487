package com.renvifen.dice.api;

import android.util.Log;

import com.renvifen.generic.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Polls the server for the signed-in user's pushes (GET /v2/users/{userId}/pushes/, which hands
 * each queued push out once) and shows each through APIService.showPushNotification, then waits
 * the server's "PollSeconds" setting (default 10). It ends when the user signs out or changes, a
 * poll fails, or it is interrupted; the next startSession starts a new one.
 */
final class PollingThread extends Thread {
    private final APIService service;

    PollingThread(APIService service) {
        super("PollingThread");
        setDaemon(true);
        this.service = service;
    }

    @Override
    public void run() {
        UserPrefs session = new UserPrefs(service);
        String userId = session.getUserId();
        while (userId.length() > 0 && userId.equals(session.getUserId())) {
            ApiRequest request = new ApiRequest("get", "/v2/users/{userId}/pushes/".replace("{userId}", userId),
                    "SessionId=" + APIService.sessionId, session);
            ApiResponse response = APIService.apiClient.perform(request);
            if (!response.isSuccess()) {
                Log.w("com.renvifen.dice.api.PollingThread", "Polling stopped: " + response.getError());
                return;
            }
            try {
                JSONArray pushes = response.getJsonArray();
                for (int i = 0; i < pushes.length(); i++) {
                    APIService.showPushNotification(service, PushNotification.fromJson(pushes.getJSONObject(i)));
                }
                sleep(Settings.getInt("PollSeconds", 10) * 1000L);
            } catch (JSONException e) {
                Log.e("com.renvifen.dice.api.PollingThread", "Invalid pushes JSON", e);
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
