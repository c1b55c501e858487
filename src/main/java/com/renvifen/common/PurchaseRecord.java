package com.renvifen.common;

/**
 * One order from the market's signed purchase JSON.
 */
public class PurchaseRecord {
    public String notificationId;
    public String orderId;
    public String productId;
    public int purchaseState;
}
