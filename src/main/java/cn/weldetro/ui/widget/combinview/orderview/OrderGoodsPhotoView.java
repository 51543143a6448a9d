/*
 * Shows one titled strip of order photos and hides itself when there are none. The type field
 * picks the title and, for an OrderDetailResponse, which list is read: 1 reads goods images and 2
 * reads sign images. An AgentOrderDetailResponse supplies its pickup images whatever the type is.
 * Each setData stores data and type and then refreshes, and the three-argument form also copies
 * the shown-or-hidden state onto a view the caller passes in.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;

import java.util.List;

/***
 *           
 *           物品照片
 *          
 */
public class OrderGoodsPhotoView extends RelativeLayout {
	private GoodsImgOrderDetailView imageView;
	private Object data;
	private TextView titleView;
	/**
	 * Starts at -1, so calling setData(Object) before any typed call finds no list in an
	 * OrderDetailResponse and hides the view.
	 */
	private int type = -1;

	public OrderGoodsPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDefaults();
		initViews();
	}

	public OrderGoodsPhotoView(Context context) {
		this(context, null);
	}

	public OrderGoodsPhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	private void initDefaults() {
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_orderdetail_goods_img, this);
		imageView = (GoodsImgOrderDetailView) findViewById(R.id.view_orderdetail_img);
		titleView = (TextView) findViewById(R.id.TitleView);
	}

	/**
	 * Keeps the type from an earlier typed call, so it shows the same kind of images for the new
	 * data.
	 */
	public void setData(Object data) {
		this.data = data;
		refreshImages();
	}

	/**
	 * Type 3 sets a title but reads no list from an OrderDetailResponse, so for that class the
	 * view hides; other type values leave the title empty.
	 */
	public void setData(Object data, int type) {
		String title = "";
		switch (type) {
		case 1:
			title = getResources().getString(R.string.Goodshoto);
			break;
		case 2:
			title = getResources().getString(R.string.SignInPhoto);
			break;
		case 3:
			title = getResources().getString(R.string.ArrivePhoto);
			break;
		}
		imageView.setTitle(title);
		titleView.setText(title);
		this.data = data;
		this.type = type;
		refreshImages();
	}

	/**
	 * view must not be null, because after the refresh its visibility is set to match this view's.
	 */
	public void setData(Object data, int type,View view) {
		String title = "";
		switch (type) {
		case 1:
			title = getResources().getString(R.string.Goodshoto);
			break;
		case 2:
			title = getResources().getString(R.string.SignInPhoto);
			break;
		case 3:
			title = getResources().getString(R.string.ArrivePhoto);
			break;
		}
		imageView.setTitle(title);
		titleView.setText(title);
		this.data = data;
		this.type = type;
		refreshImagesWithParent(view);
	}
	
	private void refreshImages() {
		List<OrderDetailResponse.ImageBean> imageList = null;
		if (data instanceof OrderDetailResponse) {
			if (type == 1) {
				imageList = ((OrderDetailResponse) data).getGoodsImageBeans();
			} else if (type == 2) {
				imageList = ((OrderDetailResponse) data)
						.getSignOrderImageBeans();
			}
		} else if (data instanceof AgentOrderDetailResponse) {
			imageList = ((AgentOrderDetailResponse) data).getPickupImages();
		}

		if (imageList != null && imageList.size() > 0) {
			imageView.setData(imageList);
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}
	
	private void refreshImagesWithParent(View view) {
		List<OrderDetailResponse.ImageBean> imageList = null;
		if (data instanceof OrderDetailResponse) {
			if (type == 1) {
				imageList = ((OrderDetailResponse) data).getGoodsImageBeans();
			} else if (type == 2) {
				imageList = ((OrderDetailResponse) data)
						.getSignOrderImageBeans();
			}
		} else if (data instanceof AgentOrderDetailResponse) {
			imageList = ((AgentOrderDetailResponse) data).getPickupImages();
		}

		if (imageList != null && imageList.size() > 0) {
			imageView.setData(imageList);
			setVisibility(VISIBLE);
			view.setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
			view.setVisibility(GONE);
		}
	}
}
