package com.renvifen.generic;

import android.os.Handler;

/** Board part, placeholder until the board's issue fills it in. */
final class ApiResponseHandler extends Handler {
    private final GameboardActivity activity;

    ApiResponseHandler(GameboardActivity activity) {
        this.activity = activity;
    }
}
