package com.renvifen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renvifen.dice.api.APIService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a user's picture in an ImageView. The picture is fetched into APIService's cache files
 * (one file a user, the older one dropped) off the main thread, decoded small enough for the
 * memory limit, and set on the main thread unless the view was handed another picture meanwhile.
 */
public class AvatarLoader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The picture budget in bytes for the VM heap: 16 MiB, or 24 / 32 MiB on larger heaps.
     */
    public static long getMemoryLimit() {
        long maxHeap = Runtime.getRuntime().maxMemory() / 1024;
        if (maxHeap >= 32768) {
            return 32 * 1048576L;
        } else if (maxHeap >= 24576) {
            return 24 * 1048576L;
        }
        return 16 * 1048576L;
    }

    /**
     * Loads the medium picture, or the small one when there is no medium. Without either the view
     * keeps what it shows.
     */
    public static void load(final long userId, String small, String medium, final long limit,
            final ImageView imageView, final Context context) {
        final String url = medium != null && medium.length() > 0 ? medium : small;
        imageView.setTag(url);
        if (url == null || url.length() == 0) return;
        final Bundle data = new Bundle();
        data.putLong("userId", userId);
        data.putString("small", small);
        data.putString("medium", url);
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                APIService.createCacheTask(data, context).run();
                final Bitmap bitmap = decode(APIService.getCacheFile(userId, url, context), limit);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    // one picture may take a sixteenth of the limit
    static Bitmap decode(File file, long limit) {
        if (!file.exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) * 4 > limit / 16) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
