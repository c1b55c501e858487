package com.renvifen.generic;

import android.os.AsyncTask;

/** Board part, placeholder until the board's issue fills it in. */
final class AdLoadTask extends AsyncTask<String, Void, Void> {
    private final GameboardActivity activity;

    AdLoadTask(GameboardActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
