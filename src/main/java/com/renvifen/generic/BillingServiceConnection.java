package com.renvifen.generic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Board part, placeholder until the board's issue fills it in. */
final class BillingServiceConnection implements ServiceConnection {
    private final GameboardActivity activity;

    BillingServiceConnection(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
