/*
 * Binding callback for SearchUserActivity. On connect it stores the service, sets bound, sends
 * each queued request with responseHandler as receiver and then empties the queue. On disconnect
 * it only clears bound and keeps apiService as it was.
 */
package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/**
 * Keeps the bound APIService and sends the requests that waited for it.
 */
final class SearchServiceConnection implements ServiceConnection {
    private final SearchUserActivity activity;

    SearchServiceConnection(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.bound = true;
        for (ApiRequest request : activity.pendingRequests) {
            activity.apiService.sendReceipt(request, activity.responseHandler);
        }
        // Emptied so that a later reconnect does not send these requests a second time.
        activity.pendingRequests.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
