package com.renvifen.generic;

import android.os.AsyncTask;

/**
 * Started by showAd with the overlay up: when no ad had arrived by then, loads one for it.
 */
final class AdLoadTask extends AsyncTask<String, Void, Boolean> {
    private final GameboardActivity activity;
    private final boolean ready;

    AdLoadTask(GameboardActivity activity) {
        this.activity = activity;
        this.ready = activity.adLoaded;
    }

    @Override
    protected Boolean doInBackground(String... keywords) {
        return ready;
    }

    @Override
    protected void onPostExecute(Boolean adReady) {
        if (!adReady && !activity.isFinishing()) {
            activity.mopubView.loadAd();
        }
    }
}
