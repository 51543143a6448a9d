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

public class ShopCarFragment extends BaseShopCarActivity implements View.OnClickListener {

	LinearLayout emptyCartLayout; // "购物车空"布局
	LinearLayout checkoutLayout;// "结算"布局
	ExpandableListView expandableList = null;// 订单明细列表
	ShopCarAdapter adapter = null;
	DisplayImageOptions imageOptions;
	Dialog dialog = null;
	List<ShopCarItem2> shopCarItems = new ArrayList<ShopCarItem2>(10);

	private ImageView backButton;// 返回按钮
	private TextView addressView;// 收货地址
	private TextView submitButton;

	/**
	 * Sends a single-entry cart change, keyed by the menu item id as a string, so only that item's
	 * quantity is updated. A JSONException is printed and the request is not sent.
	 */
	private void updateCartCount(int quantity, int menuItemId) {
		try {
			JSONObject object = new JSONObject();
			object.put("wxopenid", RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid"));
			JSONObject dataObject = new JSONObject();
			dataObject.put("" + menuItemId, quantity);
			object.put("data", dataObject);
			// userid is attached only when the app reports a login and the cart holds a non-empty
			// user id; otherwise the cart is identified by wxopenid alone.
			if (RrkdApplication.getInstance().isLoggedIn() && !TextUtils.isEmpty(shopCar.getUserId())) {
				object.put("userid", shopCar.getUserId());
			}
			RequestUtils.updateShopCar(this, requestHandler, object, new CartUpdateCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadImage(ImageView iamgeView, String imageUrl) {
		// Tagging the view with the relative URL lets the load listener match a finished image to
		// the view it was started for, since views can be reused.
		iamgeView.setTag(imageUrl);
		ImageLoader.getInstance().displayImage(AppConstants.IMAGE_URL_PREFIX + imageUrl, iamgeView, imageOptions, new CartImageLoadListener(this));
	}

	/**
	 * Compares minutes since midnight against an inclusive "HH:mm" window; for example 08:30 to
	 * 21:00 gives 510 to 1260. A window that crosses midnight, where the start is later than the
	 * end, never matches. Input without a colon or with non-numeric parts throws.
	 */
	private boolean isInTimeRange(String sTime, String eTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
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
		// shopCar must already be set by the base class here, because address and detail are
		// concatenated straight into the label.
		addressView.setText("收货地：" + shopCar.getAddress() + shopCar.getAddressDetail());

		// 订单明细列表
		expandableList = (ExpandableListView) findViewById(R.id.expand_list_subs);
		adapter = new ShopCarAdapter(this);
		expandableList.setAdapter(adapter);
		// A null group indicator hides the default expand arrow.
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(new GroupClickListener(this));
		expandableList.setOnChildClickListener(new ChildClickListener(this));

		// 下单按钮
		submitButton = (TextView) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(new SubmitClickListener(this));

	}

	@Override
	public void refreshShopCar() {
		try {
			JSONObject object = new JSONObject();
			object.put("wxopenid", RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid"));
			object.put("lat", shopCar.getLatitude());
			object.put("lon", shopCar.getLongitude());
			// Same login rule as the cart update, so both requests identify the cart the same way.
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
		switch (view.getId()) {
			case R.id.backButton:
				// RESULT_OK is returned even when nothing changed, so the caller can refresh on
				// every return.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
}
