// Stand-in for MoPub's rewarded video manager: only its request parameters are used.
package com.mopub.mobileads;

import android.location.Location;

public class MoPubRewardedVideoManager {

    /**
     * These parameters go unread here; MoPub sends them with ad requests.
     */
    public static class RequestParameters {
        final String keywords;
        final String userDataKeywords;
        final Location location;
        final String customerId;

        public RequestParameters(String keywords, String userDataKeywords, Location location, String customerId) {
            this.keywords = keywords;
            this.userDataKeywords = userDataKeywords;
            this.location = location;
            this.customerId = customerId;
        }
    }
}
