/*
 * A process-wide singleton loads pictures by URL. On a memory-cache hit it sets the bitmap at
 * once. Otherwise one of three pool threads downloads and decodes the picture, caches it, and
 * posts it back to the main thread. Each image view is tagged with its newest URL before anything
 * else. A download that finishes for a URL the view no longer shows is still cached, but it is not
 * set on the view.
 */
package com.qualevel.gamesdk.function.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.qualevel.gamesdk.util.LogHelper;
import com.qualevel.gamesdk.util.StringVerifyUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (the avatars) off the main thread and sets them on their image views; loaded
 * pictures are kept in memory. A row recycled for another picture keeps only the newest one.
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    private static ImageLoader instance;

    /**
     * Because sizeOf is not overridden, this LruCache counts entries rather than bytes, so at most
     * 32 bitmaps stay in memory.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageView imageView) {
        if (StringVerifyUtil.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download leaves the view unchanged and caches nothing, so the next load
                // of that URL tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogHelper.w(TAG, "load " + url + " failed: " + e);
            return null;
        }
    }
}
