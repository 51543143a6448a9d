package cn.weldetro.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of downloaded images by url, holding up to an eighth of the heap.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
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
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
