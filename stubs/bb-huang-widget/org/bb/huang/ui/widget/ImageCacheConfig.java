// Stand-in for the org.bb.huang widget library: how many decoded images ImageLoader keeps in memory.
package org.bb.huang.ui.widget;

public class ImageCacheConfig {

    final int memoryCacheBytes;

    private ImageCacheConfig(int memoryCacheBytes) {
        this.memoryCacheBytes = memoryCacheBytes;
    }

    public static ImageCacheConfig create() {
        return new ImageCacheConfig((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }
}
