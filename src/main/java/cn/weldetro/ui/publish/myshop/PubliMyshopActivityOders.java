/*
 * Publishes a buy-on-behalf order. The user fills in a goods name, a freight amount from the seek
 * bar, a time limit, extra requirements, a receive address and an optional buy address, then
 * submits. Addresses can come from the map picker through a local broadcast, from activity
 * results, from a location lookup, or from a BuyEntry passed in the intent. Each of these paths
 * writes receiveAddress or assignedShopAddr and then has mh refresh the matching label. Submitting
 * goes through the confirm dialog, then startPublicProcess, which fetches a route distance when a
 * buy address is shown, then upLoadMyshoping. Whenever the receive county is known,
 * requestActivity fetches the promotion flag that the upload later sends.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.BDHttpStringResponse;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.widget.AddressAllShopDialog;
import cn.weldetro.ui.widget.AddressAllShopDialog.OnAddressListener;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.ui.widget.recorder.VUMeter;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.DialogUtil;

import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubliMyshopActivityOders extends BaiMapSimpleActivity implements OnClickListener ,OnLongClickListener{
    /**
     * Id handled in onCreateDialog, which builds a plain list of transport types taken from the
     * settings config.
     */
    private static final int DIALOG_TRANS_TOOLS = 10002;
    private EditText et_goods_name;
    private Button submit;
    private TextView tv_my_city_name;
    private TextView tv_time_requirement;
    private EditText yaoiqu;
    /**
     * Sent as "freight" in the upload. init resets it to the configured start value, onCreate may
     * raise it from a passed order, and the seek bar listener overwrites it on every move.
     */
    private int free = 10;// 运费
    private RelativeLayout ll_id_2;
    private RelativeLayout ll_id_3;
    RelativeLayout rl_coupons_orde_container;//活动信息ui
    private RelativeLayout rl_coupons_info_container;
    private TextView tv_coupons_info;
    /**
     * Both addresses start as empty Address objects, so requestActivity and the upload can read
     * them before any pick. They may later be replaced whole by activity results or the location
     * callback.
     */
    private Address receiveAddress = new Address();
    private Address assignedShopAddr = new Address();
    /**
     * Order passed under "extral_data"; null means a new order, which triggers a location lookup
     * instead. When it is set, later buy-address picks are copied into its buy fields.
     */
    private BuyEntry myBuy;
    private TextView tv_buy_addresss;
    private TextView tv_receive_address;
    LocalBroadcastManager mLocalBroadcastManager;
    private TextView tv_notice;
    private MyFeeSeekBar feeSeek;
    private TextView right_tv;
    /**
     * Configured starting freight from getDgstart; it is also the floor when freight is restored
     * from a passed order.
     */
    private int start;
    /**
     * Set in startPublicProcess from whether the buy-address label has text, and read by
     * upLoadMyshoping to decide whether send coordinates and distance go out.
     */
    private boolean assignedShop;
    /**
     * Distance of the first route in the direction response, or "0" when there are none; sent only
     * when assignedShop is true.
     */
    private String distance;
    /**
     * Minutes picked in the time dialog, as text such as "60". An empty value sends no limit, and
     * it is reset to empty after a successful publish.
     */
    private String time="";
    //语音录制属性
    private VUMeter uvMeter;
    private Dialog deleteVoiceDialg;
    /**
     * buyid from the publish response, handed to MySendFragmentActivity by the success dialog.
     */
    private String goodsid;
    private CitydbHelper citydbHelper;
    private AlertDialog voiceRecordDialog;
    private View voiceView;

    private Dialog okDialog;
    private Dialog activitySubmitDialog;
    private Dialog confirmSubmitDialog;
    private Dialog locationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_text);
        setTitleInfo(R.string.publish_myshop_title_index);
        // Runs before the extras are read because it loads start and binds the views the restore
        // block fills. It also sets the goods name from the "text" extra, which a passed order's
        // title then overwrites.
        init();
        myBuy = (BuyEntry) this.getIntent().getSerializableExtra("extral_data");
        if(myBuy!=null){
            //处理钱
            String price =myBuy.getFreight().substring(0,myBuy.getFreight().toString().length()-3);
            free = Integer.parseInt(price);
            // Freight is never restored below the configured start: with start 10 and a stored
            // freight of 8, free becomes 10.
            free = start >free ? start : free;
            feeSeek.setMyProgress(free);
            //处理商品名
            et_goods_name.setText(myBuy.getTitle());
            //处理接货地
            tv_my_city_name.setText(myBuy.getCity());
            //处理购买地
            tv_buy_addresss.setText(myBuy.getBuyprovince()+myBuy.getBuycity()+myBuy.getBuycounty()+myBuy.getBuyaddress());
            //处理收货地
            tv_receive_address.setText(myBuy.getProvince()+myBuy.getCity()+myBuy.getCounty()+myBuy.getAddress());
            //处理要求
            yaoiqu.setText(myBuy.getOther());
            //处理收货地坐标
            receiveAddress.setProvince(myBuy.getProvince());
            receiveAddress.setCity(myBuy.getCity());
            receiveAddress.setCounty(myBuy.getCounty());
            receiveAddress.setAddress(myBuy.getAddress());
            // Empty coordinate strings become 0 instead of being passed to parseDouble.
            receiveAddress.setLat(TextUtils.isEmpty(myBuy.getReceivelat())?0:Double.parseDouble(myBuy.getReceivelat()));
            receiveAddress.setLng(TextUtils.isEmpty(myBuy.getReceivelon())?0:Double.parseDouble(myBuy.getReceivelon()));
            //处理购买地坐标
            assignedShopAddr.setProvince(myBuy.getBuyprovince());
            assignedShopAddr.setCity(myBuy.getBuycity());
            assignedShopAddr.setCounty(myBuy.getBuycounty());
            assignedShopAddr.setAddress(myBuy.getBuyaddress());
            assignedShopAddr.setLat(TextUtils.isEmpty(myBuy.getSendlat())?0:Double.parseDouble(myBuy.getSendlat()));
            assignedShopAddr.setLng(TextUtils.isEmpty(myBuy.getSendlon())?0:Double.parseDouble(myBuy.getSendlon()));
        }else{
            // New order: look up the current location, and mySearchListener then fills
            // receiveAddress and may query the promotion.
            getCurrentAddress(mySearchListener);
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Receives address picks from the map picker; the receiver is unregistered in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalAddressReceiver, new IntentFilter("mLocalAddressAction"));
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide-down exit animation on every close, including closes from the success
        // dialog.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries the promotion each time the screen comes back, but only once a receive county
        // is known, because the request carries the receive region.
        if((null!=receiveAddress)&& !TextUtils.isEmpty(receiveAddress.getCounty()))
             requestActivity();
    }
	LocalAddressReceiver mLocalAddressReceiver = new LocalAddressReceiver();
	/**
	 * Dispatches on the "from" extra, which holds the same tags that onClick passes to
	 * ConfirmAddressActivity: "goumaidi" for the buy address and "daigoushouhuodi" for the receive
	 * address.
	 */
	protected class LocalAddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("from").equalsIgnoreCase("goumaidi")) {
				assignedShopAddr.setAddress(intent.getStringExtra("address")); // 接取地址
				assignedShopAddr.setCity(intent.getStringExtra("city"));
				assignedShopAddr.setLat(intent.getDoubleExtra("lat", 0));// 纬度
				assignedShopAddr.setLng(intent.getDoubleExtra("lon", 0));
				assignedShopAddr.setCounty(intent.getStringExtra("country")); // 区县名
				assignedShopAddr.setAdditionaladdress(intent.getStringExtra("detail")); // 详细地址
				assignedShopAddr.setProvince(intent.getStringExtra("province")); // 省份
				assignedShopAddr.setMobile(intent.getStringExtra("mobile"));
				assignedShopAddr.setName(intent.getStringExtra("name"));
				// Keeps a passed order's buy fields in step with what is shown and sent.
				if (myBuy != null) {
					myBuy.setBuyprovince(assignedShopAddr.getProvince());
					myBuy.setBuycity(assignedShopAddr.getCity());
					myBuy.setBuycounty(assignedShopAddr.getCounty());
					myBuy.setBuyaddress(assignedShopAddr.getAddress());
				}
				
				// Label updates go through mh, with arg1 1 for the buy address and arg1 0 for the
				// receive address.
				Message ms = mh.obtainMessage();
				ms.arg1 = 1;
				mh.sendMessage(ms);
			} else if (intent.getStringExtra("from")
					.equalsIgnoreCase("daigoushouhuodi")) {
				receiveAddress.setAddress(intent.getStringExtra("address")); // 接取地址
				receiveAddress.setCity(intent.getStringExtra("city"));
				receiveAddress.setLat(intent.getDoubleExtra("lat", 0));// 纬度
				receiveAddress.setLng(intent.getDoubleExtra("lon", 0));
				receiveAddress.setCounty(intent.getStringExtra("country")); // 区县名
				receiveAddress.setAdditionaladdress(intent.getStringExtra("detail")); // 详细地址
				receiveAddress.setProvince(intent.getStringExtra("province")); // 省份
				receiveAddress.setMobile(intent.getStringExtra("mobile"));
				receiveAddress.setName(intent.getStringExtra("name"));
				Message ms = mh.obtainMessage();
				ms.arg1 = 0;
				mh.sendMessage(ms);
				
				// 按收货地查询代购优惠活动
				if(!TextUtils.isEmpty(receiveAddress.getCounty()))
			          requestActivity();
			}
		}

	}

	private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {

		@Override
		public void onAddressResult(Address address) {
		    currentAddress = address;
            // Replaces receiveAddress with a new Address built from the located one, discarding
            // any earlier receive pick.
            receiveAddress = new Address(currentAddress);
            Log.d("receiveAddress===>", receiveAddress.toString());
			// For a passed order the restored labels are left alone and only receiveAddress
			// changes.
			if (myBuy == null) {
			    // The city label prefers the configured normal city and falls back to the located
			    // city.
			    String normalCity = RrkdApplication.getInstance().getSettingDataConfig().getNormalCity();
			    if(!TextUtils.isEmpty(normalCity)){
                    tv_my_city_name.setText(normalCity);
			    }else{
	                tv_my_city_name.setText(currentAddress.getCity());
			    }
			    // The receive label is filled from the location only when the located city equals
			    // the normal city. Otherwise it stays empty, and submit is refused until the user
			    // picks a receive address.
			    if((null!=normalCity) && normalCity.equals(currentAddress.getCity()))
	                tv_receive_address.setText(receiveAddress.getProvince()+receiveAddress.getCity()+receiveAddress.getCounty()+receiveAddress.getAddress());
			}
			// 按收货地查询代购优惠活动
			if (!TextUtils.isEmpty(receiveAddress.getCounty()))
					requestActivity();
		}

		@Override
		public void searchStarted() {
			// Built once and reused, and not shown while the activity is finishing.
			if (locationDialog == null) {
				locationDialog = new Dialog(PubliMyshopActivityOders.this,
						R.style.rrkddlg_custom);
				locationDialog.setContentView(R.layout.custom_progress_dialog);
				locationDialog.setCanceledOnTouchOutside(false);
				((TextView) locationDialog.findViewById(R.id.dialogText))
						.setText(R.string.lationg);
			}
			if (!PubliMyshopActivityOders.this.isFinishing())
				locationDialog.show();
		}

		@Override
		public void searchFinished() {
			// Dismisses only a dialog that exists and is showing, so a search that finishes
			// without a start is harmless.
			if (null != locationDialog && locationDialog.isShowing()) {
				locationDialog.dismiss();
			}
		}
	};
    @Override
    protected void onPause() {
        super.onPause();
    }
	private void init() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		ll_id_2 = (RelativeLayout) this.findViewById(R.id.ll_id_2);
		ll_id_2.setOnClickListener(this);
		ll_id_3 = (RelativeLayout) this.findViewById(R.id.ll_id_3);
		ll_id_3.setOnClickListener(this);
        rl_coupons_info_container = (RelativeLayout) this.findViewById(R.id.rl_coupons_info_container);
        tv_coupons_info = (TextView)this.findViewById(R.id.tv_coupons_info);
		tv_buy_addresss = (TextView) this.findViewById(R.id.tv_buy_addresss);
		tv_buy_addresss.setOnClickListener(this);
		tv_receive_address = (TextView) this.findViewById(R.id.tv_receive_address);
		et_goods_name = (EditText) findViewById(R.id.et_goods_name);
		et_goods_name.setText(getIntent().getStringExtra("text")); // what the buy home's box sent on
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		yaoiqu = (EditText) findViewById(R.id.yaoiqu);
		// 时间要求
		tv_time_requirement = (TextView) findViewById(R.id.tv_time_requirement);
		tv_time_requirement.setOnClickListener(this);
		// 当前城市
		tv_my_city_name = (TextView) findViewById(R.id.tv_my_city_name);
		tv_my_city_name.setOnClickListener(this);
		//运费提示
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		//初始化语音窗
		voiceView = LayoutInflater.from(PubliMyshopActivityOders.this).inflate(R.layout.voice_recording_mask, null);
		uvMeter = (VUMeter) voiceView.findViewById(R.id.uvMeter);
		feeSeek = (MyFeeSeekBar) findViewById(R.id.seek1);
		SettingDataConfig dataConfig = RrkdApplication.getInstance().getSettingDataConfig();
		// Freight range and start come from the settings config, and free begins at start.
		start = dataConfig.getDgstart();
		free = start;
		int min = dataConfig.getDgmin();
		int max = dataConfig.getDgmax();
		// The notice with the start value appears only when start is greater than min; for example
		// min 5 with start 10 shows it.
		if (start > min) {
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(String.format(Locale.CHINA,
					getString(R.string.myorder_help_buy_tips), start));
		} else {
			tv_notice.setVisibility(View.GONE);
		}
		feeSeek.setMinMaxStartValue(min, max, start);
		feeSeek.setMyProgress(start);
		feeSeek.setSeekListener(new MyFeeSeekBar.OnProgressChangeListener() {

			@Override
			public void onProgressChanged(int currentValue) {
				// Keeps free equal to the seek bar value, so the upload sends the amount shown.
				free = currentValue;
			}
		});

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLocalBroadcastManager!=null){
            mLocalBroadcastManager.unregisterReceiver(mLocalAddressReceiver);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9527 returns a buy address, 9528 a receive address, and CityListActivity.REQUEST_CODE a
		// city. Each branch needs RESULT_OK and non-null data.
		if ((requestCode == 9527) && (resultCode == Activity.RESULT_OK)
				&& (null != data)) {

			// The returned Address replaces the field outright, and a passed order copies its buy
			// fields.
			assignedShopAddr = (Address) data.getSerializableExtra("address");
			
			if (myBuy != null) {
				myBuy.setBuyprovince(assignedShopAddr.getProvince());
				myBuy.setBuycity(assignedShopAddr.getCity());
				myBuy.setBuycounty(assignedShopAddr.getCounty());
				myBuy.setBuyaddress(assignedShopAddr.getAddress());
			}
			Message ms = mh.obtainMessage();
			ms.arg1 = 1;
			mh.sendMessage(ms);
		} else if ((requestCode == 9528) && (resultCode == Activity.RESULT_OK)
				&& (null != data)) {


			// The returned receive Address replaces the field, then the label is refreshed and the
			// promotion is re-queried when a county is present.
			receiveAddress = (Address) data.getSerializableExtra("address");
			Message ms = mh.obtainMessage();
			ms.arg1 = 0;
			mh.sendMessage(ms);

			// 按收货地查询代购优惠活动
			if (!TextUtils.isEmpty(receiveAddress.getCounty()))
					requestActivity();
		}else if((requestCode == CityListActivity.REQUEST_CODE) && (resultCode == Activity.RESULT_OK) && (null!=data)){
            String  city = data.getStringExtra(CityListActivity.EXTRA_CITY);
            // When the chosen city differs from an address's city, that address is cut down to the
            // new city, its coordinates are zeroed and its label is emptied. An emptied receive
            // label blocks submit, and an emptied buy label makes the upload skip the route
            // lookup.
            if(!city.equals(assignedShopAddr.getCity())){
                tv_buy_addresss.setText("");
                assignedShopAddr.setCity(city);
                assignedShopAddr.setCounty("");
                assignedShopAddr.setAddress("");
                assignedShopAddr.setAdditionaladdress("");
                assignedShopAddr.setLat(0);
                assignedShopAddr.setLng(0);
            }
            if(!city.equals(receiveAddress.getCity())){
                tv_receive_address.setText("");
                receiveAddress.setCity(city);
                receiveAddress.setCounty("");
                receiveAddress.setAddress("");
                receiveAddress.setAdditionaladdress("");
                receiveAddress.setLat(0);
                receiveAddress.setLng(0);
            }
            tv_my_city_name.setText(city);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			break;
		case R.id.submit:
			citydbHelper = CitydbHelper.getCitydbHelper(this);
			// Checks run in order: network, non-empty name, name length at most 50, non-empty
			// receive label. A 50-character name passes and 51 fails. Only when all pass does the
			// confirm dialog appear; the publish itself starts from its OK button.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				displayMsg(R.string.rrkd_net_bad);
			}else if (et_goods_name.getText().toString()
                    .equals("")) {
                displayMsg("商品名称不能为空");
            }else if(et_goods_name.getText().toString().length()>50){
                displayMsg("商品名称不能大于50");
            }  else if (tv_receive_address.getText().toString().trim().equals("")) {
	            Toast.makeText(this, "收货地不能为空!", Toast.LENGTH_SHORT).show();
	        }else {
				createSubmitDialog().show();
			}
			break;
        case R.id.tv_my_city_name:
            Intent sltCityIntent = new Intent(this, CityListActivity.class);
            startActivityForResult(sltCityIntent,CityListActivity.REQUEST_CODE);
            break;
		case R.id.ll_id_3:
			// Opens the map picker with the receive address's current values and the province
			// looked up from the city label. The pick returns through mLocalAddressReceiver tagged
			// "daigoushouhuodi".
			Intent intent = new Intent(this, ConfirmAddressActivity.class);
			intent.putExtra("city", tv_my_city_name.getText().toString());
			intent.putExtra("lon", receiveAddress.getLng());
			intent.putExtra("lat", receiveAddress.getLat());
			intent.putExtra("country", receiveAddress.getCounty()); // 对应的县级地区
			intent.putExtra("address", receiveAddress.getAddress());
			intent.putExtra("detail", receiveAddress.getAdditionaladdress());
			CitydbHelper cityDbHelper = CitydbHelper
					.getCitydbHelper(PubliMyshopActivityOders.this);
			String province = cityDbHelper.getCityProvince(tv_my_city_name
					.getText().toString());
			intent.putExtra("province", province);
			intent.putExtra("from", "daigoushouhuodi");
			startActivity(intent);
			break;

		case R.id.ll_id_2:
		case R.id.tv_buy_addresss:

			// 地图

			intent = new Intent(this, ConfirmAddressActivity.class);
			intent.putExtra("city", tv_my_city_name.getText().toString());
			intent.putExtra("lon", assignedShopAddr.getLng());
			intent.putExtra("lat", assignedShopAddr.getLat());
			intent.putExtra("country", assignedShopAddr.getCounty()); // 对应的县级地区
			intent.putExtra("address", assignedShopAddr.getAddress());
			intent.putExtra("detail", assignedShopAddr.getAdditionaladdress());
			cityDbHelper = CitydbHelper.getCitydbHelper(PubliMyshopActivityOders.this);
			province = cityDbHelper.getCityProvince(tv_my_city_name.getText()
					.toString());
			intent.putExtra("province", province);
			intent.putExtra("from", "goumaidi"); // 标识当前的来自购买地的请求
			startActivity(intent);
			break;
		case R.id.tv_time_requirement:
			createTimeSlcDialog().show();
			break;
		case R.id.right_tv:
			// Opens a web help page with the help title.
			startWebActivity(R.string.help_titlte,SystemConfig.URL_G25);
			break;
		}
	}

	// 创建时间选择器
	private AddressAllShopDialog createTimeSlcDialog() {
		AddressAllShopDialog dlg = new AddressAllShopDialog(this,
				R.style.datedialog, new OnAddressListener() {

					@Override
					public void onScrollingListener(String province, String city,
							String country) {

					}

					@Override
					public void onOkListener(int index) {
						// index picks matching entries from the two arrays, a label and its
						// minutes. For index 3 the label is "1小时内送达", time becomes "60", and the
						// row shows the text before "内送达", which is "1小时".
						String[] goodstype = {"15分钟内送达", "30分钟内送达","45分钟内送达","1小时内送达","1小时15分钟内送达","1小时30分钟内送达","1小时45分钟内送达","2小时内送达","2小时15分钟内送达","2小时30分钟内送达","2小时45分钟内送达","3小时内送达"};
						String []goodstime={"15","30","45","60","75" ,"90","105","120","135","150","165","180"};
						String strGoodeType = goodstype[index];
						PubliMyshopActivityOders.this.setTime(goodstime[index]);
						long expectedMillis= PubliMyshopActivityOders.this.getTimeMilis() ;
						expectedMillis = Long.valueOf(PubliMyshopActivityOders.this.getTime())*60*1000;
						tv_time_requirement.setText(strGoodeType.subSequence(0,
                                strGoodeType.indexOf("内送达")));
					}

					@Override
					public void onCancelListener() {

					}
				});
		return dlg;
	}

	private void startPublicProcess() {
		BDHttpStringResponse responseHandler = new BDHttpStringResponse() {

			Dialog progressDlg = null;

			@Override
			public void onStart() {
				if (progressDlg == null)
					progressDlg = DialogUtil.createProgressDlg(
							PubliMyshopActivityOders.this, R.string.loading);
				progressDlg.show();
			}

			@Override
			public void onFinish() {
				if ((progressDlg != null) && progressDlg.isShowing())
					progressDlg.dismiss();
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonResult = jsonObject
							.optJSONObject("result");
					// A response with no result object ends the flow with a message and no upload.
					if (jsonResult == null) {
						displayMsg("网络情况差，请重试...");
						return;
					}
					// Takes the first route's distance. No routes gives "0", which is not empty,
					// so the upload still goes ahead; only an empty distance string from the first
					// route stops here.
					JSONArray routes = jsonResult.optJSONArray("routes");
					if (routes != null && routes.length() > 0) {
						JSONObject obj = routes.getJSONObject(0);
						distance = obj.optString("distance");
					} else
						distance = "0";
					if (!TextUtils.isEmpty(distance)) {
						upLoadMyshoping();
					} else {
						displayMsg("网络情况差，请重试...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// A failed direction request shows the failure message and no upload happens.
				dispFailMsg(statusCode, responseString);
			}
		};
		try {
			// A buy address counts as given only when its label has text. mh empties that label
			// whenever a picked buy address is empty.
			assignedShop = !TextUtils.isEmpty(tv_buy_addresss.getText())?true:false;
			RequestParams params = new RequestParams();
			// With a buy address, requests a route from the buy coordinates to the receive
			// coordinates within the chosen city, and the handler above continues to
			// upLoadMyshoping. Without one, the upload starts at once with no distance.
			if (assignedShop&&(null!=assignedShopAddr)) {
				params.put("origin",assignedShopAddr.getLat()+","+assignedShopAddr.getLng());
				params.put("destination",receiveAddress.getLat()+","+receiveAddress.getLng());
				params.put("region",tv_my_city_name.getText().toString());
				RrkdHttpTools.BD_direction(this, bbHttpClient, params,
						responseHandler);
			} else {
				upLoadMyshoping();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void upLoadMyshoping() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {

				// Uses the inherited progressDialog only if it exists, unlike the direction
				// handler, which builds its own.
				if (progressDialog != null)
					progressDialog.show();
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception e) {

				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				Log.d("responseString", responseString);
				// isActivityTips shows the promotion dialog and returns 0 when the server answers
				// state 0 with a message. Any other state, including -1 for text that does not
				// parse, goes on to read the order.
				if (PubliMyshopActivityOders.this.isActivityTips(responseString) != 0) {
					try {
						RrkdApplication.getInstance().getC9();
						JSONObject json = new JSONObject(responseString);
						// tradeno defaults to null. The success dialog appears only when it is
						// empty, and time is reset so the next publish starts without a limit.
						String tn = json.optString("tradeno", null);
						// getString throws when buyid is missing, and the catch then skips the
						// dialog.
						goodsid = json.getString("buyid");
						Log.d("tn=============>", String.valueOf(tn));
						if (TextUtils.isEmpty(tn)) {
							if (okDialog == null)
								createOkDialog();
							PubliMyshopActivityOders.this.setTime("");
							okDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				dispFailMsg(statusCode, responseString);
			}
		};
		try {
			JSONObject json = new JSONObject();
			// 接单价格
			json.put("freight", free);
			// 要求
			if (yaoiqu.getText().toString().equals("")) {
				json.put("other", "");
			} else {
				json.put("other", yaoiqu.getText().toString());
			}
			// 时间约束
			if (getTime() != null) {
				json.put("expectedtime",getTime());
			} else {
				json.put("expectedtime", "");
			}

			json.put("province", receiveAddress.getProvince());
			json.put("city", receiveAddress.getCity());
			json.put("county", receiveAddress.getCounty());
			json.put("address", receiveAddress.getAddress());
			// Buy fields are trimmed. If any of them is null, toString throws, the catch prints it
			// and nothing is sent.
			json.put("buyprovince", assignedShopAddr.getProvince()
					.toString().trim());
			json.put("buycity", assignedShopAddr.getCity().toString()
					.trim());
			json.put("buycounty", assignedShopAddr.getCounty().toString()
					.trim());
			json.put("buyaddress", assignedShopAddr.getAddress().toString()
					.trim());
			json.put("title", et_goods_name.getText().toString().trim());
			// Sends the flag from the last promotion query, or false after the user chose to
			// resubmit from the promotion dialog.
			json.put("dgpromotion", dgpromotion);
			
			// Send-side detail, coordinates and distance go as empty strings when no buy-address
			// label is shown.
			json.put("sendadditionaladdress", assignedShop?assignedShopAddr.getAdditionaladdress():"");
			json.put("sendlon",(assignedShop&& (null!=assignedShopAddr))?assignedShopAddr.getLng():"");
			json.put("sendlat",(assignedShop&& (null!=assignedShopAddr))?assignedShopAddr.getLat():"");
			json.put("distance", assignedShop ? distance : "");
			json.put("receiveadditionaladdress", receiveAddress.getAdditionaladdress());
			json.put("receivelon",receiveAddress.getLng());
			json.put("receivelat",receiveAddress.getLat());	

			Log.d("upLoadMyshoping======>", json.toString());

			RrkdHttpTools.H12_requestMyshoplisting(this, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是此代购是否享受优惠信息
	 * 
	 * @param response
	 * @return
	 */
	private int isActivityTips(String response) {
		int state = -1;
		try {
			JSONObject jsonObject = new JSONObject(response);
			state = jsonObject.optInt("state", -1);
			String tips = jsonObject.optString("msg", null);
			// Opens the dialog only for state 0 with a non-empty msg while the activity is alive;
			// the state is returned either way.
			if ((state)==0 && !TextUtils.isEmpty(tips)&&!this.isFinishing()) {
				createActivityPublicDialog(tips);
				activitySubmitDialog.show();
			}
		} catch (Exception e) {

		}
		return state;
	}

	private void createActivityPublicDialog(String tips) {
		// Built afresh on each call. The right button clears dgpromotion and calls upLoadMyshoping
		// again, so the order goes out without the promotion; the left button only closes.
		activitySubmitDialog = new Dialog(this, R.style.rrkddlg_custom);
		activitySubmitDialog.setContentView(R.layout.custom_dialog);
		activitySubmitDialog.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) activitySubmitDialog
				.findViewById(R.id.dialogText);

		((TextView) activitySubmitDialog.findViewById(R.id.dialogTitle))
				.setText(R.string.rrkd_tip);
		tv.setText(tips);

		TextView dialogLeftBtn = (TextView) activitySubmitDialog
				.findViewById(R.id.dialogLeftBtn);
		TextView dialogRightBtn = (TextView) activitySubmitDialog
				.findViewById(R.id.dialogRightBtn);
		dialogRightBtn.setText(R.string.publish_myshop_submit_again);
		dialogLeftBtn.setText(R.string.publish_myshop_submit_cancel);
		dialogLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((activitySubmitDialog != null)
						&& activitySubmitDialog.isShowing()) {
					activitySubmitDialog.dismiss();

				}
			}
		});
		dialogRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((activitySubmitDialog != null)
						&& activitySubmitDialog.isShowing()) {
					activitySubmitDialog.dismiss();
					dgpromotion = false;
					upLoadMyshoping();
				}
			}
		});

	}

	/**
	 * 代购后供出现此对话框
	 */
	protected void createOkDialog() {
		// Built once and reused by later publishes. The left button closes both the dialog and
		// this screen. The right button opens MySendFragmentActivity for the new order with
		// goodsid, buy mode and user type "1".
		if (okDialog == null) {
			okDialog = new Dialog(this, R.style.rrkddlg_custom);
			okDialog.setContentView(R.layout.custom_dialog);
			okDialog.setCanceledOnTouchOutside(false);

			TextView tv = (TextView) okDialog.findViewById(R.id.dialogText);

			((TextView) okDialog.findViewById(R.id.dialogTitle))
					.setText(R.string.rrkd_tip);
			tv.setText(R.string.publish_myshop_submit_ok_tip);

			TextView dialogLeftBtn = (TextView) okDialog
					.findViewById(R.id.dialogLeftBtn);
			TextView dialogRightBtn = (TextView) okDialog
					.findViewById(R.id.dialogRightBtn);
			dialogRightBtn.setText(R.string.publish_myshop_submit_ok);
			dialogLeftBtn.setText(R.string.publish_myshop_submit_again);
			dialogLeftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((okDialog != null) && okDialog.isShowing()) {
						okDialog.dismiss();
						PubliMyshopActivityOders.this.finish();
					}
				}
			});
			dialogRightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((okDialog != null) && okDialog.isShowing()) {
						okDialog.dismiss();
						Intent intent = new Intent(PubliMyshopActivityOders.this,
								MySendFragmentActivity.class);
						intent.putExtra("extral_id", goodsid);
						intent.putExtra("extral_book_type",
								SystemConfig.MODE_BUY);
						intent.putExtra("usertype", "1");
						startActivity(intent);
					}
				}
			});
		}

	}

	private Dialog createSubmitDialog() {
		// A new dialog on each submit; its OK button dismisses it and starts startPublicProcess.
		confirmSubmitDialog = new Dialog(this, R.style.rrkddlg_custom);
		confirmSubmitDialog.setContentView(R.layout.custom_dialog);
		confirmSubmitDialog.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) confirmSubmitDialog.findViewById(R.id.dialogText);

		((TextView) confirmSubmitDialog.findViewById(R.id.dialogTitle))
				.setText(R.string.rrkd_tip);
		tv.setText(R.string.publish_myshop_submit_tip);

		TextView dialogLeftBtn = (TextView) confirmSubmitDialog
				.findViewById(R.id.dialogLeftBtn);
		TextView dialogRightBtn = (TextView) confirmSubmitDialog
				.findViewById(R.id.dialogRightBtn);
		dialogRightBtn.setText(R.string.ok);
		dialogLeftBtn.setText(R.string.cancel);
		dialogLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((confirmSubmitDialog != null)
						&& confirmSubmitDialog.isShowing()) {
					confirmSubmitDialog.dismiss();

				}
			}
		});
		dialogRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((confirmSubmitDialog != null)
						&& confirmSubmitDialog.isShowing()) {
					confirmSubmitDialog.dismiss();
					startPublicProcess();

				}
			}
		});
		return confirmSubmitDialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TRANS_TOOLS:
			String[] transtools = RrkdApplication.getInstance()
					.getSettingDataConfig().getTranstypeList();
			dialog = new AlertDialog.Builder(this)
					.setItems(transtools,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}

							}).create();
			break;
		default:
			break;
		}
		return dialog;
	}
	private String convertTime(long time) {
		// Formats epoch milliseconds as hours and minutes, using the default time zone of
		// SimpleDateFormat.
		Date date = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(
				"HH:mm");
		return format.format(date);
	}
	private long getTimeMilis() {
		
		return System.currentTimeMillis();
	}

	private void setTime(String time) {
		this.time = time;
	}
	private String getTime() {
		return time;
	}
	
	/*
	 * dgpromotion 是否享受降价优惠 （true为享受优惠，false为不享受） discountamount 优惠的金额
	 * discountamounttext 优惠的文字说明
	 */
	boolean dgpromotion = false;
	private void requestActivity() {
		RrkdHttpStringResponse responsegetDGPromotion = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// This local flag hides the field of the same name; updateActivityInfo copies
					// it into the field. A missing key counts as false, which hides the banner.
					boolean dgpromotion = jsonObject.optBoolean("dgpromotion",false);
					String discountamount = jsonObject.optString("discountamount","0");
					Log.d("responseString=======>", responseString);
					String discountamounttext = jsonObject.optString("discountamounttext","");
					updateActivityInfo(dgpromotion,discountamounttext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			// A failed query leaves the previous flag and banner as they were.
			@Override
			public void onFailure(int statusCode, String responseString) {
			}
		};

		try {
			JSONObject json = new JSONObject();
			// Null receive fields are sent as empty strings. Buy fields are trimmed, and a null
			// among them ends the query quietly in the catch.
			json.put("province", receiveAddress.getProvince()==null?"":receiveAddress.getProvince());
			json.put("city", receiveAddress.getCity()==null?"":receiveAddress.getCity());
			json.put("county", receiveAddress.getCounty()==null?"":receiveAddress.getCounty());
			json.put("buyprovince", assignedShopAddr.getProvince().toString().trim());
			json.put("buycity", assignedShopAddr.getCity().toString().trim());
			json.put("buycounty", assignedShopAddr.getCounty().toString().trim());
			RrkdHttpTools.H16_getDGPromotion(this, bbHttpClient, json, responsegetDGPromotion);
		} catch (Exception e) {
		}
	}
     

    private void updateActivityInfo(boolean dgpromotion, String couponInfo) {
        // Stores the flag for the upload and shows the banner only when it is true; null or blank
        // text shows an empty banner.
        this.dgpromotion = dgpromotion;
        if(dgpromotion){
            String defaultInfo="";
            rl_coupons_info_container.setVisibility(View.VISIBLE);
            tv_coupons_info.setText((null == couponInfo || couponInfo.trim().length()==0 ? defaultInfo : couponInfo));
        } else {
            rl_coupons_info_container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Builds the delete-voice dialog once and reuses it; returning true consumes the long
        // press.
        if (deleteVoiceDialg == null) {
            deleteVoiceDialg = new Dialog(this, R.style.rrkddlg_custom);
            deleteVoiceDialg.setContentView(R.layout.custom_dialog);
            deleteVoiceDialg.setCanceledOnTouchOutside(false);

            TextView tv = (TextView) deleteVoiceDialg
                    .findViewById(R.id.dialogText);

            ((TextView) deleteVoiceDialg.findViewById(R.id.dialogTitle))
                    .setText(R.string.rrkd_tip);
            tv.setText(R.string.setting_delete_voice);

            TextView dialogLeftBtn = (TextView) deleteVoiceDialg
                    .findViewById(R.id.dialogLeftBtn);
            TextView dialogRightBtn = (TextView) deleteVoiceDialg
                    .findViewById(R.id.dialogRightBtn);
            dialogRightBtn.setText(R.string.ok);
            dialogLeftBtn.setText(R.string.cancel);
            dialogLeftBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((deleteVoiceDialg != null)
                            && deleteVoiceDialg.isShowing()) {
                        deleteVoiceDialg.dismiss();
                    }
                }
            });
            dialogRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {                    
                    if ((deleteVoiceDialg != null)
                            && deleteVoiceDialg.isShowing()) {
                        deleteVoiceDialg.dismiss();
                    }
                }
            });
        }
        deleteVoiceDialg.show();
        return true;
    }

	/**
	 * Created while the activity is being built, so its messages run on the main thread; broadcast
	 * and result paths post label updates here.
	 */
	Handler mh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int dex = msg.arg1;
			switch (dex) {
			case 0:
				// Joins address and detail with "-", so "Main Rd" and "Gate 2" give "Main Rd-Gate
				// 2"; with no detail only the address is shown.
				String addr = receiveAddress.getAddress()+ (TextUtils.isEmpty(receiveAddress.getAdditionaladdress()) ? "" : "-" + receiveAddress.getAdditionaladdress());
				tv_receive_address.setText(addr);
				break;

			case 1:
				addr = assignedShopAddr.getAddress()+ (TextUtils.isEmpty(assignedShopAddr.getAdditionaladdress()) ? "" : "-" + assignedShopAddr.getAdditionaladdress());
				// An empty buy address also clears province, city and county and empties the
				// label, so startPublicProcess then treats the order as having no buy address.
				if (assignedShopAddr.getAddress().equals("")) {
					assignedShopAddr.setProvince("");
					assignedShopAddr.setCity("");
					assignedShopAddr.setCounty("");
					tv_buy_addresss.setText("");
				} else {
					tv_buy_addresss.setText(addr);
				}
				break;

			default:
				break;
			}
		}
	};
}
