/*
 * Sends the market a CONFIRM_NOTIFICATIONS request with the given notification ids, using the
 * common bundle, the send call and the request-id filing that BillingRequest supplies.
 */
package com.renvifen.dice;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Tells the market the purchases with these notification ids were received.
 */
class ConfirmNotifications extends BillingRequest {
    private final String[] notificationIds;

    ConfirmNotifications(BillingService service, int startId, String[] notificationIds) {
        super(service, startId);
        this.notificationIds = notificationIds;
    }

    @Override
    long run() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notificationIds);
        return send(request);
    }
}
