// Stand-in for Greystripe's banner callbacks.
package com.greystripe.android.sdk;

public interface BannerListener {
    void onReceivedAd(BannerView view);

    void onFailedToReceiveAd(BannerView view);
}
