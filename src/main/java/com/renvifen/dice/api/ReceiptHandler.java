/*
 * Main-thread handler for the receipt request's answer, which arrives as a message whose obj is
 * the ApiResponse. On success the count is saved, broadcast within the app and logged, and the
 * method returns before the failure path. A 2xx body that lacks a readable "BonusRolls" falls
 * through to the same toast and failure event as a refused request.
 */
package com.renvifen.dice.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.renvifen.analytics.Analytics;
import com.renvifen.generic.UserPrefs;

import org.json.JSONException;

/**
 * Takes the server's answer to a purchase receipt. Credited: the new bonus roll count is stored
 * and broadcast as PURCHASE_COMPLETE. Refused or unreadable: the user is told.
 */
final class ReceiptHandler extends Handler {
    private final APIService service;

    ReceiptHandler(APIService service) {
        // Bound to the main looper so the toast and the broadcast run on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        ApiResponse response = (ApiResponse) msg.obj;
        // getError returns null exactly when the status is 2xx, so null here means the server
        // accepted the receipt.
        String error = response.getError();
        if (error == null) {
            try {
                int bonusRollCount = response.getJsonObject().getInt("BonusRolls");
                new UserPrefs(service).setBonusRollCount(service, bonusRollCount);
                Intent intent = new Intent("com.renvifen.dice.api.PURCHASE_COMPLETE");
                intent.putExtra("com.renvifen.dice.action", "com.renvifen.dice.api.PURCHASE_COMPLETE");
                intent.putExtra("com.renvifen.dice.local", false);
                intent.putExtra("com.renvifen.dice.bonusRollCount", bonusRollCount);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                Analytics.logEvent("PURCH_buyrolls_success");
                return;
            } catch (JSONException e) {
                // A success body without a readable count is reported to the user as a failure
                // with this text.
                error = "invalid answer";
            }
        }
        Toast.makeText(service, "An error occurred crediting your purchase: " + error, Toast.LENGTH_LONG).show();
        Analytics.logEvent("PURCH_buyrolls_fail");
    }
}
