/*
 * Maps urls to decoded bitmaps; the map is synchronized so loader threads can store concurrently.
 */
package app.radar.core;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The images loaded so far, by url.
 */
public class BitmapCache {
    public Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
}
