/*
 * Binding callback for TutorialActivity. On connect it stores the service, sets serviceBound,
 * sends each queued request with activity.handler as receiver and then empties the queue. On
 * disconnect it clears both the flag and the service.
 */
package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/**
 * Takes APIService once bound and sends the requests that waited in pendingRequests.
 */
final class TutorialServiceConnection implements ServiceConnection {
    private final TutorialActivity activity;

    TutorialServiceConnection(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.serviceBound = true;
        for (ApiRequest request : activity.pendingRequests) {
            activity.apiService.sendReceipt(request, activity.handler);
        }
        // Emptied so that a later reconnect does not send these requests again.
        activity.pendingRequests.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
        // Nulling apiService as well means a lost service is seen as null rather than kept as a
        // stale reference.
        activity.apiService = null;
    }
}
