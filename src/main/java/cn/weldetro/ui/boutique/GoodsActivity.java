/*
 * Shows one shop's page: its header, an estimated delivery time, its goods list and the cart
 * count. findViews reads the shop's data from intent extras, turns the "dist" extra into a
 * delivery-time tip, loads the shop images and starts the goods request. It then stores the id and
 * coordinates and asks for the cart count. GoodsListCallback builds goodsList and a GoodsAdapter
 * that also opens a goods' detail on click, and ShopStatusCallback sets the cart badge. onRestart
 * asks for the cart count again, so the badge follows changes made on other screens.
 */
package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.GoodsItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.utils.RequestUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends SimpleActivity implements View.OnClickListener {
	Dialog                 loadingDialog;

	List<GoodsItem> goodsList;
	ListView goodsListView;
	GoodsAdapter goodsAdapter;

	ImageView              shopBgView;
	ImageView              shopLogoView;
	ImageView              callButton;
	ImageView              cartButton;
	ImageView              deliveryButton;

	TextView               shopNameText;
	TextView               titleText;
	TextView               addressText;
	TextView               infoButton;

	DisplayImageOptions imageOptions;

	RelativeLayout         backLayout;
	RelativeLayout         headerLayout;
	
	TextView               cartCountText;
	TextView               deliveryTipText;

	/**
	 * Filled from intent extras in findViews; shopLat and shopLgt are passed on to the delivery
	 * screen.
	 */
	String                 shopId;
	String                 shopLat;
	String                 shopLgt;
	String                 shopName;
	String                 shopAddress;
	String                 distance;
	String                 shopPhone;

	/**
	 * The same object is passed to both requests made here.
	 */
	public RequestParams requestHandle = new RequestParams();

	private ImageLoader imageLoader = RrkdApplication.getInstance().getImageLoader();

	private void findViews(){
		headerLayout   = (RelativeLayout)findViewById(R.id.id_goods_header_layout);
		goodsListView  = (ListView)findViewById(R.id.lv_goods);

		shopBgView     = (ImageView)findViewById(R.id.id_shop_bg_view);
		shopLogoView   = (ImageView)findViewById(R.id.id_shop_logo_view);
		shopNameText   = (TextView)findViewById(R.id.id_goods_shopname_text);
		titleText      = (TextView)findViewById(R.id.id_shop_title_text);
		addressText    = (TextView)findViewById(R.id.id_shop_address_text);
		callButton     = (ImageView)findViewById(R.id.id_shop_call_view);
		backLayout     = (RelativeLayout)findViewById(R.id.id_goods_back_layout);
		infoButton     = (TextView)findViewById(R.id.id_shop_info_text);
		infoButton.setOnClickListener(GoodsActivity.this);
		cartButton     = (ImageView)findViewById(R.id.id_cart_btn);
		deliveryTipText= (TextView)findViewById(R.id.id_shop_delivery_tip);
		cartCountText  = (TextView)findViewById(R.id.id_cart_number_text);
		deliveryButton = (ImageView)findViewById(R.id.id_delivery_btn);
		deliveryButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		cartButton.setOnClickListener(this);

		Intent it = getIntent();
		shopNameText.setText(it.getStringExtra("name"));
		titleText.setText(it.getStringExtra("name"));
		addressText.setText(it.getStringExtra("address"));
		distance = it.getStringExtra("dist");
		shopPhone = it.getStringExtra("phone");

		// A null or non-numeric "dist" extra makes Float.parseFloat throw, before any view below
		// is filled.
		float floatDistance = Float.parseFloat(distance);
		// Example: "1.26" parses to a float just under 1.26; rounding half-up to one decimal gives
		// 1.3, which falls in the 1.0 to 1.5 band and shows 25 minutes.
		BigDecimal temp = new BigDecimal(floatDistance);
		float finalDis = temp.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		// Each 0.5 km band adds 5 minutes, from 15 minutes up to 0.5 km to 40 minutes up to 3.0
		// km. The first two texts both say under 1 km, and above 3.0 km no tip is set.
		if (finalDis <= 0.5) {
			deliveryTipText.setText("帮买地至收货地小于1km，预计15分钟送到");
		}else if (finalDis <= 1.0 && finalDis > 0.5) {
			deliveryTipText.setText("帮买地至收货地小于1km，预计20分钟送到");
		}else if (finalDis <= 1.5 && finalDis > 1.0) {
			deliveryTipText.setText("帮买地至收货地"+finalDis+"km，预计25分钟送到");
		}else if (finalDis <= 2.0 && finalDis > 1.5) {
			deliveryTipText.setText("帮买地至收货地"+finalDis+"km，预计30分钟送到");
		}else if (finalDis <= 2.5 && finalDis > 2.0) {
			deliveryTipText.setText("帮买地至收货地"+finalDis+"km，预计35分钟送到");
		}else if (finalDis <= 3.0 && finalDis > 2.5) {
			deliveryTipText.setText("帮买地至收货地"+finalDis+"km，预计40分钟送到");
		}

		// Both images use imageOptions, so they must be built before findViews runs.
		imageLoader.displayImage(AppConstants.IMAGE_URL + it.getStringExtra("bg_logo"), shopBgView, imageOptions,null);
		imageLoader.displayImage(AppConstants.IMAGE_URL + it.getStringExtra("logo"), shopLogoView, imageOptions,null);

		// Parses the "id" extra as an int for the request; the string form is kept in shopId
		// below.
		loadGoods(Integer.parseInt(it.getStringExtra("id")));

		shopId    = it.getStringExtra("id");
		shopLat   = it.getStringExtra("lat");
		shopLgt   = it.getStringExtra("lgt");

		refreshShopStatus();
	}
	

	/**
	 * Asks for page 1 with 100 items per page, so a shop with more than 100 goods shows only the
	 * first 100.
	 */
	private void loadGoods(int shopId){
		GoodsListCallback callback = new GoodsListCallback(GoodsActivity.this);
		JSONObject params = new JSONObject();
		try {
			params.put("shopid", shopId);
			params.put("pagesize", 100);
			params.put("page", 1);
			RequestUtils.getGoodsList(GoodsActivity.this, requestHandle, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * wxopenid, lat and lon are always sent; userid is added only when the app reports a login and
	 * the user id is non-empty.
	 */
	public void refreshShopStatus() {
		ShopStatusCallback callback = new ShopStatusCallback(GoodsActivity.this);
		try {
			JSONObject json = new JSONObject();
			String openId = RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid");
			LocationInfo locationInfo = RrkdApplication.getInstance().getLocationInfo();
			if(!RrkdApplication.getInstance().isLoggedIn() || TextUtils.isEmpty(locationInfo.getUserId())){
				json.put("wxopenid", openId);
				json.put("lat", locationInfo.getLat());
				json.put("lon", locationInfo.getLon());
			}else{
				json.put("wxopenid", openId);
				json.put("userid", locationInfo.getUserId());
				json.put("lat", locationInfo.getLat());
				json.put("lon", locationInfo.getLon());
			}
			RequestUtils.getShopStatus(GoodsActivity.this, requestHandle, json, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_goods_back_layout:
			finish();
			break;
		case R.id.id_shop_info_text:
			MyDialog dialog = new MyDialog(GoodsActivity.this, R.style.my_dialog, shopId);
			dialog.show();
			break;
		case R.id.id_cart_btn:
			startActivity(new Intent(GoodsActivity.this,ShopCarFragment.class));
			break;
		case R.id.id_delivery_btn:
			// Passes the current tip text and the shop's coordinates to the delivery screen.
			Intent it = new Intent(GoodsActivity.this,PeiSongActivity.class);
			it.putExtra("peisong", deliveryTipText.getText().toString().trim());
			it.putExtra("lat", shopLat);
			it.putExtra("lgt", shopLgt);
			startActivity(it);
			break;
		case R.id.id_shop_call_view:
			if(TextUtils.isEmpty(shopPhone)){
				Toast.makeText(GoodsActivity.this, "当前店铺未录入电话", Toast.LENGTH_SHORT).show();
			}else {
				if(shopPhone.length() == 0){
					Toast.makeText(GoodsActivity.this, "当前店铺未录入电话", Toast.LENGTH_SHORT).show();
				}else {
					// ACTION_CALL dials at once instead of opening the dialer, which needs the
					// CALL_PHONE permission.
					startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+shopPhone)));
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods);
		// the display options must exist before findViews() loads the shop images
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_shop_header)
		.showImageForEmptyUri(R.drawable.bg_shop_header)
		.showImageOnFail(R.drawable.bg_shop_header)
		.cacheInMemory(false)
		.cacheOnDisk(true) 
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();
		findViews();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the cart badge when the user comes back to this screen.
		refreshShopStatus();
	}

	/** The shop's goods, listed; a goods opens its detail. */
	static class GoodsListCallback extends BoutiqueCallback<GoodsActivity> {
		GoodsListCallback(GoodsActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			org.json.JSONArray data = answer.getJSONArray("data");
			// Replaced on each answer, and a new adapter is built over the new list, so adapter
			// positions and goodsList indexes stay in step.
			screen.goodsList = new java.util.ArrayList<GoodsItem>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				GoodsItem item = new GoodsItem();
				item.id = o.optString("id");
				item.name = o.optString("name");
				item.price = o.optDouble("price");
				item.sold = o.optInt("sold");
				item.image = o.optString("image");
				screen.goodsList.add(item);
			}
			screen.goodsAdapter = new GoodsAdapter(screen);
			screen.goodsListView.setAdapter(screen.goodsAdapter);
			// The adapter is also the row click listener, since it holds the screen and reads
			// goodsList for the clicked id.
			screen.goodsListView.setOnItemClickListener(screen.goodsAdapter);
		}
	}

	/** The user's boutique state: how many goods the cart holds. */
	static class ShopStatusCallback extends BoutiqueCallback<GoodsActivity> {
		ShopStatusCallback(GoodsActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			// A missing cartcount gives 0 from optInt, which hides the badge.
			int count = answer.optInt("cartcount");
			screen.cartCountText.setText(String.valueOf(count));
			screen.cartCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The rows of the shop's goods: name, price, sold; a row opens the goods' detail. */
	static class GoodsAdapter extends cn.weldetro.ui.adapter.base.BaseListAdapter<GoodsItem> implements android.widget.AdapterView.OnItemClickListener {
		private final GoodsActivity screen;

		GoodsAdapter(GoodsActivity screen) {
			super(screen, screen.goodsList);
			this.screen = screen;
		}

		@Override
		protected int getItemLayoutId() {
			return R.layout.adapter_boutique_goods;
		}

		@Override
		protected void bindView(cn.weldetro.common.ui.adapter.ViewHolder holder, GoodsItem item) {
			((TextView) holder.findView(R.id.tv_goods_name)).setText(item.name);
			((TextView) holder.findView(R.id.tv_goods_price)).setText("￥" + item.price);
			((TextView) holder.findView(R.id.tv_goods_sold)).setText("已售" + item.sold);
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Passes the goods id as a String extra under "id".
			screen.startActivity(new Intent(screen, GoodsDetailsActivity.class).putExtra("id", screen.goodsList.get(position).id));
		}
	}
}
