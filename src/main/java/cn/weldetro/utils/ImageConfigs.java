/*
 * Holds the Universal Image Loader global configuration and a set of DisplayImageOptions presets.
 * createConfig sizes an LRU memory cache with memoryCacheSize. The option methods differ mainly in
 * caching flags, placeholder drawables, bitmap format, scale type and the displayer that shapes
 * the shown image. Each call builds a new options object.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.weldetro.R;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

@SuppressWarnings("deprecation")
public class ImageConfigs
{

	public static ImageLoaderConfiguration createConfig(Context ctx)
	{
		// Only one decoded size per image is kept in memory, disk cache file names are MD5 hashes
		// of the image URI, and LIFO serves the most recently requested images first.
		@SuppressWarnings("deprecation")
		final ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(memoryCacheSize())).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		
		return imageConfig;
	}
	public static int memoryCacheSize()
	{
		// use 1/8 of the maximum heap size
		int memoryClass = (int) Runtime.getRuntime().maxMemory();
		
		// maxMemory is a byte count, so a 256 MiB heap gives a 32 MiB cache, and a result of 0
		// falls back to 2 MiB.
		return (memoryClass == 0) ? 2 * 1024 * 1024 : memoryClass / 8;
	}

	public static DisplayImageOptions defaultOptions()
	{
		// Draws each image as a circle through CircleBitmapDisplayer and applies the EXIF
		// orientation.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
		.build();

		return displayImageOptions;
	}
	
	public static DisplayImageOptions emptyOptions()
	{
		// Shows bns_empty53 while loading, for an empty URI and on failure. A radius of 0 gives
		// square corners, and EXACTLY_STRETCHED scales the image to fill the target size.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bns_empty53)
		.showImageForEmptyUri(R.drawable.bns_empty53)
		.showImageOnFail(R.drawable.bns_empty53)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
		.build();
		
		return displayImageOptions;
	}
	
	public static DisplayImageOptions plainOptions(){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		return displayImageOptions;
	}
	
	/**
	 * Only the first flag is read. displayOptions() and displayOptions(true) clear the view before
	 * loading, while displayOptions(false) keeps the old image until the new one arrives. RGB_565
	 * uses 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions displayOptions(boolean... resetViewBeforeLoading){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		if(resetViewBeforeLoading!=null && resetViewBeforeLoading.length>0)
			builder.resetViewBeforeLoading(resetViewBeforeLoading[0]);
		else
			builder.resetViewBeforeLoading(true);
		
		DisplayImageOptions options = builder.build();
		return options;
	}
	
	public static DisplayImageOptions roundedOptions(int round){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(round))
		.build();
		return options;
	}
	
	/**
	 * imgres is shown while loading and for an empty URI. EXACTLY scales the decoded image down to
	 * the target size, and the result is drawn as a circle.
	 */
	public static DisplayImageOptions placeholderOptions(int imgres){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(imgres)
		.showImageForEmptyUri(imgres)
		.showImageForEmptyUri(imgres)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
		.build();
		return displayImageOptions;
	}
	/**
	 * cache switches the memory cache and the disk cache on or off together.
	 */
	public static DisplayImageOptions cacheOptions(boolean cache)
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(cache)
		.cacheOnDisk(cache)
		.considerExifParams(true)
		.displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
		.build();
		return displayImageOptions;
	}

	public static DisplayImageOptions placeholderCacheOptions(boolean cache, int imgres)
	{
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(imgres)
			.showImageForEmptyUri(imgres)
			.showImageForEmptyUri(imgres)
			.cacheInMemory(cache)
			.cacheOnDisk(cache)
			.considerExifParams(true)
			.build();
		return roundBitmapOption;
	}

	public static DisplayImageOptions roundedCacheOptions(boolean cache, int radius)
	{
		// radius is the corner radius, and the second argument, 0, is the margin.
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.cacheInMemory(cache)
			.cacheOnDisk(cache)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(radius, 0))
			.considerExifParams(true)
			.build();
		return roundBitmapOption;
	}

	public static DisplayImageOptions roundCacheOptions(boolean cache)
	{
		// Sets only the cache flags and EXIF handling, with no displayer of its own.
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.cacheInMemory(cache)
			.cacheOnDisk(cache)
			.considerExifParams(true)
			.build();
		return roundBitmapOption;
	}
}
