/*
 * Shows a full-screen pager of images from the "image_urls" extra, starting at
 * "image_selected_index", with an optional delete button. The adapter holds the same list object
 * as the activity. When deleteCurrentImage removes an entry and calls notifyDataSetChanged, the
 * pages are rebuilt from that list. Every exit path (back key, title, left button, tapping an
 * image, or deleting the last image) goes through finishWithResult. It returns the removed URLs to
 * the caller under "delete" with RESULT_OK.
 */
package cn.weldetro.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 浏览图片页面
 */
public class ImageBrowseActivity extends SimpleActivity {
	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private int selectedIndex = 0;
	/**
	 * If the "image_delete" extra is absent, deleting stays enabled.
	 */
	private boolean canDelete = true;
	private ActionBarLayout actionBar;

	private ArrayList<String> imageUrls;
	/**
	 * URLs removed during this session; they are returned to the caller only when the list is not
	 * empty.
	 */
	private ArrayList<String> deletedUrls;

	@Override
	protected void readIntent() {
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		selectedIndex = getIntent().getExtras().getInt("image_selected_index");
		canDelete =  getIntent().getExtras().getBoolean("image_delete",true);
		// A missing list closes the activity, but deletedUrls is still created so finishWithResult
		// can read it.
		if (imageUrls == null) {
			ToastUtil.showToast(this, "数据错误");
			finish();
		}
		deletedUrls = new ArrayList<String>();
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_image_browse);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		adapter = new ImagePagerAdapter(ImageBrowseActivity.this, imageUrls);
		adapter.setActivity(ImageBrowseActivity.this);
		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Keeps the title in sync with the page, for example page index 1 of 5 shows
				// "2/5".
				selectedIndex = position;

				actionBar.setTitle((position + 1) + "/" + imageUrls.size());
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	protected void onStartShow() {
		// Runs after the adapter is attached in initContentView, so the requested page exists.
		viewPager.setCurrentItem(selectedIndex);
	}

	/**
	 * Reads viewPager and imageUrls, so it needs readIntent and initContentView to have run first.
	 */
	protected View createTitleView() {
		actionBar = new ActionBarLayout(this);

		actionBar.setTitle(viewPager.getCurrentItem() + 1 + "/" + imageUrls.size(),  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		actionBar.getTitleTextView().setTextColor(
				ContextCompat.getColor(context, R.color.white));
		actionBar.setLeftImageButton(R.drawable.bangmai_bangmai_jingpingou_fanhui,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishWithResult();
					}
				});
		if (canDelete) {
			actionBar.setRightTextButton("删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCurrentImage();
				}
			});
		}
		actionBar.getRightTextButotn().setTextColor(
				ContextCompat.getColor(this, R.color.white));
		
		actionBar.applyStyle();
		actionBar.setBackgroundColor(Color.parseColor("#141318"));
		return actionBar;
	}

	private void deleteCurrentImage() {
		// Removes the URL at the current page; the caller receives it through deletedUrls.
		if (viewPager.getCurrentItem() < imageUrls.size()) {
			String s = imageUrls
					.remove(viewPager.getCurrentItem());
			deletedUrls.add(s);
			adapter.notifyDataSetChanged();
		}
		// Deleting the last remaining image clears the title and closes the viewer with the
		// result.
		if (imageUrls.size() == 0) {
			actionBar.setTitle("");
			finishWithResult();
		} else {
			actionBar.setTitle((viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void finishWithResult() {
		// With no deletions no result is set, so the caller gets the default result.
		if (deletedUrls != null && deletedUrls.size() > 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("delete", deletedUrls);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Pages over the activity's own URL list, building a zoomable PhotoView for each position.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private List<String> imageUrls;
		private LayoutInflater inflater;
		private Activity activity;

		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}

		public ImagePagerAdapter(Context activity, List<String> imageUrls) {
			this.inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imageUrls = imageUrls;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public View createItemView(ViewGroup container, int position) {
			View viewItem = inflater.inflate(
					R.layout.adapter_image_browse_item, container, false);
			PhotoView photoView = (PhotoView) viewItem
					.findViewById(R.id.photo_view);
			photoView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							// Tapping an image closes the viewer, but only once setActivity has
							// been called.
							if (ImagePagerAdapter.this.activity != null) {
								finishWithResult();
							}
						}
					});
			String url = imageUrls.get(position);

			// One placeholder drawable is shown while loading, on failure, and for an empty URL;
			// images are cached both in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.pic_ziyouren_shenghuozhao)
					.showImageOnFail(R.drawable.pic_ziyouren_shenghuozhao)
					.showImageOnLoading(R.drawable.pic_ziyouren_shenghuozhao)
					.considerExifParams(true)
					.build();
			ImageLoader.getInstance().displayImage(url, photoView,
					options);
			// The page view is added to the container here, and the same object is returned so
			// isViewFromObject can match it.
			container.addView(viewItem, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return viewItem;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view that createItemView returned for this position.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone after notifyDataSetChanged, so pages for deleted URLs are
			// rebuilt instead of kept.
			return POSITION_NONE;
		}
	}

}
