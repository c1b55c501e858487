// Stand-in for Greystripe's banner view: a refresh shows an empty banner and tells each listener,
// as a failure when a test sets GSSDK.noFill.
package com.greystripe.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private final List<BannerListener> listeners = new ArrayList<>();

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(BannerListener listener) {
        listeners.add(listener);
    }

    public void refresh() {
        for (BannerListener listener : listeners) {
            if (GSSDK.noFill) {
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceivedAd(this);
            }
        }
    }
}
