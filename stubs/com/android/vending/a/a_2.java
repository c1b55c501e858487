// Stand-in for the market billing service's interface (the store app's in-app billing, version 1).
package com.android.vending.a;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The market billing service: one call taking a request bundle (BILLING_REQUEST names the kind)
 * and giving the answer bundle (RESPONSE_CODE, and REQUEST_ID for requests answered later).
 */
public interface a_2 {
    Bundle a(Bundle request) throws RemoteException;
}
