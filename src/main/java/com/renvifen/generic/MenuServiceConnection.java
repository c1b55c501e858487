/*
 * Holds the menu's binding to APIService. When the service connects, this class stores it, sends
 * every request queued while unbound to the menu's handler, then starts the session. When the
 * service disconnects, it clears both the flag and the reference.
 */
package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/** The menu's connection to APIService: sends the requests that waited for it and starts the session. */
final class MenuServiceConnection implements ServiceConnection {
    private final MenuActivity activity;

    MenuServiceConnection(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.bound = true;
        for (ApiRequest request : activity.pendingRequests) {
            activity.apiService.sendReceipt(request, activity.handler);
        }
        // The queue is emptied after the loop rather than during it. This sends each queued
        // request once and avoids changing the list while it is being iterated.
        activity.pendingRequests.clear();
        activity.apiService.startSession(activity.handler);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        activity.apiService = null;
    }
}
