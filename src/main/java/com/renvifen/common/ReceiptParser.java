/*
 * Turns the market's signed purchase text into PurchaseRecord objects, one for each element of its
 * "orders" array and in that order.
 */
package com.renvifen.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the orders of the market's signed purchase JSON ({"orders": [{"notificationId",
 * "orderId", "productId", "purchaseState"}]}). Gives null for text that is not such JSON.
 */
public class ReceiptParser {
    public static ArrayList<PurchaseRecord> parse(String signedData) {
        // A null input gives null, the same as text that is not JSON.
        if (signedData == null) {
            return null;
        }
        try {
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
            // A missing or non-array "orders" leaves orders null, so the loop ends at once and an
            // empty list is returned, not null.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                PurchaseRecord purchase = new PurchaseRecord();
                // A missing notificationId stays null, while optString gives "" for a missing
                // orderId or productId and optInt gives 0 for purchaseState.
                purchase.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
                purchase.orderId = order.optString("orderId");
                purchase.productId = order.optString("productId");
                purchase.purchaseState = order.optInt("purchaseState");
                purchases.add(purchase);
            }
            return purchases;
        } catch (JSONException e) {
            return null;
        }
    }
}
