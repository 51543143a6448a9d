package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.ImageCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步图片加载框
 */
public class AsynImageView extends ImageView {
	private static final String TAG = AsynImageView.class.getSimpleName();

	private int roundPx = 0;
	private String imageUrl;
	private String cachUrl;
	private String mCurrentlyGrabbedUrl;
	private String mUrl;

	private String imgid;

	private int mFailure;
	/**
	 * A repeated request for a URL that never loaded is retried at most this many times before the
	 * view falls back to the cache or the default image.
	 */
	private static int MAX_FAILURES = 3;

	public boolean isResize = false;
	public boolean isRouned = false;

	private Integer mDefaultImage; // 默认图片ID

	public AsynImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public AsynImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AsynImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// 初始化属性
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RecycleImage, defStyle, 0);
			// 获取xml 属性：roundPx 默认值为0
			roundPx = a.getDimensionPixelSize(R.styleable.RecycleImage_roundPx, 0);
			a.recycle();
		}

	}

	public void setImgid(String id) {
		imgid = id;
	}

	public String getImgid() {
		return imgid;
	}

	/**
	 * Gets the cached URL stored in this view.
	 * 
	 * @return The cached URL.
	 */
	public String getUrl() {
		return cachUrl;
	}

	/**
	 * Stores the cached URL in this view.
	 * 
	 * @param url
	 *            The cached URL.
	 */
	public void setUrl(String url) {
		cachUrl = url;
	}

	/**
	 * Gets the URL of the image that was last requested for this view.
	 * 
	 * @return The URL of the image.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Sets the URL of the image to download and display in the view. If the
	 * image has been cached by the cache provider then the image is displayed
	 * immediately. Otherwise this view's default image is displayed and a
	 * request to download the image is made.
	 * 
	 * @param url
	 *            The image URL.
	 */
	public void setImageUrl(String url) {
		imageUrl = url;
		ImageCache imageCache = RrkdApplication.getInstance().getImageCache();
		// The URL was already loaded once and is still cached, so it is only redisplayed from the
		// cache. If the entry was evicted, it is requested like any other URL below.
		if ((mCurrentlyGrabbedUrl != null ? mCurrentlyGrabbedUrl.equals(url)
				: false) && imageCache.isCached(url)) {
			mUrl = url;
			mFailure = 0;
			if (imageCache.isCached(url)) {
				Bitmap bitmap = imageCache.get(url);
				setImageBitmap(bitmap);
			}
		} else {
			// Asking again for the same URL that has not loaded counts as a failure. This also
			// happens when onPostExecute retries after a cache miss.
			if ((mUrl != null ? mUrl.equals(url) : false)) {
				mFailure = 1 + mFailure;

				// On the 4th repeat the download stops: a cached bitmap is shown if present, else
				// the default image.
				if (mFailure > MAX_FAILURES) {
					if (imageCache.isCached(url)) {
						Bitmap bitmap = imageCache.get(url);
						setImageBitmap(bitmap);
						return;
					}
					loadDefaultImage();
					return;
				}
			} else {
				// A new URL resets the failure count.
				mUrl = url;
				mFailure = 0;
			}
			if (imageCache.isCached(url)) {
				Bitmap bitmap = imageCache.get(url);
				setImageBitmap(bitmap);
			} else {
				try {
					// If the executor rejects the task, the request is dropped and the current
					// image stays.
					new DownloadTask().execute(url);
				} catch (RejectedExecutionException e) {
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) throws UnsupportedOperationException {
		try {
			// The canvas is clipped to a rounded rectangle with radius roundPx. Any clipping error
			// is swallowed, so the image is still drawn, unclipped.
			Path clipPath = new Path();
			int w = this.getWidth();
			int h = this.getHeight();
			clipPath.addRoundRect(new RectF(0, 0, w, h), roundPx, roundPx,
					Path.Direction.CW);
			canvas.clipPath(clipPath);

		} catch (RuntimeException e) {
		} catch (Throwable e) {
		}
		super.onDraw(canvas);
	}

	/**
	 * Same flow as setImageUrl, except bitmaps go straight to ImageView.setImageBitmap, bypassing
	 * this class's override.
	 */
	public void setImageUrlRectangle(String url) {
		imageUrl = url;
		ImageCache imageCache = RrkdApplication.getInstance().getImageCache();
		if ((mCurrentlyGrabbedUrl != null ? mCurrentlyGrabbedUrl.equals(url)
				: false) && imageCache.isCached(url)) {
			mUrl = url;
			mFailure = 0;
			if (imageCache.isCached(url)) {
				Bitmap bitmap = imageCache.get(url);
				super.setImageBitmap(bitmap);
			}
		} else {
			if ((mUrl != null ? mUrl.equals(url) : false)) {
				mFailure = 1 + mFailure;

				if (mFailure > MAX_FAILURES) {
					if (imageCache.isCached(url)) {
						Bitmap bitmap = imageCache.get(url);
						super.setImageBitmap(bitmap);
						return;
					}
					loadDefaultImage();
					return;
				}
			} else {
				mUrl = url;
				mFailure = 0;
			}
			if (imageCache.isCached(url)) {
				Bitmap bitmap = imageCache.get(url);
				super.setImageBitmap(bitmap);
			} else {
				try {
					new DownloadTask().execute(url);
				} catch (RejectedExecutionException e) {
				}

			}
		}
	}

	/**
	 * 
	 * 设置默认图片
	 * 
	 * @param resid
	 *            图片ID
	 */
	public void setDefaultImage(Integer resid) {
		this.mDefaultImage = resid;
	}

	public void setImageFromLocal(String imgpath) {
		ImageCache imageCache = RrkdApplication.getInstance().getImageCache();

		if (imageCache.isCached(imgpath)) {
			Bitmap bitmap = imageCache.get(imgpath);
			setImageBitmap(bitmap);
		} else {
			Bitmap bt = BitmapFactory.decodeFile(imgpath);
			if (bt != null) {
				setImageBitmap(bt);
			}
			// The decoded bitmap is cached under the file path even when decoding returned null.
			imageCache.put(imgpath, bt);
		}

	}

	public void setRouned(boolean rounded) {
		isRouned = rounded;

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	private void loadDefaultImage() {
		if (mDefaultImage != null) {
			setImageResource(mDefaultImage);
		}
	}

	class DownloadTask extends AsyncTask<String, Void, String> {
		private String mTaskUrl;

		@Override
		public void onPreExecute() {
			// The default image is shown while the download runs.
			loadDefaultImage();
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... param) {
			// The task keeps its own URL so a late result can be checked against the view's
			// current request.
			mTaskUrl = param[0];

			try {
				URL imageUrl = new URL(mTaskUrl);
				InputStream stream = null;
				try {
					stream = imageUrl.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(stream);

					if (bitmap != null) {
						try {
							RrkdApplication
							.getInstance()
							.getImageCache()
							.put(mTaskUrl, bitmap);
						} catch (NullPointerException e) {
						}
					}

				} catch (IOException e) {

				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			return mTaskUrl;

		}

		@Override
		public void onPostExecute(String url) {
			super.onPostExecute(url);

			// Results of stale tasks are ignored when the view has since been asked for a
			// different URL.
			if (mTaskUrl.equals(mUrl)) {
				Bitmap bitmap = RrkdApplication.getInstance()
						.getImageCache().get(url);

				if (bitmap != null) {
					setImageBitmap(bitmap);
					mCurrentlyGrabbedUrl = url;
				} else {
					Log.w(TAG, "Trying again to download " + url);
					// On a cache miss the same URL is requested again, which increments mFailure,
					// so retries stay bounded by MAX_FAILURES.
					setImageUrl(url);
				}
			}
		}
	}

}
