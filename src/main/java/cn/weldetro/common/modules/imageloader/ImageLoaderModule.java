/*
 * Wraps Universal Image Loader as a module. getInstance returns the copy stored in ModuleManager's
 * table, or a new one if none is stored yet. attachContext stores the Context, builds the loader
 * configuration and initialises the global ImageLoader with it. The display methods then load a
 * URL into an ImageView with options built per call, so attachContext must have run before any
 * display call.
 */
package cn.weldetro.common.modules.imageloader;

import android.content.Context;
import android.widget.ImageView;

import cn.weldetro.common.modules.ContextModule;
import cn.weldetro.common.modules.ModuleManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片装载模块
 */
public class ImageLoaderModule extends ContextModule {

    private static ImageLoaderModule instance;

    private File cacheDir;
    private ImageLoaderConfiguration loaderConfig;

    private ImageLoaderModule() {

    }

    public static synchronized ImageLoaderModule getInstance() {
        // The static field is overwritten with the table lookup on each call; e.g. before
        // ModuleManager.init registers the module the lookup is null and a new object is made, and
        // afterwards the registered object is returned.
        instance = (ImageLoaderModule) ModuleManager.getInstance().getModule(ImageLoaderModule.class);
        if (instance == null)
            instance = new ImageLoaderModule();

        return instance;
    }


    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        // Runs after super.attachContext because initConfig reads getContext().
        initLoader();
    }

    private void initLoader() {
        initDefaults();
        initConfig();
        ImageLoader.getInstance().init(loaderConfig);
    }

    private void initDefaults() {

    }

    private void initConfig() {
        // Cache folder named imageloader/Cache, placed by StorageUtils in the app's storage area.
        cacheDir = StorageUtils.getOwnCacheDirectory(getContext(), "imageloader/Cache");

        // Values: decoded images capped at 480x800 for the memory cache, 3 threads at priority
        // NORM_PRIORITY-2 (3), a 2 MiB memory cache (2*1024*1024 = 2,097,152 bytes), a 50 MiB disk
        // size (52,428,800 bytes) and 100 files, MD5 file names, and LIFO order so the newest
        // request runs first. The downloader uses a 5 s connect timeout and a 30 s read timeout.
        loaderConfig =
                new ImageLoaderConfiguration.Builder(getContext()).memoryCacheExtraOptions(480, 800)
                        .threadPoolSize(3)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .diskCacheSize(50 * 1024 * 1024)
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .diskCacheFileCount(100)
                        .diskCache(
                                new UnlimitedDiskCache(cacheDir))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .imageDownloader(
                                new com.nostra13.universalimageloader.core.download.BaseImageDownloader(getContext(), 5 * 1000, 30 * 1000))
                        .writeDebugLogs()
                        .build();
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     */
    public void displayImage(String url, ImageView imageAware) {
        // Shortest form: caching on and no listener.
        displayImage(url, imageAware, true, null);
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     * @param isCacheInMemory 是否在内存缓存图片
     */
    public void displayImage(String url, ImageView imageAware, boolean isCacheInMemory) {
        displayImage(url, imageAware, isCacheInMemory, null);
    }

    /**
     * 显示一般图片
     *
     * @param url
     * @param imageAware
     * @param isCacheInMemory 是否在内存缓存图片
     * @param listener
     */
    public void displayImage(String url, ImageView imageAware, boolean isCacheInMemory,
            com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener listener) {
        // One flag sets both the memory and the disk caching option, so false turns off both together.
        DisplayImageOptions simpleOption = new DisplayImageOptions.Builder()
                .cacheOnDisk(isCacheInMemory)
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory(isCacheInMemory)
                .build();
        // The listener may be null; the loading itself is handed to the global ImageLoader.
        ImageLoader.getInstance().displayImage(url, imageAware, simpleOption, listener);
    }

    /**
     * 显示圆形图片
     *
     * @param url
     * @param imageAware
     */
    public void displayCircleImage(String url, ImageView imageAware) {
        // Uses no listener.
        displayCircleImage(url, imageAware, null);
    }

    /**
     * @param url
     * @param imageAware
     * @param listener
     */
    public void displayCircleImage(String url, ImageView imageAware,
            com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener listener) {
        // Always caches in memory and on disk, whatever the caller wants; the circle displayer
        // draws the bitmap as a round image.
        DisplayImageOptions circleBitmapOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(url, imageAware, circleBitmapOption, listener);
    }

}
