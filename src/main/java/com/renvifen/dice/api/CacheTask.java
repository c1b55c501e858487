/*
 * Fetches one picture URL into the user's cache file, as a Runnable so the download runs on
 * whatever thread executes it. The body is written to a ".part" file and renamed to the cache name
 * only after the write and close succeed, so the cache name appears only once the full body is on
 * disk.
 */
package com.renvifen.dice.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a user's picture into the app's files as APIService.getCacheFile names it, unless it
 * is there already (hasCachedFile also drops the user's older pictures).
 */
final class CacheTask implements Runnable {
    private final long userId;
    private final String url;
    private final Context context;

    CacheTask(long userId, String url, Context context) {
        this.userId = userId;
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        // A null or empty URL, or a picture already cached for this user and URL, ends the task
        // before any network call.
        if (url == null || url.length() == 0 || APIService.hasCachedFile(userId, url, context)) {
            return;
        }
        File target = APIService.getCacheFile(userId, url, context);
        File partial = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(partial);
            out.write(ApiClient.read(in));
            out.close();
            // The rename comes last, after close, so the cache file name is given only to a
            // completely written file.
            partial.renameTo(target);
        } catch (IOException e) {
            // On any connect, read or write IOException the partial file is removed, so the next
            // run starts over without finding an old fragment.
            partial.delete();
            Log.w("com.renvifen.dice.api.CacheTask", "Picture not cached: " + url, e);
        }
    }
}
