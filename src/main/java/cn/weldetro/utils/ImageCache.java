package cn.weldetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * Memory cache of downloaded images by url, holding up to an eighth of the heap.
 */
public class ImageCache {

    /** Cache settings: the disk folder under the app cache and the share of the heap for memory. */
    public static class ImageCacheParams {
        public final File diskCacheDir;
        /**
         * The fraction of the heap asked for; 0.125 is one eighth.
         */
        public float memCacheSizePercent = 0.125f;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // The pixel bytes of the bitmap. A 1080 × 1920 ARGB_8888 image is 4320 × 1920 =
            // 8,294,400 bytes.
            return value.getRowBytes() * value.getHeight();
        }
    };

    public boolean isCached(String url) {
        return url != null && cache.get(url) != null;
    }

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // Null urls and bitmaps are skipped because LruCache rejects null keys and values.
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
