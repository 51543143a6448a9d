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
		@SuppressWarnings("deprecation")
		final ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(ctx)
				.a(new com.nostra13.universalimageloader.a.b.a.b(memoryCacheSize())).b(3).a()
				.b(new com.nostra13.universalimageloader.a.a.b.c()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.c();
		
		return imageConfig;
	}
	/**
	 * Takes an eighth of Runtime.maxMemory, in bytes; for example, a 256 MB heap gives 32 MB. Zero
	 * falls back to 2 MB.
	 */
	public static int memoryCacheSize()
	{
		// use 1/8 of the maximum heap size
		int memoryClass = (int) Runtime.getRuntime().maxMemory();
		
		return (memoryClass == 0) ? 2 * 1024 * 1024 : memoryClass / 8;
	}

	public static DisplayImageOptions defaultOptions()
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.b(true)
		.c(true)
		.d(true)
		.displayer(new com.nostra13.universalimageloader.core.b.b())
		.a();

		return displayImageOptions;
	}
	
	public static DisplayImageOptions emptyOptions()
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.a(R.drawable.bns_empty53)
		.b(R.drawable.bns_empty53)
		.c(R.drawable.bns_empty53)
		.b(true)
		.c(true)
		 .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.d(true)
		.displayer(new com.nostra13.universalimageloader.core.b.d(0))
		.a();
		
		return displayImageOptions;
	}
	
	public static DisplayImageOptions plainOptions(){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.b(true)
		.c(true)
		.d(true)
		.a();
		return displayImageOptions;
	}
	
	/**
	 * The varargs flag is optional: the first value is used if given, and otherwise the default is
	 * true.
	 */
	public static DisplayImageOptions displayOptions(boolean... resetViewBeforeLoading){
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.b(true);
		builder.c(true);
		// RGB_565 halves bitmap memory compared with ARGB_8888, but it drops alpha, so transparent
		// images lose their transparency.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		if(resetViewBeforeLoading!=null && resetViewBeforeLoading.length>0)
			builder.a(resetViewBeforeLoading[0]);
		else
			builder.a(true);
		
		DisplayImageOptions options = builder.a();
		return options;
	}
	
	public static DisplayImageOptions roundedOptions(int round){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.b(true)
		.c(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new com.nostra13.universalimageloader.core.b.d(round))
		.a();
		return options;
	}
	
	public static DisplayImageOptions placeholderOptions(int imgres){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.a(imgres)
		.b(imgres)
		.b(imgres)
		.b(true)
		.c(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.d(true)
		.displayer(new com.nostra13.universalimageloader.core.b.b())
		.a();
		return displayImageOptions;
	}
	public static DisplayImageOptions cacheOptions(boolean cache)
	{
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.b(cache)
		.c(cache)
		.d(true)
		.displayer(new com.nostra13.universalimageloader.core.b.b())
		.a();
		return displayImageOptions;
	}

	public static DisplayImageOptions placeholderCacheOptions(boolean cache, int imgres)
	{
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.a(imgres)
			.b(imgres)
			.b(imgres)
			.b(cache)
			.c(cache)
			.d(true)
			.a();
		return roundBitmapOption;
	}

	public static DisplayImageOptions roundedCacheOptions(boolean cache, int radius)
	{
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.b(cache)
			.c(cache)
			.displayer(new com.nostra13.universalimageloader.core.b.d(radius, 0))
			.d(true)
			.a();
		return roundBitmapOption;
	}

	public static DisplayImageOptions roundCacheOptions(boolean cache)
	{
		DisplayImageOptions roundBitmapOption = new DisplayImageOptions.Builder()
			.b(cache)
			.c(cache)
			.d(true)
			.a();
		return roundBitmapOption;
	}
}
