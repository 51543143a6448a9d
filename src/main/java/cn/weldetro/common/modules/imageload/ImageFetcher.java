/*
 * Wraps Universal Image Loader as an app module. setup(context) stores the context in BaseModule,
 * builds an ImageLoaderConfiguration and initializes the library's global ImageLoader with it, so
 * setup must run before any load call. The load, loadByCircle and loadByRound overloads each build
 * fresh DisplayImageOptions and pass the URL and ImageView to ImageLoader.displayImage. They
 * differ only in their caching flags and in the displayer that shapes the bitmap.
 */
package cn.weldetro.common.modules.imageload;

import android.content.Context;
import android.widget.ImageView;

import cn.weldetro.common.modules.BaseModule;
import cn.weldetro.common.modules.ModuleManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageFetcher extends BaseModule {
	private static ImageFetcher imageFetcher = null;
	private ImageLoaderConfiguration mImageLoaderConfig;
	private File mImageLoadeCacheDir;

	private ImageFetcher() {
	}

	public synchronized static ImageFetcher getInstance() {
		// The field is refilled from ModuleManager on every call. When no module is registered, a
		// new bare instance is returned and nothing here calls setup on it. The next call, still
		// finding nothing registered, creates yet another.
		imageFetcher = (ImageFetcher) ModuleManager.getInstance().getModule(ImageFetcher.class);
		if (imageFetcher == null) {
			imageFetcher = new ImageFetcher();
		}
		return imageFetcher;
	}

	public void setup(Context context) {
		super.setup(context);
		init();
	}

	private void init() {
		initImageOptions();
		initImageLoaderConfiguration();
		ImageLoader.getInstance().init(mImageLoaderConfig);
	}

	private void initImageOptions() {
	}

	private void initImageLoaderConfiguration() {
		// Disk cache files go under the "imageloader/Cache" directory that StorageUtils resolves
		// for this context.
		mImageLoadeCacheDir = StorageUtils.getOwnCacheDirectory(this.getContext(), "imageloader/Cache");
		// Memory-cached bitmaps are limited to 480x800, and three loader threads run at
		// NORM_PRIORITY - 2, which is 3. Only one size per URL is kept in memory. The memory cache
		// holds 2 MB (2,097,152 bytes) with usage-frequency eviction, and the disk cache limit is
		// 50 MB. Disk file names are MD5 hashes of the URI, and the newest queued request is
		// served first. Downloads use a 5000 ms connect timeout and a 30000 ms read timeout.
		mImageLoaderConfig = new ImageLoaderConfiguration.Builder(this.getContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(1024*1024*2))
				.memoryCacheSize(1024*1024*2).discCacheSize(1024 * 1024 * 50)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiskCache(mImageLoadeCacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(this.getContext(), 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
	}

	public void release() {
		super.release();
	}

	public void load(String url, ImageView imageAware) {
		load(url, imageAware, true);
	}

	public void load(String url, ImageView imageAware,
			boolean isCacheInMemory) {
		load(url, imageAware, isCacheInMemory, null);
	}

	public void load(String url, ImageView imageAware,
			boolean isCacheInMemory,
			ImageLoadingListener listener) {
		// One flag drives both disk and memory caching. The two-argument overload passes true;
		// passing false stores the image in neither cache.
		DisplayImageOptions simpleOption = new DisplayImageOptions.Builder().cacheOnDisk(
				isCacheInMemory).displayer(new SimpleBitmapDisplayer()).cacheInMemory(isCacheInMemory).build();
		ImageLoader.getInstance().displayImage(url,
				imageAware, simpleOption, listener);
	}

	public void loadByCircle(String url, ImageView imageAware) {
		loadByCircle(url, imageAware, null);
	}

	public void loadByCircle(String url, ImageView imageAware,
			ImageLoadingListener listener) {
		// The circle and rounded variants always cache in memory and on disk; no flag turns this
		// off.
		DisplayImageOptions circleBitmapOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url,
				imageAware, circleBitmapOption, listener);
	}

	/**
	 * 作圆角显示
	 * @param cornerRadius 圆角半径
	 * @param margin 外边框
	 */
	public void loadByRound(String url, ImageView imageAware, int cornerRadius, int margin) {
		loadByRound(url, imageAware, cornerRadius, margin, null);
	}

	/**
	 * 作圆角显示
	 * @param cornerRadius 圆角半径
	 * @param margin 外边框
	 */
	public void loadByRound(String url, ImageView imageAware,
			int cornerRadius, int margin,
			ImageLoadingListener listener) {
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadius, margin))
				.build();
		ImageLoader.getInstance().displayImage(url,
				imageAware, roundBitmapOption, listener);
	}

}
