/*
 * Downloads and decodes images on a pool of three threads, then hands each to its ImageView on the
 * main thread. A caller first records the wanted url in imageViews, then submits an ImageLoadTask
 * built from an ImageRequest. The task checks that wish before downloading and again on the main
 * thread before showing, so a view reassigned meanwhile keeps its newer image. Each decoded bitmap
 * is also stored in memoryCache under its url.
 */
package app.radar.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their urls in the background into the views that want them.
 */
public class ImageLoader {
    // The url each view wants now; a view that has moved on to another url keeps its new image.
    public Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public BitmapCache memoryCache = new BitmapCache();
    /**
     * At most three downloads run at a time; further tasks wait in the pool's queue.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, since views may only be changed on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public class ImageRequest {
        public String url;
        public ImageView imageView;

        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        /**
         * False when the view is absent from imageViews or now maps to a different url.
         */
        boolean isWanted() {
            return url.equals(imageViews.get(imageView));
        }
    }

    public class ImageLoadTask implements Runnable {
        public ImageRequest request;

        public ImageLoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (!request.isWanted()) return;
            Bitmap bitmap = null;
            try (InputStream in = new URL(request.url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.d("image", e.toString());
            }
            // A failed open or read, or data that does not decode, leaves null, so nothing is
            // cached or shown.
            if (bitmap == null) return;
            memoryCache.bitmaps.put(request.url, bitmap);
            final Bitmap loaded = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isWanted()) request.imageView.setImageBitmap(loaded);
                }
            });
        }
    }
}
