// Stand-in for the SafeDK SDK bridge of special calls: passes the call on.
package com.safedk.android.internal.special;

import com.google.android.gms.common.api.GoogleApiClient;

public class SpecialsBridge {
    public static GoogleApiClient.Builder googleApiClientBuilder_addApi(GoogleApiClient.Builder builder, Object api, Object options) {
        return builder.addApi(api);
    }
}
