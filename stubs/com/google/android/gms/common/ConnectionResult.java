// Stand-in for Google Play services' connection result. SIGN_IN_REQUIRED carries a resolution
// that starts a sign-in screen for result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int NETWORK_ERROR = 7;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    /**
     * Only SIGN_IN_REQUIRED has a resolution here; in Play services it depends on whether the
     * result carries a pending intent.
     */
    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }
}
