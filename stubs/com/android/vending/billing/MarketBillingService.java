// Stand-in for the store app's market billing service (in-app billing, version 1); nothing is bought unless a test calls purchase.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.a.b;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers billing requests as the market does: CHECK_BILLING_SUPPORTED at once; GET_PURCHASE_INFORMATION
 * and CONFIRM_NOTIFICATIONS with a request id, then the app's billing service gets RESPONSE_CODE
 * (and, for purchases it knows, PURCHASE_STATE_CHANGED with the signed orders). The only purchases
 * are those a test makes with purchase(). The signature is a digest, not the market's key, so no
 * server can verify it.
 */
public class MarketBillingService extends b {
    /** By notification id, until the app confirms them. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    public final List<String> confirmed = new ArrayList<String>();
    private final Context context;
    private long nextId = 1;

    public MarketBillingService(Context context) {
        this.context = context;
    }

    /** A test buys a product: gives the notification id the market would send the app. */
    public synchronized String purchase(String productId) throws JSONException {
        String notificationId = "notify-" + nextId++;
        orders.put(notificationId, new JSONObject().put("notificationId", notificationId)
                .put("orderId", "order-" + nextId++).put("packageName", context.getPackageName())
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0));
        return notificationId;
    }

    @Override
    public synchronized Bundle a(Bundle request) {
        Bundle response = new Bundle();
        String kind = request.getString("BILLING_REQUEST");
        String app = request.getString("PACKAGE_NAME");
        if ("CHECK_BILLING_SUPPORTED".equals(kind)) {
            response.putInt("RESPONSE_CODE", 0);
            return response;
        }
        String[] ids = request.getStringArray("NOTIFY_IDS");
        if (app == null || ids == null || !("GET_PURCHASE_INFORMATION".equals(kind) || "CONFIRM_NOTIFICATIONS".equals(kind))) {
            response.putInt("RESPONSE_CODE", 5);
            return response;
        }
        long requestId = nextId++;
        JSONArray known = new JSONArray();
        for (String id : ids) {
            if (orders.containsKey(id)) {
                known.put(orders.get(id));
            }
        }
        if ("CONFIRM_NOTIFICATIONS".equals(kind)) {
            confirmed.addAll(Arrays.asList(ids));
            orders.keySet().removeAll(confirmed);
        } else if (known.length() > 0) {
            try {
                String signed = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", known).toString();
                deliver(app, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                        .putExtra("inapp_signed_data", signed).putExtra("inapp_signature", digest(signed)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        deliver(app, new Intent("com.android.vending.billing.RESPONSE_CODE").putExtra("request_id", requestId)
                .putExtra("response_code", known.length() > 0 || "CONFIRM_NOTIFICATIONS".equals(kind) ? 0 : 6));
        response.putInt("RESPONSE_CODE", 0);
        response.putLong("REQUEST_ID", requestId);
        return response;
    }

    /** The market's message, handed to the app's billing service. */
    private void deliver(String app, Intent intent) {
        context.startService(intent.setClassName(app, "com.renvifen.dice.BillingService"));
    }

    private static String digest(String data) throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
