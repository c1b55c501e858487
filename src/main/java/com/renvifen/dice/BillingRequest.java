package com.renvifen.dice;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One call to the market billing service. execute runs it at once when the service is connected,
 * or queues it and binds the service, which runs the queue (canRun) when it connects. A request
 * the market answers later is kept by its id until BillingService gets that RESPONSE_CODE.
 */
abstract class BillingRequest {
    final BillingService service;
    private final int startId;

    BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    int getStartId() {
        return startId;
    }

    boolean execute() {
        if (canRun()) {
            return true;
        }
        if (service.bindMarketService()) {
            BillingService.pendingRequests.add(this);
            return true;
        }
        return false;
    }

    /** Runs the request on the connected service; false when none is connected or it failed. */
    boolean canRun() {
        if (BillingService.marketService == null) {
            return false;
        }
        try {
            long requestId = run();
            if (requestId >= 0) {
                BillingService.requestsById.put(requestId, this);
            }
            return true;
        } catch (RemoteException e) {
            Log.w("com.renvifen.dice.BillingRequest", "Market billing service failed", e);
            BillingService.marketService = null;
            return false;
        }
    }

    /** Sends the request; gives the market's request id, or -1 when it answered at once. */
    abstract long run() throws RemoteException;

    void onResponseReceived() {
    }

    Bundle makeRequestBundle(String kind) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", kind);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    long send(Bundle request) throws RemoteException {
        Bundle response = BillingService.marketService.a(request);
        Log.i("com.renvifen.dice.BillingRequest", request.getString("BILLING_REQUEST") + ": "
                + ResponseCode.fromCode(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal())));
        return response.getLong("REQUEST_ID", -1);
    }
}
