// Stand-in for the Play Store's licence server: this build holds no licence, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
    /** The server's answer: the user holds no licence for this app. */
    public static final int NOT_LICENSED = 0x0231;

    private final Handler handler;

    public LicenseChecker(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Asks the server; its answer comes later on the main thread. */
    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
