// Stand-in for the obfuscated image-loading library class com.c.a.a_2, kept under the package and
// names its callers use (BannerAdapter, AtyLogin). com.image.loader.ImageLoader shares this code.
package com.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in: loads an image from a URL into an ImageView. The URL is fetched on a background
 * thread (HttpURLConnection), decoded with BitmapFactory and set on the view on the main thread.
 * While it loads (and if it fails) the view shows the drawable last given to {@link #a(Drawable)}.
 */
public class a_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The URL each view was last asked to show, so that a late answer for an older URL is dropped. */
    private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Drawable loadingDrawable;

    /** The context is taken as the library takes it; this stand-in does not need it. */
    public a_2(Context context) {
    }

    /** Sets the drawable shown while an image loads. */
    public void a(Drawable drawable) {
        this.loadingDrawable = drawable;
    }

    /** Shows the image at url in imageView. */
    public void a(final ImageView imageView, final String url) {
        requested.put(imageView, url);
        if (loadingDrawable != null) {
            imageView.setImageDrawable(loadingDrawable);
        }
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(requested.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "image-loader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Downloads and decodes the image; null when it cannot be read. */
    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
