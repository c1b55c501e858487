/*
 * When Home binds APIService, the connection stores the service and marks it bound. It then
 * flushes the queued requests, then the queued bundles, and starts the push session with Home's
 * handler last.
 */
package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.renvifen.dice.api.ApiBinder;
import com.renvifen.dice.api.ApiRequest;

/** Home's connection to APIService: sends what waited for it and starts the session. */
final class HomeServiceConnection implements ServiceConnection {
    private final HomeActivity activity;

    HomeServiceConnection(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.apiService = ((ApiBinder) binder).getService();
        activity.bound = true;
        for (ApiRequest request : activity.pendingRequests) {
            // Each request queued while unbound is sent now, and its answer goes to Home's
            // handler.
            activity.apiService.sendReceipt(request, activity.handler);
        }
        // Clearing after the loop keeps a later reconnect from sending the same requests again.
        activity.pendingRequests.clear();
        for (Bundle bundle : activity.pendingBundles) {
            activity.apiService.submitFromBundle(bundle);
        }
        activity.pendingBundles.clear();
        activity.apiService.startSession(activity.handler);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        // Both bound and apiService are reset, so neither points to a live service until
        // onServiceConnected runs again.
        activity.apiService = null;
    }
}
