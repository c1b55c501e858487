package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/**
 * Takes the chat's APIService once bound, starts the push session (NEW_MESSAGE reaches the screen
 * through it) and sends the requests queued while unbound, in order.
 */
final class MessagingServiceConnection implements ServiceConnection {
    private final MessagingActivity activity;

    MessagingServiceConnection(MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.bound = true;
        activity.apiService.startSession(activity.handler);
        for (ApiRequest request : activity.pendingRequests) {
            MessagingActivity.submitRequest(activity, request);
        }
        activity.pendingRequests.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
