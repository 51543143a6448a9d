/*
 * Adapts the Universal Image Loader singleton to the UnicornImageLoader interface. loadImageSync
 * returns a bitmap only for local URIs or for remote ones already in the memory or disk cache, so
 * it does not download on the calling thread. loadImage hands any URI to the library's
 * asynchronous loader and forwards the result to the listener. Both use memory caching only and
 * RGB_565 bitmaps, and the singleton must be initialized before either is called.
 */
package cn.weldetro.ui.widget;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class UilImageLoader implements UnicornImageLoader {

    @Override
    public Bitmap loadImageSync(String url, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Starts true so that schemes outside the switch, such as local files or content URIs,
        // load directly without a cache check.
        boolean isCachedExist = true;
        ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(url);

        // 网络图片只在内存或磁盘缓存中存在时才同步加载
        switch (scheme) {
            case HTTP:
            case HTTPS:
            case UNKNOWN:
                // Memory is checked first, and the disk lookup runs only on a memory miss. Disk
                // hits can only come from other loads, since these options do not write to disk.
                isCachedExist = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).size() > 0
                        || DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null;
                break;
        }

        Bitmap bitmap = null;
        if (isCachedExist) {
            ImageSize targetSize = null;
            // A target size is requested only when both dimensions are positive; otherwise null is
            // passed.
            if (width > 0 && height > 0) {
                targetSize = new ImageSize(width, height);
            }
            bitmap = ImageLoader.getInstance().loadImageSync(url, targetSize, options);
            if (bitmap == null) {
                Log.e("UILImageLoader", "load cached image failed, uri =" + url);
            }
        }
        return bitmap;
    }

    @Override
    public void loadImage(String url, int width, int height, final ImageLoaderListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageSize targetSize = null;
        if (width > 0 && height > 0) {
            targetSize = new ImageSize(width, height);
        }

        ImageLoader.getInstance().loadImage(url, targetSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (listener != null) {
                    // The listener is optional; when it is null, results are dropped.
                    listener.onLoadComplete(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (listener != null) {
                    // Only the cause of the failure is passed on, not the failure type.
                    listener.onLoadFailed(failReason.getCause());
                }
            }
        });
    }
}
