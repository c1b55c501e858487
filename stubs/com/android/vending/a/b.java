// Stand-in for the market billing service's binder base; a market service stand-in extends it.
package com.android.vending.a;

import android.os.Binder;
import android.os.IBinder;

public abstract class b extends Binder implements a_2 {

    /** The service behind a binder from bindService, or null when it is none. */
    public static a_2 a(IBinder binder) {
        return binder instanceof a_2 ? (a_2) binder : null;
    }
}
