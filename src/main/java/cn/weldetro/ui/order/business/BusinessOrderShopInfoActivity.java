/*
 * Shows a shop's details from the shopid and shopname extras. The name titles the screen right
 * away, and the id is sent to the server. A parsed reply is stored in shopEntry and drawn by
 * refreshUi, and request failures are reported through dispFailMsg. Tapping the phone row calls
 * phoneMmp only once shopEntry exists and has a phone number.
 */
package cn.weldetro.ui.order.business;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.ImageCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.bb.huang.ui.widget.BBImageView;
import org.pelvevik.bb.bbhttpclient.BBRequestParams;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderShopInfoActivity extends SimpleActivity implements OnClickListener {
	protected static String TAG = "BusinessOrderShopInfoActivity";
	private static final String IMAGE_CACHE_DIR = "bgoodsshopImageBig";
	private TextView detail_shop_phone;
	private TextView detail_shop_name;
	private TextView detail_shop_address;
	private TextView detail_shop_summary;
	private BBImageView detail_shop_img_logo;
	private View detail_shop_phone_cantainer;
	private String shopid;
	private String shopname;
	private TextView detail_shop_time;
	private ShopEntry shopEntry;
	private ImageLoader imageLoader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_order_shop_detail);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);// 内存缓存
		int width =this.getResources().getDimensionPixelSize(R.dimen.shop_logo_h);
		// The extras must be read before setTitleInfo and initData, since both use the fields
		// filled here.
		initDataFromIntent();
		setTitleInfo(shopname);
		findViews();
		initData(getShopid());
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void findViews() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		detail_shop_img_logo = (BBImageView) findViewById(R.id.detail_shop_img_logo);
		detail_shop_name = (TextView) findViewById(R.id.detail_shop_name);
		detail_shop_phone = (TextView) findViewById(R.id.detail_shop_phone);
		detail_shop_address = (TextView) findViewById(R.id.detail_shop_address);
		detail_shop_summary = (TextView) findViewById(R.id.detail_shop_summary);
		detail_shop_phone_cantainer = findViewById(R.id.detail_shop_phone_cantainer);
		detail_shop_time = (TextView) findViewById(R.id.detail_shop_time);
		detail_shop_phone_cantainer.setOnClickListener(this);
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	private void initDataFromIntent() {
		shopid = getIntent().getStringExtra("shopid");
		shopname = getIntent().getStringExtra("shopname");
	}

	/**
	 * Sends the shop id as the JSON body. Any exception while building or sending the request is
	 * printed and the screen keeps only its title.
	 */
	private void initData(String shopid) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onSuccess200(int statusCode, String responseString) {			
				try {
					JSONObject json = new JSONObject(responseString);
					// A null result leaves shopEntry unset, so phone taps stay ignored.
					ShopEntry tmp = ShopEntry.parserFormK4Json(json);
					if (tmp != null) {
						shopEntry = tmp;
						refreshUi(tmp);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String responseString) {	
				dispFailMsg(statusCode, responseString);
			}
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
				
			}	
		};
		try {
			JSONObject json = new JSONObject();
			json.put("shopid", shopid);
			BBRequestParams p = new BBRequestParams();
			p.put("shopid", shopid);
			RrkdHttpTools.K3_requestBizShopDetail(this, bbHttpClient, json,responseHandler);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void refreshUi(ShopEntry tmp) {
		// The logo URL is passed as-is with the default shop logo as the display option.
		DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bns_default_shop_logo);
		RrkdApplication.getInstance().getImageLoader().displayImage(tmp.getShoplogo(), detail_shop_img_logo, options);
		detail_shop_time.setText(tmp.getOpeninghours());
		detail_shop_name.setText(tmp.getShopname());
		// An empty phone hides the tappable phone row. The text is still set on the hidden view.
		if(TextUtils.isEmpty(tmp.getPhone())){
			detail_shop_phone_cantainer.setVisibility(View.GONE);
		}
		detail_shop_phone.setText(tmp.getPhone());
		// The full address joins province, city, county and street with no separators.
		detail_shop_address.setText(tmp.getProvince()+tmp.getCity()+tmp.getCounty()+tmp.getAddress());
		detail_shop_summary.setText(tmp.getDescribes());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.detail_shop_phone_cantainer://拨打电话
			// Before the reply arrives shopEntry is null, so taps do nothing until details load.
			if (shopEntry!=null && !TextUtils.isEmpty(shopEntry.getPhone())) {
				phoneMmp(shopEntry.getPhone());
			}break;
		default:
			break;
		}
	}
}
