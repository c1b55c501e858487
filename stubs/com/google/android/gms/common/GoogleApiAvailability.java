// Stand-in for Google Play services' availability check: available unless a test sets otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /** What isGooglePlayServicesAvailable answers; tests may set SERVICE_MISSING. */
    public static int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
