package com.renvifen.dice;

import android.content.Intent;

import com.renvifen.dice.api.APIService;

/**
 * Has a purchase verified: the signed data and signature go to the game server through
 * APIService, which credits only what the server accepts.
 */
class VerifyPurchase extends BillingRequest {
    private final String purchaseData;
    private final String signature;

    VerifyPurchase(BillingService service, String purchaseData, String signature) {
        super(service, -1);
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    long run() {
        Intent intent = new Intent("com.renvifen.dice.BillingStateEvent");
        intent.setClass(service, APIService.class);
        intent.putExtra("com.renvifen.dice.BillingReceiptJSON", purchaseData);
        intent.putExtra("com.renvifen.dice.BillingReceiptSignature", signature);
        service.startService(intent);
        return -1;
    }
}
