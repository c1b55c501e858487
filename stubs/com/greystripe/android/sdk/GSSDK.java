// Stand-in for the Greystripe SDK (full-screen ads): an ad is ready once initialized, unless a
// test sets noFill; displaying it shows a blank ad that closes at once.
package com.greystripe.android.sdk;

import android.content.Context;

public class GSSDK {
    /** Set by a test: no ad is ready and banners fail (see BannerView). */
    public static boolean noFill;

    public static GSSDK initialize(Context context, String appId) {
        return new GSSDK();
    }

    public boolean isAdReady() {
        return !noFill;
    }

    public void displayAd(Context context) {
    }
}
