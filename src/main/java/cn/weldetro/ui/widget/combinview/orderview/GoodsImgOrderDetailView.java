/*
 * Shows an order's goods images as a horizontal row of square thumbnails. setData rebuilds one
 * ImageView per non-null image bean, loads its URL asynchronously through Universal Image Loader
 * with rounded cached options, and requests a redraw suited to the calling thread. onMeasure sizes
 * every thumbnail from the available width so that columnCount of them, with spacing, fill the
 * row. Tapping a thumbnail opens ImageDetailActivity with that index, the title and the whole
 * list, in view-only mode.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 图片订单详情
 */
public class GoodsImgOrderDetailView extends LinearLayout {

	/**
	 * 属性
	 */
	private int itemWidth;// 每个图片的宽度
	private int itemHeight;// 每个图片的高度
	private int itemSpacing;// 图片间距
	private int columnCount = 4;// 每行元素个数
	private String title = "";
	private List<OrderDetailResponse.ImageBean> imageList;

	private Context context;

	public GoodsImgOrderDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initDimensions();// 初始化布局参数
		initEvents();// 初始化事件
	}

	public GoodsImgOrderDetailView(Context context) {
		this(context, null);
	}

	public GoodsImgOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initDimensions() {
		// The 15dp spacing is used both as each child's right margin and inside the size formula
		// in onMeasure.
		itemSpacing = DensityUtils.dpToPx(context, 15);
		setOrientation(HORIZONTAL);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void initEvents() {
	}

	public void setData(OrderDetailResponse data) {
		// data must not be null; a null goods list just leaves the row empty.
		List<OrderDetailResponse.ImageBean> list = data
				.getGoodsList();
		setData(list);
	}

	public void setData(List<OrderDetailResponse.ImageBean> list) {
		imageList = list;
		refreshImages();
		// invalidate may only be called on the UI thread, so any other thread uses postInvalidate
		// instead.
		if (isMainThread()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	private void refreshImages() {
		removeAllViews();

		if (imageList != null) {
			for (int i = 0; i < imageList.size(); i++) {
				// Null entries are skipped and get no view.
				if (imageList.get(i) != null) {
					ImageView childView = createImageView(imageList.get(i));
					addView(childView);
				}
			}
		}
	}

	private ImageView createImageView(OrderDetailResponse.ImageBean imageEntity) {
		ImageView imageView = new ImageView(context);
		// An empty URL leaves a blank ImageView that can still be tapped.
		if (!TextUtils.isEmpty(imageEntity.imgurl)) {
			DisplayImageOptions options = ImageConfigs
					.roundedCacheOptions(true, 6);
			ImageLoader.getInstance().displayImage(imageEntity.imgurl,
					imageView, options);
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageDetailActivity.class);

				/** 设置一些初始化数据 */
				int position = indexOfChild(v);
				// The index is the tapped child's position in this row. The Serializable cast
				// below throws if the List passed to setData is not Serializable.
				intent.putExtra("extra_image_index", position);
				intent.putExtra("title", title);
				/** 展示第二层图片信息 */
				intent.putExtra("imagebeans", (Serializable) imageList);
				/** 只是查看图片 */
				intent.putExtra("extra_can_delete", false);
				context.startActivity(intent);
			}
		});

		return imageView;
	}

	private boolean isMainThread() {
		return (Looper.getMainLooper() == Looper.myLooper());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square size = (inner width - spacing*(columns-1))/columns, rounded; for example, 1080px
		// with 45px spacing gives (1080-135)/4 = 236.25, which becomes 236px.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		/** 计算每个图片的宽高 */
		itemWidth = itemHeight = (int) ((width - itemSpacing * (columnCount - 1)) / ((float) columnCount) + 0.5);

		/** 重置每个元素的宽度 */
		int count = getChildCount();
		// Every measure pass builds fresh params. Only the child at index columnCount-1 has no
		// right or bottom margin; every other child gets the spacing on the right and 5dp below.
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			LayoutParams params = new LayoutParams(itemWidth,
					itemHeight);

			if (i != columnCount - 1) {
				params.rightMargin = itemSpacing;
				params.bottomMargin = DensityUtils.dpToPx(context, 5);
			}
			childView.setLayoutParams(params);
		}
		// super then measures the children with the params just assigned.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
