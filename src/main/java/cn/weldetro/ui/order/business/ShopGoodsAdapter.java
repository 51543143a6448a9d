/*
 * Lays a flat goods list out two per row in a list view. converToTwins pairs consecutive entries
 * into TwinsShopGoods rows, and getView binds each pair into a recycled row layout, hiding any
 * half that has no entry. Image cells are sized from the width given to the constructor. Images
 * load through the application's shared image loader, and taps on either image are passed back to
 * the owning BusinessOrderShopListActivity.
 */
package cn.weldetro.ui.order.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.order.business.BusinessOrderShopListActivity.TwinsShopGoods;
import cn.weldetro.ui.widget.BBRecyclingImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ShopGoodsAdapter extends BaseAdapter {
	private static final String TAG = "ShopGoodsAdapter";
	/**
	 * Pixel size applied to the image view in both halves of every row; h is always recomputed
	 * from w in the constructor.
	 */
	private int w;// w，h:图片宽和高
	private int h;
	/**
	 * Built once per adapter from the bns_empty533 drawable and reused for every image load in
	 * getView.
	 */
	DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bns_empty533);
	ArrayList<TwinsShopGoods> data;
	LayoutInflater inflater;
	private BusinessOrderShopListActivity activity;

	/**
	 * Pairs entries 0-1, 2-3 and so on into rows, so the row count is half the list size rounded
	 * up. Example: 5 entries give floor(2.5 + 0.5) = 3 rows, and row 2 gets left = index 4 and
	 * right = null because 5 > 4. An empty list yields an empty result, and a null list throws on
	 * size().
	 */
	public static ArrayList<TwinsShopGoods> converToTwins(ArrayList<GoodsEntry> data) {
		ArrayList<TwinsShopGoods> tmp = new ArrayList<TwinsShopGoods>();
		int oldLen = data.size();
		float currentLenF = oldLen * 1.0f * 0.5f;
		int currentLen = (int) Math.floor(currentLenF + 0.5f);// 四舍五入
		for (int i = 0; i < currentLen; i++) {
			GoodsEntry left;
			GoodsEntry right;
			int leftId = i * 2;
			int rightId = i * 2 + 1;
			if (i * 2 > oldLen - 1) {
				left = null;
			} else {
				left = data.get(leftId);
			}
			if (i * 2 + 1 > oldLen - 1) {
				right = null;
			} else {
				right = data.get(rightId);
			}
			TwinsShopGoods twin = new TwinsShopGoods(left, right);
			tmp.add(twin);
		}

		return tmp;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to it show up after the adapter is
	 * told the data changed.
	 */
	public ShopGoodsAdapter(BusinessOrderShopListActivity context, ArrayList<TwinsShopGoods> data,int w ,int h) {
		super();
		this.data = data;
		this.activity = context;
		this.inflater = LayoutInflater.from(context);
		this.w = w;
		this.h = h;
		// Height is derived from width at 3:4, replacing the h argument. Multiplying before
		// dividing keeps integer precision: w = 401 gives 120300 / 400 = 300.
		this.h = w*300/400;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TwinsShopGoods tmp = data.get(position);
		Holder holder;
		// Views are inflated and looked up only for a new row; a recycled convertView brings its
		// Holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.business_order_shop_item, null);
			holder = new Holder();

			holder.rl_left_img = convertView.findViewById(R.id.rl_left_img);
			holder.rl_left = convertView.findViewById(R.id.rl_left);
			holder.rl_right_img = convertView.findViewById(R.id.rl_right_img);
			holder.rl_right = convertView.findViewById(R.id.rl_right);
			holder.shop_item_left_img = (ImageView) convertView.findViewById(R.id.shop_item_left_img);
			holder.shop_item_left_name = (TextView) convertView.findViewById(R.id.shop_item_left_name);
			holder.shop_item_left_price = (TextView) convertView.findViewById(R.id.shop_item_left_price);
			holder.shop_item_right_img = (BBRecyclingImageView) convertView.findViewById(R.id.shop_item_right_img);
			holder.shop_item_right_name = (TextView) convertView.findViewById(R.id.shop_item_right_name);
			holder.shop_item_right_price = (TextView) convertView.findViewById(R.id.shop_item_right_price);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each half is rebound in full on every call, because a recycled row may still hold
		// another entry's text, size and click listener.
		if (tmp.twins[0] != null) {
			holder.rl_left.setVisibility(View.VISIBLE);
			holder.shop_item_left_name.setText(tmp.twins[0].getTitle());
			holder.shop_item_left_price.setText("￥"+tmp.twins[0].getPrice());
			// The shared layout params are changed in place, and requestLayout makes the new w by
			// h size take effect.
			ViewGroup.LayoutParams params = holder.shop_item_left_img.getLayoutParams();
			params.height = h;
			params.width = w;
			holder.shop_item_left_img.requestLayout();
			RrkdApplication.getInstance().getImageLoader().displayImage(tmp.twins[0].getImgurl(), holder.shop_item_left_img, options);
			// 左侧图片点击监听
			holder.rl_left_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(v, tmp.twins[0]);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space, so a lone last item stays
			// at half width in the left column.
			holder.rl_left.setVisibility(View.INVISIBLE);
		}

		if (tmp.twins[1] != null) {
			holder.rl_right.setVisibility(View.VISIBLE);
			holder.shop_item_right_name.setText(tmp.twins[1].getTitle());
			holder.shop_item_right_price.setText("￥"+tmp.twins[1].getPrice());
			ViewGroup.LayoutParams params = holder.shop_item_right_img.getLayoutParams();
			params.height = h;
			params.width = w;
			holder.shop_item_right_img.requestLayout();
			RrkdApplication.getInstance().getImageLoader().displayImage(tmp.twins[1].getImgurl(), holder.shop_item_right_img, options);
			// 右侧图片点击监听
			holder.rl_right_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(v, tmp.twins[1]);
				}
			});
		} else {
			holder.rl_right.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so each bind skips findViewById.
	 */
	static class Holder {
		public View rl_left_img;
		private View rl_left;
		public View rl_right_img;
		private View rl_right;
		private ImageView shop_item_left_img;
		private TextView shop_item_left_name;
		private TextView shop_item_left_price;
		private BBRecyclingImageView shop_item_right_img;
		private TextView shop_item_right_name;
		private TextView shop_item_right_price;

	}


	/**
	 * Forwards the tapped view and its entry to the activity passed to the constructor.
	 */
	protected void clickItem(View v, GoodsEntry tmp) {
		activity.clickItem(v, tmp);
	}

}
