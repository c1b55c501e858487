/*
 * A plain Handler built on the creating thread's looper; only the REFRESHED code is acted on, and
 * other codes are ignored.
 */
package com.renvifen.generic;

import android.os.Handler;
import android.os.Message;

/** Home's main-thread handler: RefreshThread's REFRESHED redraws the sections from GameList. */
final class HomeHandler extends Handler {
    static final int REFRESHED = -1;

    private final HomeActivity activity;

    HomeHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing Home skips the redraw, since its views are being torn down.
        if (msg.what == REFRESHED && !activity.isFinishing()) {
            activity.refreshGames(true);
        }
    }
}
