package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/**
 * The board's connection to APIService: once bound, the requests held meanwhile are sent and the
 * push session is started with the board's handler.
 */
final class GameboardServiceConnection implements ServiceConnection {
    private final GameboardActivity activity;

    GameboardServiceConnection(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.bound = true;
        for (ApiRequest request : activity.pendingRequests) {
            activity.apiService.sendReceipt(request, activity.handler);
        }
        activity.pendingRequests.clear();
        activity.apiService.startSession(activity.handler);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
