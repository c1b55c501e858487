package com.renvifen.generic;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Base of the native screens. While resumed it receives APIService's local broadcasts (NEW_TURN,
 * NEW_MESSAGE, ACTION_UNKNOWN, PURCHASE_COMPLETE) and passes each to handleUnhandledAction, which
 * a screen overrides for the actions it acts on.
 */
public class BaseActivity extends Activity {
    private NotificationManager notificationManager;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleUnhandledAction(intent.getAction(), intent.getExtras());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /** Gets the notification manager; safe to call again. */
    public void initialize() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvifen.dice.api.NEW_TURN");
        filter.addAction("com.renvifen.dice.api.NEW_MESSAGE");
        filter.addAction("com.renvifen.dice.api.ACTION_UNKNOWN");
        filter.addAction("com.renvifen.dice.api.PURCHASE_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /** Asks the licence server whether this app is licensed; a refusal shows the not-licensed dialog. */
    public void checkLicense() {
        new LicenseChecker(this).checkAccess(new LicenseCallback(this));
    }

    /** An action no screen took; the base only logs it. */
    public void handleUnhandledAction(String action, Bundle extras) {
        Log.d("com.renvifen.generic.BaseActivity", "Unhandled action " + action);
    }
}
