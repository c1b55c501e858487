// Stand-in for a Tapjoy placement: requestContent gives it blank content, which one show uses up;
// a test may make requests fail (requestError) or come back empty (noFill).
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    /** Set by a test: requests fail with this error. */
    public static TJError requestError;
    /** Set by a test: requests succeed without content. */
    public static boolean noFill;

    private final String name;
    private final TJPlacementListener listener;
    private boolean content;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        if (requestError != null) {
            listener.onRequestFailure(this, requestError);
            return;
        }
        content = !noFill;
        listener.onRequestSuccess(this);
        if (content) {
            listener.onContentReady(this);
        }
    }

    public boolean isContentAvailable() {
        return content;
    }

    public boolean isContentReady() {
        return content;
    }

    public void showContent() {
        if (!content) {
            return;
        }
        content = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
