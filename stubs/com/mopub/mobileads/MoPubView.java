// Stand-in for MoPub's banner view: a load shows an empty banner and tells the loaded listener;
// a test may make loads fail (noFill) or hand them to a custom event (the host's method of that name).
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    /** Set by a test: loads fail. */
    public static boolean noFill;
    /** Set by a test: loads call this method (taking the view) on the view's context. */
    public static String customEvent;

    private String adUnitId;
    private Location location;
    private OnAdLoadedListener onAdLoadedListener;
    private OnAdFailedListener onAdFailedListener;
    private boolean destroyed;

    public interface OnAdLoadedListener {
        void onAdLoaded(MoPubView view);
    }

    public interface OnAdFailedListener {
        void onAdFailed(MoPubView view);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        onAdLoadedListener = listener;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        onAdFailedListener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (customEvent != null) {
            try {
                getContext().getClass().getMethod(customEvent, MoPubView.class).invoke(getContext(), this);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                customEventDidFailToLoadAd();
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        } else if (noFill || adUnitId == null) {
            customEventDidFailToLoadAd();
        } else {
            customEventDidLoadAd();
        }
    }

    public void customEventDidLoadAd() {
        if (onAdLoadedListener != null) {
            onAdLoadedListener.onAdLoaded(this);
        }
    }

    public void customEventDidFailToLoadAd() {
        if (onAdFailedListener != null) {
            onAdFailedListener.onAdFailed(this);
        }
    }

    public void destroy() {
        destroyed = true;
        onAdLoadedListener = null;
        onAdFailedListener = null;
    }
}
