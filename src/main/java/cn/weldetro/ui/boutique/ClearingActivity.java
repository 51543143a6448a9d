/*
 * Runs the checkout screen for a boutique order, from a cart to a WeChat payment. onCreate reads
 * the app-wide LocationInfo, asks for the user's default consignee, fills the address and
 * consignee fields, sums the cart passed in the intent extras and asks the server for the delivery
 * cost. ShopInfoCallback stores serviceCost and totalPrice on the activity, and submitOrder later
 * sends them in cents. A consignee chosen in ConsignorListActivity returns through
 * onActivityResult and sets consignorId. A successful submit builds a PayRequest, hands it to
 * WXPayEntryActivity, opens the order list and closes this screen.
 */
package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.CartItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.utils.NoScrolListview;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.wxapi.PayRequest;
import cn.weldetro.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearingActivity extends SimpleActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView  headerText;
	private EditText  detailAddressEdit;
	private EditText  nameEdit;
	ImageView         consignorButton;
	private EditText  phoneEdit;
	private EditText  remarkEdit;
	private NoScrolListview    goodsList ;
	TextView          costText ;
	TextView          totalText ;
	private TextView  submitButton;
	
	/**
	 * Replaced in showUserInfo by the "slogid" extra (Bundle.getInt gives 0 when that key is
	 * absent); sent as shoplogid and as shop_id.
	 */
	private int shopLogId = -1;
	/**
	 * Sum of quantity × price over the cart, computed once in showUserInfo and read by
	 * ShopInfoCallback when it adds the delivery cost.
	 */
	double goodsTotal = 0.0;
	
	/**
	 * Empty until a consignee comes from the picker result or from the default-address answer;
	 * sent as consignee_id even when still empty.
	 */
	private String consignorId = "";
	
	Dialog        loadingDialog ;
	
	/**
	 * Both stay 0.0 until ShopInfoCallback answers, so an order submitted before then sends 0 for
	 * both cents values.
	 */
	double serviceCost = 0.0;
	
	private LocationInfo userInfo = null;
	
	/**
	 * Raw list of CartItem taken from the "clearing" extra; the same list backs GoodsListAdapter
	 * and the product map in submitOrder.
	 */
	ArrayList cartItems = null ;
	
	double totalPrice = 0.0;
	
	private void findViews(){
		backButton        = (ImageView)findViewById(R.id.id_back_btn);
		backButton.setOnClickListener(this);
		headerText        = (TextView)findViewById(R.id.id_header_text);
		detailAddressEdit = (EditText)findViewById(R.id.id_address_choose_text);
		nameEdit          = (EditText)findViewById(R.id.id_deliver_boyname);
		consignorButton   = (ImageView)findViewById(R.id.id_get_consignor);
		consignorButton.setOnClickListener(this);
		phoneEdit         = (EditText)findViewById(R.id.id_deliver_boyphone);
		remarkEdit        = (EditText)findViewById(R.id.etext_order_remark);
		goodsList         = (NoScrolListview)findViewById(R.id.id_goodslist);
		costText          = (TextView)findViewById(R.id.id_calpeisong);
		totalText         = (TextView)findViewById(R.id.id_caltotal);
		submitButton      = (TextView)findViewById(R.id.id_footer_submit_text);
		submitButton.setOnClickListener(this);
	}
	
	private void payByWeixin(PayRequest request){
		WXPayEntryActivity.pay(this, new PayCallback(this),request);
	}
	
	/**
	 * The address type picks the header text: empty shows area plus location; "1" shows area plus
	 * address and moves location into the detail field; "2" shows area plus address and leaves the
	 * detail field for the user; any other value leaves the header unset.
	 */
	private void showUserInfo(){
		if(TextUtils.isEmpty(userInfo.getAddressType())){
			headerText.setText(userInfo.getArea() + userInfo.getLocation());
		}else{
			if(userInfo.getAddressType().equals("1")){
				headerText.setText(userInfo.getArea() + userInfo.getAddress());
				detailAddressEdit.setText(userInfo.getLocation());
				detailAddressEdit.setHint("");
			}else if(userInfo.getAddressType().equals("2")){
				headerText.setText(userInfo.getArea() + userInfo.getAddress());
			}
		}
		nameEdit.setText(userInfo.getConsigneeName());
		phoneEdit.setText(userInfo.getConsigneePhone());
		
		// Expects the launching intent to carry "clearing" and "slogid" extras.
		Bundle bundle = getIntent().getExtras();
		cartItems = bundle.getParcelableArrayList("clearing");
		shopLogId = bundle.getInt("slogid");
		// A null or empty cart sets no adapter and leaves goodsTotal at 0.
		if(cartItems != null && cartItems.size() > 0){
			GoodsListAdapter adapter = new GoodsListAdapter(this);
			goodsList.setAdapter(adapter);
			for(int i=0;i<cartItems.size();i++){
				CartItem cartItem = (CartItem)cartItems.get(i);
				// Each amount goes through its String form so decimals add exactly; for example 2
				// × 3.5 plus 1 × 0.1 gives 7.1, not a double such as 7.1000000000000005.
				BigDecimal temp = new BigDecimal(String.valueOf(cartItem.quantity)).multiply(new BigDecimal(String.valueOf(cartItem.price)));
				goodsTotal = new BigDecimal(String.valueOf(goodsTotal)).add(new BigDecimal(String.valueOf(temp))).doubleValue();
			}
		}
		
		// Sent only after goodsTotal is final, because the answer adds the delivery cost to it.
		requestClearingInfo();
	}
	
	/**
	 * The user's city is sent three times, as cityname, scity and ecity, and the user's position
	 * is sent as LatB and LonB; the answer goes to ShopInfoCallback.
	 */
	private void requestClearingInfo(){
		ShopInfoCallback callback = new ShopInfoCallback(ClearingActivity.this);
		try {
			JSONObject json = new JSONObject();
			json.put("shoplogid", shopLogId);
			json.put("cityname", userInfo.getCity());
			json.put("LatB", userInfo.getLat());
			json.put("LonB", userInfo.getLon());
			json.put("scity", userInfo.getCity());
			json.put("ecity", userInfo.getCity());
			RequestUtils.getClearingInfo(ClearingActivity.this, requestClient, json, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The checks run in order, and the first one that fails shows its toast and sends nothing.
	 */
	private void submitOrder(){
		String nameString = nameEdit.getText().toString().trim();
		String phoneString = phoneEdit.getText().toString().trim();
		String addressString = detailAddressEdit.getText().toString();
		String remarkString = remarkEdit.getText().toString().trim();
		if(TextUtils.isEmpty(nameString)){
			Toast.makeText(ClearingActivity.this, "收货人不能为空~", Toast.LENGTH_LONG).show();
			return;
		}
		if(TextUtils.isEmpty(phoneString)){
			Toast.makeText(ClearingActivity.this, "手机号码不能为空~", Toast.LENGTH_LONG).show();
			return;
		}
		if(!isValidPhone(phoneString)){
			Toast.makeText(ClearingActivity.this, "请输入正确手机号~", Toast.LENGTH_LONG).show();
			return;
		}
		if(TextUtils.isEmpty(addressString)){
			Toast.makeText(ClearingActivity.this, "请填写详细地址~", Toast.LENGTH_LONG).show();
			return;
		}
		// The limit is 60 chars of the trimmed remark, counted as Java chars.
		if(remarkString.length() > 60){
			Toast.makeText(ClearingActivity.this, "备注内容超过60字符~", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject();
			JSONObject info = new JSONObject();
			info.put("consignee_address", userInfo.getAddress());
			info.put("consignee_name", nameString);
			info.put("consignee_mobile", phoneString);
			info.put("mark", remarkString);
			info.put("shop_id", shopLogId);
			// Amounts are rounded to the nearest cent. For example, 12.34 * 100 may
			// evaluate to 1233.9999 and is sent as 1234.
			info.put("service_cost", (int)Math.round(serviceCost * 100));
			// Same rounding for the total; for example goods 7.1 plus delivery 5 gives 12.1 and is
			// sent as 1210.
			info.put("total_price", (int)Math.round(totalPrice * 100));
			info.put("consignee_id", consignorId);
			info.put("consignee_province", userInfo.getProvince());
			info.put("consignee_city", userInfo.getCity());
			info.put("consignee_area", userInfo.getArea());
			info.put("location", addressString);
			info.put("discount_cost", 0);
			// getLat and getLon are parsed here, so a null or non-numeric value throws
			// NumberFormatException. The catch below handles only JSONException.
			double[] latLonG = CoordinateConverter.convert(Double.parseDouble(userInfo.getLat()), Double.parseDouble(userInfo.getLon()));
			// The converted pair is read with latitude at index 0 and longitude at index 1.
			info.put("end_lgt", latLonG[1]);
			info.put("end_lat", latLonG[0]);
			info.put("openid", RrkdApplication.getInstance().getDeviceInfo().readCacheString("gt_cliendid"));
			json.put("info", info);
			JSONObject product = new JSONObject();
			// Maps each product id to its quantity; a product id that occurs twice keeps only the
			// quantity of its last entry.
			for(int i=0;i<cartItems.size();i++){
				CartItem cartItem = (CartItem)cartItems.get(i);
				product.put(cartItem.productId + "", cartItem.quantity);
			}
			json.put("product", product);
			json.put("userid", userInfo.getUserId());
			// The server's answer is handled in SubmitOrderCallback, which starts the payment.
			RequestUtils.submitOrder(this, requestClient, json, new SubmitOrderCallback(ClearingActivity.this));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The whole string must match. Two alternatives accept 6 to 8 digits or 11 digits, each with a
	 * first digit other than 0. For example, 13812345678 matches, while a 10-digit number starting
	 * with 1 matches none of the alternatives.
	 */
	public boolean isValidPhone(String phone){
		String regex = "^(?:0[0-9]{2,3}[-\\\\s]{1}|"
				+ "\\\\(0[0-9]{2,4}\\\\))[0-9]{6,8}$|^[1-9]{1}[0-9]{5,7}$|^[1-9]{1}[0-9]{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	
	/**
	 * Uses the same consignee-list request as ConsignorListActivity. DefaultAddressCallback keeps
	 * only the first entry.
	 */
	public void requestDefaultAddress(String userId){
		DefaultAddressCallback callback = new DefaultAddressCallback(ClearingActivity.this);
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userId);
			RequestUtils.getConsignorList(ClearingActivity.this, requestClient, json, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 0 is the consignee picker started from onClick. Leaving the picker without
		// a choice returns a null intent, so the fields stay as they were.
		switch (requestCode) {
		case 0:
			if(intent != null){
				consignorId = intent.getStringExtra("consignor_id");
				String consignor = intent.getStringExtra("consignor");
				String phone = intent.getStringExtra("phone");
				nameEdit.setText(consignor);
				phoneEdit.setText(phone);
				
				// Copied into the shared LocationInfo, so the next showUserInfo fills the fields
				// with this consignee.
				userInfo.setConsigneeName(consignor);
				userInfo.setConsigneePhone(phone);
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back_btn://返回按钮
			finish();
			break;
		case R.id.id_get_consignor:
			// Request code 0 is the case that onActivityResult handles.
			startActivityForResult(new Intent(ClearingActivity.this,ConsignorListActivity.class),0);
			break;
		case R.id.id_footer_submit_text:
			submitOrder();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearing);
		findViews();
		userInfo = RrkdApplication.getInstance().getLocationInfo();
		// userInfo must be assigned before this call and before showUserInfo, because both read
		// it.
		requestDefaultAddress(userInfo.getUserId());
		showUserInfo();	
	}

	/** The user's first saved consignee fills an empty consignee. */
	static class DefaultAddressCallback extends BoutiqueCallback<ClearingActivity> {
		DefaultAddressCallback(ClearingActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			// A missing or non-array "data" throws JSONException from getJSONArray, which onAnswer
			// declares.
			org.json.JSONArray data = answer.getJSONArray("data");
			// Only the first saved consignee is used, and only while the name field is empty, so a
			// name already shown from userInfo or picked is kept.
			if (data.length() > 0 && TextUtils.isEmpty(screen.nameEdit.getText())) {
				JSONObject first = data.getJSONObject(0);
				screen.consignorId = first.optString("id");
				screen.nameEdit.setText(first.optString("name"));
				screen.phoneEdit.setText(first.optString("phone"));
			}
		}
	}

	/** The delivery cost from the shop: the total to pay. */
	static class ShopInfoCallback extends BoutiqueCallback<ClearingActivity> {
		ShopInfoCallback(ClearingActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			// A missing servicecost gives NaN from optDouble, and new BigDecimal("NaN") then
			// throws NumberFormatException on the next line.
			screen.serviceCost = answer.optDouble("servicecost");
			// Example: goodsTotal 7.1 plus servicecost 5.0 gives 12.1, shown after the total label
			// and later sent as 1210 cents.
			screen.totalPrice = new BigDecimal(String.valueOf(screen.goodsTotal)).add(new BigDecimal(String.valueOf(screen.serviceCost))).doubleValue();
			screen.costText.setText("配送费：￥" + screen.serviceCost);
			screen.totalText.setText("合计：￥" + screen.totalPrice);
		}
	}

	/** The order is placed: it is paid through WeChat. */
	static class SubmitOrderCallback extends BoutiqueCallback<ClearingActivity> {
		SubmitOrderCallback(ClearingActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			// The payment fields come from the nested "paypackage" object; if it is absent,
			// getJSONObject throws and no payment starts.
			JSONObject pay = answer.getJSONObject("paypackage");
			PayRequest request = new PayRequest();
			request.appid = pay.optString("appid");
			request.partnerid = pay.optString("partnerid");
			request.prepayid = pay.optString("prepayid");
			request.noncestr = pay.optString("noncestr");
			request.timestamp = pay.optInt("timestamp");
			request.sign = pay.optString("sign");
			// Fixed package value of the WeChat app-payment request, not read from the answer.
			request.packageStr = "Sign=WXPay";
			// The order id travels with the request and comes back as the identification argument
			// of each PayCallback method.
			request.identification = answer.optString("orderid");
			screen.payByWeixin(request);
			// the order stands unpaid in the order list until WeChat's answer
			screen.startActivity(new Intent(screen, OrderActivity.class));
			screen.finish();
		}
	}

	/** WeChat's answer on the order's payment. */
	static class PayCallback implements cn.weldetro.wxapi.WxPayCallback {
		/**
		 * Kept so the toasts have a Context.
		 */
		private final ClearingActivity screen;

		PayCallback(ClearingActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onPaySuccess(String identification) {
			Toast.makeText(screen, "支付成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPayFailed(String identification) {
			Toast.makeText(screen, "支付失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPayCancelled(String identification) {
			Toast.makeText(screen, "支付已取消", Toast.LENGTH_SHORT).show();
		}
	}

	/** The goods to check out: name, count and price. */
	static class GoodsListAdapter extends cn.weldetro.ui.adapter.base.BaseListAdapter<CartItem> {
		@SuppressWarnings("unchecked")
		GoodsListAdapter(ClearingActivity screen) {
			// Reads screen.cartItems, so it must be built after showUserInfo has set that list, as
			// it is.
			super(screen, screen.cartItems);
		}

		@Override
		protected int getItemLayoutId() {
			return R.layout.adapter_boutique_clearing;
		}

		@Override
		protected void bindView(cn.weldetro.common.ui.adapter.ViewHolder holder, CartItem item) {
			((TextView) holder.findView(R.id.tv_goods_name)).setText(item.name);
			((TextView) holder.findView(R.id.tv_number)).setText("x" + item.quantity);
			((TextView) holder.findView(R.id.tv_goods_price)).setText("￥" + item.price);
		}
	}
}
