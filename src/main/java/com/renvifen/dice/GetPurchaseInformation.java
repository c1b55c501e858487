package com.renvifen.dice;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * Asks the market for the purchases behind these notification ids; it answers with a
 * PURCHASE_STATE_CHANGED broadcast carrying the signed data.
 */
class GetPurchaseInformation extends BillingRequest {
    private final String[] notificationIds;

    GetPurchaseInformation(BillingService service, int startId, String[] notificationIds) {
        super(service, startId);
        this.notificationIds = notificationIds;
    }

    @Override
    long run() throws RemoteException {
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", new SecureRandom().nextLong());
        request.putStringArray("NOTIFY_IDS", notificationIds);
        return send(request);
    }
}
