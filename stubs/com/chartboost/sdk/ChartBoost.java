// Stand-in for the Chartboost SDK: an interstitial load shows a blank interstitial that closes at
// once and tells the delegate; it fails only when a test sets noFill.
package com.chartboost.sdk;

import android.content.Context;

public class ChartBoost {
    /** Set by a test: interstitial loads fail. */
    public static boolean noFill;

    private static final ChartBoost sharedChartBoost = new ChartBoost();

    private Context context;
    private String appId;
    private String appSignature;
    private Delegate delegate;
    private InterstitialFailureListener failureListener;

    public interface Delegate {
        void didCloseInterstitial();
    }

    public interface InterstitialFailureListener {
        void didFailToLoadInterstitial();
    }

    public static ChartBoost getSharedChartBoost() {
        return sharedChartBoost;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void onInterstitialFailed(InterstitialFailureListener listener) {
        failureListener = listener;
    }

    /** Reports the install to Chartboost; there is no server to tell here. */
    public void install() {
    }

    public void loadInterstitial() {
        if (noFill) {
            if (failureListener != null) {
                failureListener.didFailToLoadInterstitial();
            }
        } else if (delegate != null) {
            delegate.didCloseInterstitial();
        }
    }
}
