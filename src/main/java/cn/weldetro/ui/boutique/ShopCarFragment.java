/*
 * Shows the shopping cart as an expandable list of shops, each with its goods, and lets the user
 * change counts, open a goods detail or check out. refreshShopCar sends the device id, the
 * location and, when logged in, the user id; ShopCarListCallback rebuilds shopCarItems from the
 * reply, switches between the empty and checkout layouts and expands every shop. The minus and
 * plus buttons in each row call updateCartCount, whose callback calls refreshShopCar again, so the
 * counts shown come from the server's reply rather than from local edits. Submit takes only the
 * first shop, checks its opening hours and passes its goods to the clearing screen.
 */
package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.boutique.model.ShopCarItem2;
import cn.weldetro.utils.RequestUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shopCar (address, location, user id) and requestHandler are inherited from BaseShopCarActivity;
 * every request here depends on them.
 */
public class ShopCarFragment extends BaseShopCarActivity implements View.OnClickListener {

	LinearLayout emptyCartLayout; // "购物车空"布局
	LinearLayout checkoutLayout;// "结算"布局
	ExpandableListView expandableList = null;// 订单明细列表
	ShopCarAdapter adapter = null;
	DisplayImageOptions imageOptions;
	Dialog dialog = null;
	/**
	 * Backing list for the adapter and the click listeners: list positions index into it and into
	 * each shop's goods. It is changed only by the clear-and-refill in ShopCarListCallback, which
	 * then calls notifyDataSetChanged.
	 */
	List<ShopCarItem2> shopCarItems = new ArrayList<ShopCarItem2>(10);

	private ImageView backButton;// 返回按钮
	private TextView addressView;// 收货地址
	private TextView submitButton;

	/**
	 * Sends a one-entry map from product id to new count. For example, plus on product 17 at count
	 * 2 sends data {"17": 3}, and minus at count 1 sends 0; the value is passed on unchecked. The
	 * row shows the new count only after CartUpdateCallback's reload.
	 */
	private void updateCartCount(int quantity, int menuItemId) {
		try {
			JSONObject object = new JSONObject();
			object.put("wxopenid", RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid"));
			JSONObject dataObject = new JSONObject();
			// JSON object keys are strings, so the id is concatenated onto "".
			dataObject.put("" + menuItemId, quantity);
			object.put("data", dataObject);
			// userid is added only when logged in and a user id is known; otherwise wxopenid alone
			// identifies the request.
			if (RrkdApplication.getInstance().isLoggedIn() && !TextUtils.isEmpty(shopCar.getUserId())) {
				object.put("userid", shopCar.getUserId());
			}
			RequestUtils.updateShopCar(this, requestHandler, object, new CartUpdateCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The relative path is set as the view's tag before loading, so CartImageLoadListener can
	 * match the finished prefixed uri against it with endsWith.
	 */
	private void loadImage(ImageView iamgeView, String imageUrl) {
		iamgeView.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + imageUrl, iamgeView, imageOptions, new CartImageLoadListener(this));
	}

	/**
	 * Compares minutes since midnight, inclusive at both ends. With open 09:00 and close 21:30,
	 * start is 540 and end is 1290, so 21:30 counts as open and 21:31 does not. Both strings need
	 * an "H:mm"-style colon split, or parseInt or the array access throws.
	 */
	private boolean isInTimeRange(String sTime, String eTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		// The current time is formatted as HH:mm in the default time zone and split again, so
		// seconds play no part.
		String curTime = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
		String[] nTimeStr = curTime.split(":");
		String[] sTimeStr = sTime.split(":");
		String[] eTimeStr = eTime.split(":");
		int nowTime = Integer.parseInt(nTimeStr[0]) * 60 + Integer.parseInt(nTimeStr[1]);
		int StartTime = Integer.parseInt(sTimeStr[0]) * 60 + Integer.parseInt(sTimeStr[1]);
		int EndTime = Integer.parseInt(eTimeStr[0]) * 60 + Integer.parseInt(eTimeStr[1]);
		if (nowTime >= StartTime && nowTime <= EndTime) {
			return true;
		}
		return false;
	}

	/**
	 * Nothing in this method requests the cart; the list stays empty until a refreshShopCar reply
	 * fills shopCarItems.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);

		// 返回按钮
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		// 购物车为空的布局
		emptyCartLayout = (LinearLayout) findViewById(R.id.empty_cart_layout);

		// 结算布局
		checkoutLayout = (LinearLayout) findViewById(R.id.checkout_layout);

		// 收货地址
		addressView = (TextView) findViewById(R.id.address_tv);
		// The address text is read from shopCar once, here; later changes to shopCar do not update
		// it.
		addressView.setText("收货地：" + shopCar.getAddress() + shopCar.getAddressDetail());

		// 订单明细列表
		expandableList = (ExpandableListView) findViewById(R.id.expand_list_subs);
		adapter = new ShopCarAdapter(this);
		expandableList.setAdapter(adapter);
		// Hides the expand arrow; shops are kept open by expandGroup after each load and by
		// GroupClickListener.
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		expandableList.setOnChildClickListener(new ChildClickListener(this));

		// 下单按钮
		submitButton = (TextView) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new SubmitClickListener(this));

	}

	/**
	 * Requests the whole cart for this device at shopCar's position. The reply replaces the list
	 * in ShopCarListCallback. If building the body throws a JSONException, it is only logged and
	 * no request is sent.
	 */
	@Override
	public void refreshShopCar() {
		try {
			JSONObject object = new JSONObject();
			object.put("wxopenid", RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid"));
			object.put("lat", shopCar.getLatitude());
			object.put("lon", shopCar.getLongitude());
			if (RrkdApplication.getInstance().isLoggedIn() && !TextUtils.isEmpty(shopCar.getUserId())) {
				object.put("userid", shopCar.getUserId());
			}
			RequestUtils.getShopCar(this, requestHandler, object, new ShopCarListCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button is handled here: it reports RESULT_OK to the caller and then
		// closes.
		switch (view.getId()) {
			case R.id.backButton:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	/** The cart, grouped by shop: the empty layout or the checkout. */
	static class ShopCarListCallback extends BoutiqueCallback<ShopCarFragment> {
		ShopCarListCallback(ShopCarFragment screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			// data and each shop's goods are required, since getJSONArray throws when they are
			// absent. Other fields use opt* and fall back to 0, an empty string or NaN.
			org.json.JSONArray data = answer.getJSONArray("data");
			// Cleared first, so a reload replaces the list instead of appending to it; the adapter
			// reads this same list.
			screen.shopCarItems.clear();
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				ShopCarItem2 shop = new ShopCarItem2();
				shop.shopId = o.optInt("shopid");
				shop.shopName = o.optString("shopname");
				shop.openTime = o.optString("opentime");
				shop.closeTime = o.optString("closetime");
				org.json.JSONArray goods = o.getJSONArray("goods");
				for (int j = 0; j < goods.length(); j++) {
					ShopCarItem2.Goods line = new ShopCarItem2.Goods();
					line.productId = goods.getJSONObject(j).optInt("id");
					line.name = goods.getJSONObject(j).optString("name");
					line.price = goods.getJSONObject(j).optDouble("price");
					line.quantity = goods.getJSONObject(j).optInt("quantity");
					line.image = goods.getJSONObject(j).optString("image");
					shop.goods.add(line);
				}
				screen.shopCarItems.add(shop);
			}
			// Exactly one of the two layouts is visible: an empty reply shows the empty layout and
			// hides checkout.
			boolean empty = screen.shopCarItems.isEmpty();
			screen.emptyCartLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
			screen.checkoutLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
			screen.adapter.notifyDataSetChanged();
			// Every shop is expanded after each reload; together with GroupClickListener, this
			// keeps all goods in view.
			for (int i = 0; i < screen.shopCarItems.size(); i++) {
				screen.expandableList.expandGroup(i);
			}
		}
	}

	/** A changed count: the cart is loaded again. */
	static class CartUpdateCallback extends BoutiqueCallback<ShopCarFragment> {
		CartUpdateCallback(ShopCarFragment screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			// The answer's content is not read; the cart is always fetched again so the counts
			// match the server.
			screen.refreshShopCar();
		}
	}

	/** A goods picture is shown only in the row it was asked for (the view's tag), since rows are reused. */
	static class CartImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		private final ShopCarFragment screen;

		CartImageLoadListener(ShopCarFragment screen) {
			this.screen = screen;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap bitmap) {
			// Sets the bitmap only when the view's tag is non-null, the uri ends with that tag
			// (the path stored by loadImage) and the screen is not finishing.
			if (view.getTag() != null && imageUri.endsWith((String) view.getTag()) && !screen.isFinishing()) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		}
	}

	/** The shops stay open: a tap on a shop does not fold its goods. */
	static class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		private final ShopCarFragment screen;

		GroupClickListener(ShopCarFragment screen) {
			this.screen = screen;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes the click, so the list's default expand or collapse never
			// runs.
			return true;
		}
	}

	/** A goods of the cart opens its detail. */
	static class ChildClickListener implements ExpandableListView.OnChildClickListener {
		private final ShopCarFragment screen;

		ChildClickListener(ShopCarFragment screen) {
			this.screen = screen;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Group and child positions map directly onto shopCarItems and the shop's goods; the
			// product id travels as a String extra named id.
			ShopCarItem2.Goods goods = screen.shopCarItems.get(groupPosition).goods.get(childPosition);
			screen.startActivity(new android.content.Intent(screen, GoodsDetailsActivity.class).putExtra("id", String.valueOf(goods.productId)));
			return true;
		}
	}

	/** Checks out the first shop of the cart while it is open: its goods go to the clearing screen. */
	static class SubmitClickListener implements View.OnClickListener {
		private final ShopCarFragment screen;

		SubmitClickListener(ShopCarFragment screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			// With an empty cart, the button does nothing.
			if (screen.shopCarItems.isEmpty()) {
				return;
			}
			// Only the first shop is checked out; the goods of any other shops are not passed on.
			ShopCarItem2 shop = screen.shopCarItems.get(0);
			// Outside opening hours, a toast names the shop and its hours, e.g. "09:00-21:30", and
			// no screen is opened.
			if (!screen.isInTimeRange(shop.openTime, shop.closeTime)) {
				android.widget.Toast.makeText(screen, shop.shopName + "已打烊，营业时间" + shop.openTime + "-" + shop.closeTime, android.widget.Toast.LENGTH_LONG).show();
				return;
			}
			// Each goods is copied into a CartItem (id, name, count, price) to travel as a
			// parcelable ArrayList extra; the image path is not carried over.
			ArrayList<cn.weldetro.ui.boutique.bean.CartItem> items = new ArrayList<cn.weldetro.ui.boutique.bean.CartItem>();
			for (ShopCarItem2.Goods goods : shop.goods) {
				cn.weldetro.ui.boutique.bean.CartItem item = new cn.weldetro.ui.boutique.bean.CartItem();
				item.productId = goods.productId;
				item.name = goods.name;
				item.quantity = goods.quantity;
				item.price = goods.price;
				items.add(item);
			}
			android.content.Intent intent = new android.content.Intent(screen, ClearingActivity.class);
			intent.putParcelableArrayListExtra("clearing", items);
			// The shop id goes under the key slogid as an int.
			intent.putExtra("slogid", shop.shopId);
			screen.startActivity(intent);
		}
	}

	/** The cart's shops and, under each, its goods with their counts (the minus and plus change them). */
	static class ShopCarAdapter extends android.widget.BaseExpandableListAdapter {
		private final ShopCarFragment screen;

		ShopCarAdapter(ShopCarFragment screen) {
			this.screen = screen;
		}

		@Override
		public int getGroupCount() {
			// Counts are read live from shopCarItems, so calling notifyDataSetChanged after the
			// list changes is enough to redraw.
			return screen.shopCarItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return screen.shopCarItems.get(groupPosition).goods.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return screen.shopCarItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return screen.shopCarItems.get(groupPosition).goods.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds is false, which fits a list that is rebuilt
			// on every reload.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, android.view.ViewGroup parent) {
			// Reuses convertView when one is given; the header shows the shop's name and its hours
			// as open-close.
			View view = convertView != null ? convertView : View.inflate(screen, R.layout.adapter_boutique_cart_shop, null);
			ShopCarItem2 shop = screen.shopCarItems.get(groupPosition);
			((TextView) view.findViewById(R.id.tv_shopname)).setText(shop.shopName);
			((TextView) view.findViewById(R.id.tv_open)).setText(shop.openTime + "-" + shop.closeTime);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, android.view.ViewGroup parent) {
			// On reused rows, the texts and both button listeners are set again for the current
			// goods; the picture is reloaded only when the goods has an image path.
			View view = convertView != null ? convertView : View.inflate(screen, R.layout.adapter_boutique_cart_goods, null);
			// Declared final so the listeners below can capture it. Its quantity is the value at
			// bind time, and the next reload rebinds the row with fresh counts.
			final ShopCarItem2.Goods goods = screen.shopCarItems.get(groupPosition).goods.get(childPosition);
			((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.name);
			((TextView) view.findViewById(R.id.tv_goods_price)).setText("￥" + goods.price);
			((TextView) view.findViewById(R.id.tv_number)).setText(String.valueOf(goods.quantity));
			if (!TextUtils.isEmpty(goods.image)) {
				screen.loadImage((ImageView) view.findViewById(R.id.iv_goods_logo), goods.image);
			}
			// Minus and plus send count-1 and count+1 for this product; at a count of 2, they send
			// 1 and 3.
			view.findViewById(R.id.tv_subtract).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screen.updateCartCount(goods.quantity - 1, goods.productId);
				}
			});
			view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screen.updateCartCount(goods.quantity + 1, goods.productId);
				}
			});
			return view;
		}
	}
}
