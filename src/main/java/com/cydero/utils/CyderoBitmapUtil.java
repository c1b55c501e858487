/*
 * Fetches an image over HTTP and decodes it into a Bitmap for use as a notification's large icon.
 * Any failure is logged and produces null instead of an exception.
 */
package com.cydero.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CyderoBitmapUtil {

    /**
     * Downloads and decodes the image at url; null when it cannot be fetched or decoded.
     */
    public static Bitmap getLargeIconFromUrl(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait up to 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            try {
                // decodeStream gives null for data that is not an image, so the caller gets null
                // in that case too.
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Log.w("CyderoBitmapUtil", "Failed to load large icon " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
