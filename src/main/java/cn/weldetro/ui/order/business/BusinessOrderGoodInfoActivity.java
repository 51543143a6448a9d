/*
 * Shows one merchant product's details, starting from the GoodsEntry, shop-hours flag, unit label,
 * city and delivery address carried in the launching intent, then asking the server for the full
 * record by commodity id. When the reply parses, updateUi replaces goodsEntry with it and fills
 * the logo, prices, address, description, opening hours and masked phone. Later clicks read that
 * shared goodsEntry. Calling the shop and buying are both gated on isInShopHours, and buying also
 * needs a logged-in user. A description longer than two lines toggles between collapsed and
 * expanded on tap.
 */
package cn.weldetro.ui.order.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivity;
import cn.weldetro.utils.RrkdHttpTools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.bb.huang.ui.widget.BBImageView;
import org.pelvevik.bb.bbhttpclient.BBRequestParams;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderGoodInfoActivity extends SimpleActivity implements OnClickListener {
	private static final String IMAGE_CACHE_DIR = "bgoodsshopImageBig";
	private ImageLoader mImageLoader;
	private TextView value_yuanjia;  //原价
	private BBImageView iv_shop_logo; //商家的logo
	private TextView tv_shop_name; //商家名
	private RelativeLayout rl_view_other; //查看其他商品
	private RelativeLayout mmp12;
	private TextView value_mmp_time; //营业时间
	private TextView value_mmp_phone;  //商家电话

	private String city;
	private String isinshophours = "";
	private String phoneMMP = "";
	private String parmCity;
	private String title;
	private String commodityid ;
	private String shopname;//门店名称
	private TextView detail_good_company;
	private TextView detail_good_address;
	private TextView detail_good_summary;
	private ImageView image;
	private String  company;
	private String shopid;//门店id
	private TextView detail_good_name;
	private TextView detail_good_price;
	private TextView detail_good_gnna_buy;//马上购买
	private Address receiveAddress;
	private GoodsEntry goodsEntry;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_order_goods_detail);
		mImageLoader = RrkdApplication.getInstance().getImageLoader();
		// The instance made here is replaced by the entry read from the intent in
		// initCommIdAnTitle, so that call must come before anything reads commodityid or title.
		goodsEntry = new GoodsEntry();
		initCommIdAnTitle();
		findViewById(R.id.left_btn).setOnClickListener(this);
		mmp12 = (RelativeLayout) findViewById(R.id.mmp12);
		mmp12.setOnClickListener(this);
		value_yuanjia = (TextView) findViewById(R.id.value_yuanjia);
		iv_shop_logo = (BBImageView) findViewById(R.id.iv_shop_logo);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		rl_view_other = (RelativeLayout) findViewById(R.id.rl_view_other);
		rl_view_other.setOnClickListener(this);
		value_mmp_time = (TextView) findViewById(R.id.value_mmp_time);
		value_mmp_phone = (TextView) findViewById(R.id.value_mmp_phone);
		findViewById(R.id.xieqin_mmp2).setOnClickListener(callxieqinClick);
		xieqin_mmp3 = findViewById(R.id.xieqin_mmp3);
		detail_good_gnna_buy = (TextView) findViewById(R.id.detail_good_gnna_buy);
		detail_good_gnna_buy.setOnClickListener(this);
		DisplayMetrics  dm = new DisplayMetrics();
		int w = 0;
		int h = 0;
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		w = dm.widthPixels;
		// Sets the image area to a 4:3 box across the screen width before the picture loads, e.g.
		// 1080 px wide gives a minimum height of 1080*3/4 = 810 px.
		h = dm.widthPixels*3/4;
		image = (ImageView) findViewById(R.id.detail_good_img);
		image.setMinimumHeight(h);
		detail_good_name = (TextView) findViewById(R.id.biz_shop_name);
		detail_good_price = (TextView) findViewById(R.id.detail_good_price);
		detail_good_company = (TextView) findViewById(R.id.detail_good_company);
		detail_good_address = (TextView) findViewById(R.id.detail_good_address);
		detail_good_summary = (TextView) findViewById(R.id.detail_good_summary);

		detail_good_name.setText(title);
		goodsEntry.setCommodityid(commodityid);
		goodsEntry.setTitle(title);
		initData(commodityid);
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}
	
	/** 拨打商家电话 */
	private OnClickListener callxieqinClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Outside shop hours (isinshophours not "1"), a notice dialog is shown instead of
			// offering the call. A null isinshophours on the entry falls back to the intent extra.
			if(!isInShopHours()){
				dispPhoneDialog();
			}else{
				takeCall(goodsEntry.getShopphone());
			}
		}
	};
	
	
	private boolean isInShopHours() {
		Object hours = goodsEntry.getIsinshophours();
		// Only the string "1" counts as open. For example, an entry value of Integer 1 becomes "1"
		// and returns true, while "0" or an empty string return false.
		return "1".equals(hours == null ? isinshophours : hours.toString());
	}

	/**
	 * Asks for confirmation first, and the OK button dials with ACTION_CALL directly rather than
	 * opening the dialer. Cancel just closes the dialog.
	 */
	private void takeCall(final String number){
		Dialog dlg = createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentTel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
				startActivity(intentTel);
			}
		}, R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, R.string.myorder_contact, R.string.rrkd_tip);
		dlg.show();
	}

	@Override
	public void finish() {
		// The slide-down exit mirrors the slide-up entry set in onCreate.
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}
	

	/**
	 * Sends only the commodity id as the JSON body. Any exception while building or sending the
	 * request is printed and the screen keeps the values from the intent.
	 */
	private void initData(String commodityId) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				
				try {
					JSONObject json = new JSONObject(responseString);
					// A null parse result leaves the current goodsEntry and the UI untouched.
					GoodsEntry tmp = GoodsEntry.parserFromK2Json(json);
					if (tmp != null) {
						goodsEntry = tmp;
						updateUi(tmp);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String responseString) {
				
			}
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
				
			}	
		};
		try {
			JSONObject json = new JSONObject();
			json.put("commodityid", commodityId);
			BBRequestParams p = new BBRequestParams();
			p.put("commodityid", commodityId);
			RrkdHttpTools.K2_requestBizShopDetail(this, bbHttpClient, json,responseHandler);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void updateUi(GoodsEntry tmp) {
		// Only URLs starting with "http" are loaded. Any exception or OutOfMemoryError while
		// loading is swallowed, so the default shop logo stays.
		if (mImageLoader != null && !TextUtils.isEmpty(tmp.getLogo())) {
			String url = tmp.getLogo();
			if (url.startsWith("http")) {
				try {
					DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bns_default_shop_logo);
					RrkdApplication.getInstance().getImageLoader().displayImage(url, iv_shop_logo, options);				
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {	
				}
			}
		}
		if(TextUtils.isEmpty(tmp.getShopphone())){
			// With no phone, the whole call row is hidden, and the masked number below is never
			// set.
			xieqin_mmp3.setVisibility(View.GONE);
		}
		
		// The brand takes precedence over the shop name when both exist.
		tv_shop_name.setText(TextUtils.isEmpty(tmp.getBrand())?tmp.getShopname():tmp.getBrand());
		detail_good_gnna_buy.setVisibility(View.VISIBLE);
		detail_good_name.setText(tmp.getTitle());
		detail_good_price.setText(tmp.getPrice());
		// The unit label comes from the intent, not the server reply, and is shown after a slash,
		// e.g. "/kg".
		detail_good_company.setText("/"+company);
		
		// The original price is shown with strike-through only when it is above the current price.
		// For example, price 8 and original 10 shows "原价:  ￥10" struck through, while price 10 and
		// original 10 hides it. goodsEntry is the same object as tmp when called from the response
		// handler.
		if(!goodsEntry.getOriginalprice().equals("")){
			if(Double.parseDouble(tmp.getPrice())>=Double.parseDouble(goodsEntry.getOriginalprice())){
				value_yuanjia.setVisibility(View.INVISIBLE);
			}else{
				value_yuanjia.setText("原价:  ￥"+goodsEntry.getOriginalprice());
				value_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
		}else{
			value_yuanjia.setVisibility(View.INVISIBLE);
		}
			
		detail_good_address.setText(tmp.getCounty() + tmp.getAddress());
		detail_good_summary.setText(tmp.getDescribes());
		value_mmp_time.setText(TextUtils.isEmpty(tmp.getOpeninghours())?"未填写":tmp.getOpeninghours());
		// A null phone is treated as empty, matching the earlier isEmpty check.
		String phone = tmp.getShopphone() == null ? "" : tmp.getShopphone().toString().trim();
		if(!TextUtils.isEmpty(phone)){
			// Hides the last three characters, e.g. "13812345678" is shown as "13812345xxx".
			String newStr = phone.substring(0, phone.length()-3);
			value_mmp_phone.setText(newStr+"xxx");
		}
		if (mImageLoader != null && !TextUtils.isEmpty(tmp.getImgurl())) {
			String url = tmp.getImgurl();
			if (url.startsWith("http")) {
				DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bns_empty533);
				RrkdApplication.getInstance().getImageLoader().displayImage(url, image, options);				
			}
		}
		// When the description wraps past two lines, it gets the collapsed-state arrow and becomes
		// tappable. The toggle state in flag starts as collapsed.
		if(detail_good_summary.getLineCount()>2){
			setStyle(detail_good_summary, R.drawable.n33);
			detail_good_summary.setOnClickListener(this);
		}
		
		
	}
	
	
	private void initCommIdAnTitle() {
		// goodsEntry must be present in the intent, because its getters are called right away. The
		// isinshophours extra may be null and is only used when the entry's own flag is null.
		Intent intent = getIntent();
		goodsEntry = (GoodsEntry)intent.getSerializableExtra("goodsEntry");
		isinshophours = intent.getStringExtra("isinshophours");
		commodityid = goodsEntry.getCommodityid();
		shopid = goodsEntry.getShopid();
		shopname = goodsEntry.getShopname();
		title = goodsEntry.getTitle();
		company = intent.getStringExtra("company");
		
		Logger.d("BusinessOrderGoodInfoActivity", goodsEntry.toString());
		city = getIntent().getStringExtra("city");
		receiveAddress = (Address) getIntent().getSerializableExtra("address");
		setTitleInfo("商品详情");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The call row's container, hidden by updateUi when the shop has no phone.
	 */
	private View xieqin_mmp3;
	/**
	 * A notice dialog with a single acknowledge button that does nothing beyond closing.
	 */
	protected void  dispPhoneDialog() {
		Dialog dlg = createSimpleOkDialog(R.string.sendorder_know,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.mmp599, R.string.mmp35);		
		dlg.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.detail_good_gnna_buy:
			if (!isInShopHours()) {
				dispPhoneDialog();
			} else {
				// When logged in, a "购买" analytics event is logged, then the order screen opens
				// with this class name as the open mode, a BuyEntry converted from the current
				// goodsEntry, and the delivery address.
				if (RrkdApplication.getInstance().isLoggedIn()) {
					HashMap<String, String> map = new HashMap<String, String>();
	    			map.put("btn", "购买");
	    			MobclickAgent.onEvent(BusinessOrderGoodInfoActivity.this,"event_commodity_list",map);
	    			
					Intent intent = new Intent(this, PubliMyshopActivity.class);
					intent.putExtra("extral_open_mode", "BusinessOrderGoodInfoActivity");
					BuyEntry modifyBuy = GoodsEntry.conver2BuyEntry(goodsEntry);
					intent.putExtra("extral_data", modifyBuy);
					intent.putExtra("address", receiveAddress);
					startActivity(intent);

				} else {
					// When not logged in, the user sees a notice and is sent to login. The
					// purchase is not resumed, so they must tap buy again afterwards.
					displayMsg("亲，您还没有登录哦。");
					openActivity(this, LoginActivity.class);
				}
			}
			break;
		case R.id.detail_good_summary:
			// flag true means collapsed. A tap expands to 100 lines with the n333 drawable, and
			// the next tap collapses back to 2 lines with n33.
			if(flag){
				flag = false;
				detail_good_summary.setMaxLines(100);
				setStyle(detail_good_summary, R.drawable.n333);
			}else{
				flag = true;
				detail_good_summary.setMaxLines(2);
				setStyle(detail_good_summary, R.drawable.n33);	
			}
			break;
		case R.id.rl_view_other:
			// Lists other goods by searching this product's title within the city from the intent.
			Intent in = new Intent(this, BusinessOrderGoodsListActivity.class);
			in.putExtra("goodsname", title);
			in.putExtra("goodstype", "title");
			in.putExtra("city", city);
			startActivity(in);
			break;
		// 跳转到门店详情
		case R.id.mmp12:
			Intent intents = new Intent(this, BusinesShopList.class);
			intents.putExtra("extral_open_mode", "BusinessOrderGoodsListActivity");
			// Uses shop id and name from goodsEntry, which is the server copy once loaded,
			// otherwise the intent copy.
			intents.putExtra("shopid", goodsEntry.getShopid());
			intents.putExtra("shopname", goodsEntry.getShopname());
			intents.putExtra("address", receiveAddress);
			startActivity(intents);
			break;
		}
	}
	private boolean flag = true;
	/**
	 * Puts the drawable below the text. setCompoundDrawables draws using the drawable's own
	 * bounds, so setBounds is needed for the icon to appear.
	 */
	private void setStyle(TextView tv, int drawId){
		Drawable drawable= getResources().getDrawable(drawId);
		drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null,null, null, drawable);
	}

}
