package com.renvifen.dice;

import android.os.RemoteException;

/**
 * Asks the market whether billing is supported (the answer is logged).
 */
class BillingSupportCheck extends BillingRequest {

    BillingSupportCheck(BillingService service) {
        super(service, -1);
    }

    @Override
    long run() throws RemoteException {
        return send(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
    }
}
