/*
 * Collects the receiver address, arrival time, tip, coupon and remark for a buy order, shows them
 * in its layout, and reports every change to the host through BuyWidgetCallback. loadData calls
 * refreshAddress, which calls callback2, so setCallback must be called before loadData runs. The
 * other setters (setDayLimits, setShopDetail, setTotalMoney, setCouponCount) feed it data.
 * Address, coupon and login results come back through onActivityResult, keyed by the request codes
 * that the launch methods pass. An address-edit broadcast, registered in initViews and
 * unregistered in onDestroyView, keeps the shown address current, and the getters expose the
 * chosen values when the order is submitted.
 */
package cn.weldetro.ui.publish.myshop.buywidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.Address;
import cn.weldetro.model.BaseRedPacketActivity;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.DayLimit;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.dialog.DeliveryTimeDialog;
import cn.weldetro.ui.dialog.RemarkDialog;
import cn.weldetro.ui.dialog.TipSheetDialog;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.RemarkView;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.TextInputUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the click listener for its tappable rows, and onClick routes each tap by
 * view id.
 */
public class PublishBuyWidget extends BaseFragment2 implements View.OnClickListener {
	private LinearLayout addTipLayout;
	private TipSheetDialog tipDialog;
	private BuyWidgetCallback callback2;
	private DeliveryTimeDialog arriveTimeDialog;
	/**
	 * Holds the remark passed in the "remarks" argument; initViews copies it into remarkView only
	 * when it is non-empty.
	 */
	private String remarks;

	/**
	 * Stays 0.0 when no tip is chosen; otherwise it holds the number parsed from the tip dialog's
	 * choice.
	 */
	private double tipAmount;
	private TextView tipView;
	private TextView addFeeView;
	
	/**
	 * An empty or null value means no coupon is applied, because refreshCouponView and the coupon
	 * page read it through TextUtils.isEmpty, which treats both the same.
	 */
	private String couponNumber = "";
	/**
	 * Read only when no coupon is applied, to choose between the "coupons available" hint and
	 * blank text.
	 */
	private int couponCount;
	private double couponMoney;
	private TextView couponView;

    private String city = "";

	private Address receiverAddress;
	private TextView receiveAddressView;
	private ImageView defaultAddressIcon;
	private ImageView couponOperationIcon;

	private EditText receiveNameInput;
	private TextView arriveTimeView;
	private TextView arriveTimeNoteView;
	private RemarkView remarkView;
	private RemarkDialog remarkDialog;
	/**
	 * When this is null or empty, refreshArriveTime computes no default time and
	 * showArriveTimeDialog falls back to the constructor that takes no limits.
	 */
	private List<DayLimit> dayLimits;
    private ShopDetailBean shopDetail;
	/**
	 * Caps the saving shown for a coupon and is sent as the "fright" parameter to the coupon page.
	 */
	private double totalMoney;
	/**
	 * Set once the user picks a time, after which refreshArriveTime no longer overwrites the shown
	 * time; nothing in this class clears it.
	 */
	private boolean timePicked;
    /**
     * 支付方式
     */
	private int payType;
	/**
	 * Null when the shown time is the next available slot (the note view is visible instead);
	 * otherwise it is the full formatted time string returned to the host.
	 */
	private String selectedTime;
	
	public void setShopDetail(ShopDetailBean mShopDetail){
	    shopDetail = mShopDetail;
	}
	/**
	 * Refreshes right away, but refreshArriveTime does nothing until initViews has set
	 * arriveTimeView, so a call made earlier only stores the list.
	 */
	public void setDayLimits(List<DayLimit> dayLimits) {
		this.dayLimits = dayLimits;
		refreshArriveTime();
	}
	public void setCallback(BuyWidgetCallback callBack) {
		this.callback2 = callBack;
	}
	public String getSelectedTime() {
		return selectedTime;
	}
	/**
	 * Does not redraw; the coupon text uses the new total at the next refreshCouponView.
	 */
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public void setCouponCount(int couponCounts) {
		this.couponCount = couponCounts;
		refreshCouponView();
	}
	public double getCouponMoney() {
		return couponMoney;
	}
	public String getCouponNumber() {
		return couponNumber;
	}
	public int getPayType() {
		return payType;
	}
	/**
	 * The cast truncates, so a tip of 5.9 is reported as 5.
	 */
	public int getTipAmount() {
		return (int)tipAmount;
	}
	public String getReceiverMobile() {
		return receiverAddress.getMobile();
	}
	
	public String getReceiverName(){
		return receiverAddress!=null?receiverAddress.getName():"";
	}
	
	/**
	 * Decides from the displayed text, not from receiverAddress, so it depends on showAddress
	 * having written the view.
	 */
	public boolean hasReceiveAddress(){
		if(TextUtils.isEmpty(receiveAddressView.getText().toString())){
			return false;
		}else{
			return true;
		}
	}
	public Address getReceiverAddress() {
		return receiverAddress;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.layout_publish_buy_widget;
	}
	@Override
	protected void initData() {
	    // applyCouponConfig runs here before views exist; its couponView null check skips the
	    // redraw, and loadData shows the coupon later.
	    Bundle arguments = getArguments();
		if (arguments != null) {
		    receiverAddress = (Address)getArguments().getSerializable("address");
		    remarks = (String)getArguments().getSerializable("remarks");
			BaseRedPacketActivity.CouponConfig couponConfig = (BaseRedPacketActivity.CouponConfig)arguments.getSerializable("tag");
            applyCouponConfig(couponConfig);
		}
	}

	@Override
	protected void initViews() {
		receiveAddressView = (TextView)findView(R.id.tv_receive_address);
		addTipLayout = (LinearLayout)findView(R.id.layout_add_tip);
		addTipLayout.setOnClickListener(this);
		tipView = (TextView)findView(R.id.tv_tip);
		couponView = (TextView)findView(R.id.tv_coupon);
		defaultAddressIcon = (ImageView)findView(R.id.iv_moren);
		couponOperationIcon = (ImageView)findView(R.id.iv_coupon_operation);
		addFeeView = (TextView)findView(R.id.tv_jiajia);
		receiveNameInput = (EditText)findView(R.id.et_receive_name);
		arriveTimeView = (TextView)findView(R.id.tv_arrive_time);
		arriveTimeNoteView = (TextView)findView(R.id.tv_arrive_time_note);
		remarkView = (RemarkView)findView(R.id.remark_view);
		// The watcher limits the remark to 200 characters and shows a toast when input goes over.
		remarkView.getRemarkTextView().addTextChangedListener(new TextInputUtils.TextLengthWatcher(remarkView.getRemarkTextView(),200,new TextInputUtils.TextLengthListener() {
            
            @Override
            public void onLengthExceeded(int length) {
                showToast("亲，不要超过200个字噢～");
            }
        }));
		remarkView.setRemarkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built once, seeded with the remark at that moment; later taps
				// reuse it, and its OK listener writes the text back to remarkView.
				if (remarkDialog == null) {
					remarkDialog = new RemarkDialog(getActivity(), remarkView.getRemark());
					remarkDialog.setOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							remarkView.setRemark(remarkDialog.getText());
						}
					});
				}
				
				if (!remarkDialog.isShowing()) {
					remarkDialog.show();
				}
			}
		});

		findView(R.id.layout_add_coupon_operation).setOnClickListener(this);
		findView(R.id.layout_add_coupon).setOnClickListener(this);
		findView(R.id.layout_arrive_time).setOnClickListener(this);
		
		findView(R.id.rl_receiver).setOnClickListener(this);

		receiveAddressView.setOnClickListener(this);
		//注册监听地址修改的广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_filter_address_edit");
		// Registered on the host activity, so the matching unregister in onDestroyView must stay,
		// or the receiver outlives the view.
		getActivity().registerReceiver(addressEditReceiver, intentFilter);

		if (!TextUtils.isEmpty(remarks)) {
			remarkView.setRemark(remarks);
		}
		
	}
	@Override
	protected void loadData() {
		// The coupon row, the address and the default arrival time are redrawn each time data
		// loads; refreshAddress also reports the address to the host.
		refreshCouponView();
		refreshAddress();
		refreshArriveTime();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//移除广播接收者
		getActivity().unregisterReceiver(addressEditReceiver);	    
	}

	/**
	 * Replaces the shown address only when both the current and the broadcast address have
	 * non-empty, equal ids; edits to any other address are ignored.
	 */
	private BroadcastReceiver addressEditReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//更新数据
			if (intent.getAction().equals("action_filter_address_edit")) {
				Address address = (Address)intent
						.getSerializableExtra("address");
				if (receiverAddress != null
						&& !TextUtils.isEmpty(receiverAddress.getAddressId())
						&& address != null
						&& !TextUtils.isEmpty(address.getAddressId())) {
					if (receiverAddress.getAddressId().equals(
							address.getAddressId())) {
						showAddress(address);                       
					}
				}
			}
		}
	};
	
	private void notifyPriceChanged() {
		callback2.onPriceChanged();
	}
	@Override
	public void onClick(View v) {
		// Both the address text and the receiver row open the same selector.
		switch(v.getId()) {
		case R.id.tv_receive_address:
			openAddressSelector();
			break;
		case R.id.rl_receiver:
			openAddressSelector();
			break;
		case R.id.layout_arrive_time:
			showArriveTimeDialog();
			break;
		case R.id.layout_add_tip:
			showTipDialog();
			break;
		case R.id.layout_add_coupon:
			openCouponPage();
			break;
		}
	}
	/**
	 * Does nothing when the settings manager has no SettingConfig.
	 */
	private void showTipDialog() {
		final SettingConfig config = RrkdApplication.getInstance().getSettingsManager()
				.getSettingConfig();
		if (config != null) {
			Double min = Double.valueOf(0.0);
			try {
				min = Double.valueOf(config.getMaxAddMoney());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog and its confirm listener are created on first use and reused afterwards.
			if (tipDialog == null) {
				tipDialog = new TipSheetDialog(getActivity());
				tipDialog.setConfirmListener(new TipSheetDialog.OnTipConfirmListener() {
					@Override
					public void onTipConfirm(String str) {
						// The dialog's opt-out label clears the tip to 0.0; any other choice is
						// parsed as a number, so "5" sets tipAmount to 5.0 and shows "5" followed
						// by the currency suffix.
						if ("不加了".equals(str)) {
							tipView.setTextAppearance(getActivity(),R.style.txt_normal);
							tipView.setText("");
							tipAmount = 0.0;
						} else {
							tipView.setTextAppearance(getActivity(),R.style.txt_bold);
							tipView.setText(str + "元");
							tipAmount = Double.parseDouble(str);
						}

						// The host is told to reprice before the dialog closes, so the new total
						// reflects the tip just set.
						notifyPriceChanged();
						tipDialog.dismiss();
					}
				});
			}
			tipDialog.show();
		}
	}
	private void refreshArriveTime() {
		// Needs day limits and initialized views; a time the user has already picked is never
		// replaced by the default.
		if (dayLimits != null && dayLimits.size() > 0 && arriveTimeView != null) {
			Calendar nextAvailableTime = DeliveryTimeDialog.findNextAvailableTime(dayLimits);
			if (!timePicked && nextAvailableTime != null) {	
				// When the next available slot falls on today's day of year and the shop is open
				// or unknown, selectedTime stays null and the note view is shown; otherwise the
				// slot becomes an explicit selectedTime.
				if (DateUtils.getCurrentCalendar().get(Calendar.DAY_OF_YEAR) == nextAvailableTime.get(Calendar.DAY_OF_YEAR)&&(shopDetail==null||shopDetail.isOpen)) {
					selectedTime=null;
					arriveTimeView.setVisibility(View.GONE);
					arriveTimeNoteView.setVisibility(View.VISIBLE);
					String temp=DateUtils.formatDateTime(nextAvailableTime.getTimeInMillis());
					// Drops the first five and last three characters of the formatted time; for a
					// 19-character string it keeps indices 5 to 15.
					arriveTimeView.setText(temp.substring(5, temp.length()-3));
				} else {
                    arriveTimeNoteView.setVisibility(View.GONE);
				    arriveTimeView.setVisibility(View.VISIBLE);
					selectedTime = DateUtils.formatDateTime(nextAvailableTime.getTimeInMillis());
					arriveTimeView.setText(selectedTime.substring(5, selectedTime.length()-3));
				}
			}
		}
	}
	private void showArriveTimeDialog() {
		// Rebuilds the dialog on each opening while none is showing, so it always reflects the
		// current dayLimits.
		if (arriveTimeDialog == null || !arriveTimeDialog.isShowing()) {
			if (dayLimits == null || dayLimits.size() == 0) {
				arriveTimeDialog = new DeliveryTimeDialog(getActivity(), R.style.datedialog, 0, 1, 0, timePickerListener);
			} else {
				arriveTimeDialog =
						new DeliveryTimeDialog (getActivity(), dayLimits, timePickerListener);
			}
			arriveTimeDialog.show();
		}
	}
	private DeliveryTimeDialog.OnDateSelectedListener timePickerListener = new DeliveryTimeDialog.OnDateSelectedListener() {

		@Override
		public void onDateSelected(int year, int monthOfYear, int dayOfMonth, String hour, String minu) {
			timePicked = true;
			Calendar newTime = Calendar.getInstance();
			
			// An empty minute string takes the else branch, which keeps the current time and
			// clears selectedTime, the same as the next-available case.
			if (!TextUtils.isEmpty(minu)) {
				newTime.set(Calendar.YEAR, year);
				newTime.set(Calendar.MONTH, monthOfYear);
				newTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				newTime.set(Calendar.SECOND, 0);
				
				// A non-numeric hour or minute leaves that field at the current time's value.
				if (TextUtils.isDigitsOnly(hour)) {
					newTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
				}
				if (TextUtils.isDigitsOnly(minu)) {
					newTime.set(Calendar.MINUTE, Integer.valueOf(minu));
				}
				//判断时间
				if (dayLimits==null){
				    arriveTimeNoteView.setVisibility(View.GONE);
                    arriveTimeView.setVisibility(View.VISIBLE);
                    selectedTime = DateUtils.formatDateTime(newTime.getTimeInMillis());
                    arriveTimeView.setText(selectedTime.substring(5, selectedTime.length()-3));
				}else{
				    Calendar nextAvailableTime = DeliveryTimeDialog.findNextAvailableTime(dayLimits);
				    // Dividing both millisecond values by 100000 treats times in the same
				    // 100-second bucket as equal; for example 1,000,050,000 and 1,000,099,999 both
				    // give 10000, so that pick counts as the next available slot.
				    if(nextAvailableTime!=null&&nextAvailableTime.getTimeInMillis()/100000==newTime.getTimeInMillis()/100000&&(shopDetail==null||shopDetail.isOpen)){
    				    selectedTime=null;
    				    arriveTimeView.setVisibility(View.GONE);
    				    arriveTimeNoteView.setVisibility(View.VISIBLE);
    				    String temp = DateUtils.formatDateTime(newTime.getTimeInMillis());
    				    arriveTimeView.setText(temp.substring(5, temp.length()-3));
    				}else{
    				    arriveTimeNoteView.setVisibility(View.GONE);
    				    arriveTimeView.setVisibility(View.VISIBLE);
    				    selectedTime = DateUtils.formatDateTime(newTime.getTimeInMillis());
    				    arriveTimeView.setText(selectedTime.substring(5, selectedTime.length()-3));
    				}
				}
			} else {
                selectedTime=null;
                arriveTimeView.setVisibility(View.GONE);
                arriveTimeNoteView.setVisibility(View.VISIBLE);
                String temp = DateUtils.formatDateTime(newTime.getTimeInMillis());
                arriveTimeView.setText(temp.substring(5, temp.length()-3));
			}
			
			// The host is notified after every pick, and the dialog is closed only after that.
			callback2.onTimeChanged();
			
			//关闭对话框
            if (arriveTimeDialog != null && arriveTimeDialog.isShowing()) {
                arriveTimeDialog.dismiss();
            }
		}
		
		@Override
		public void onCancel() {
			//关闭对话框
			if (arriveTimeDialog != null && arriveTimeDialog.isShowing()) {
				arriveTimeDialog.dismiss();
			}
		}
	};
	/**
	 * The contact man is copied into name before the address is passed, so the selector receives
	 * it under the field it reads; the result returns under request code 4100.
	 */
	private void openAddressSelector() {
		Intent intent = new Intent(getActivity(), SelectedOrderAddressActivity.class);
		intent.putExtra("extra_title", "选择收货地址");
		intent.putExtra("extra_edit_name_mobile", true);
		if (receiverAddress != null) {
			receiverAddress.setName(receiverAddress.getContactMan());
			intent.putExtra("extra_default_address", receiverAddress);
		}
		startActivityForResult(intent, 4100);
	}

	/**
	 * A user who is not logged in is sent to login with code 4098, and onActivityResult then calls
	 * onTimeChanged; a logged-in user gets the coupon web page with code 4097, the current total,
	 * the applied coupon number and the current city.
	 */
	private void openCouponPage() {
		if (!RrkdApplication.getInstance().isLoggedIn()) {
			Navigator.openLoginForResult((Activity) getActivity(), null, 4098);
		} else {
			User account = RrkdApplication.getInstance().getAccountManager().getUser();
			String totalPrice = String.valueOf(totalMoney);
			HashMap<String, String> mCouponParams = new HashMap<String, String>();
			mCouponParams.put("reqName", "coupons");
			mCouponParams.put("fright", totalPrice);
			mCouponParams.put("ordertype", "2");
			mCouponParams.put("from", "order");
			mCouponParams.put("coupon_number", couponNumber);

			city = RrkdApplication.getInstance().getLocationManager().getCity();
			mCouponParams.put("city", city);
			Navigator.openWebPageForResult(this, CouponWebViewActivity.class, 4097, R.string.my_discount_coupon_titlt, account.getCouponurl(), mCouponParams);
		}
	}

	private void refreshAddress() {
		applyAddress(receiverAddress);
	}

	private void showAddress(Address address) {
		// The field is assigned even for null, but the views are updated only for a non-null
		// address.
		receiverAddress = address;
		if (receiverAddress != null) {
			if (TextUtils.isEmpty(receiverAddress.getAdditionaladdress())) {
				if(address.getIsdefault() == 1) {
					// Default addresses get a leading indent of two ideographic spaces and two
					// spaces; an additional address, when present, is appended after "-".
					receiveAddressView.setText("" +
							"\u3000\u3000  " + ((TextUtils.isEmpty(receiverAddress.getTitle())) ? "" : receiverAddress.getTitle() + " "));
				} else {
					receiveAddressView.setText("" + 
							((TextUtils.isEmpty(receiverAddress.getTitle())) ? "" : receiverAddress.getTitle() + " "));
				}
			} else {
				if(address.getIsdefault() == 1) {
					receiveAddressView.setText("" +
							"\u3000\u3000  " + ((TextUtils.isEmpty(receiverAddress.getTitle())) ? "" : receiverAddress.getTitle() + " ") + "-" +
							receiverAddress.getAdditionaladdress());
				} else {
					receiveAddressView.setText("" + 
							((TextUtils.isEmpty(receiverAddress.getTitle())) ? "" : receiverAddress.getTitle() + " ") + "-" +
							receiverAddress.getAdditionaladdress());
				}
			}

			//刷新视图
			if (!TextUtils.isEmpty(receiverAddress.getName())) {
				// Name and contact man are synced: a non-empty name overwrites contact man, then a
				// non-empty contact man is copied back to name.
				receiverAddress.setContactMan(receiverAddress.getName());
			}
			if (!TextUtils.isEmpty(receiverAddress.getContactMan())) {
				receiverAddress.setName(receiverAddress.getContactMan());
			}
			if (!TextUtils.isEmpty(receiverAddress.ContactMan) && !TextUtils.isEmpty(receiverAddress.getMobile())) {
				// The input shows "contact mobile" only when both parts are present; otherwise it
				// is cleared.
				receiveNameInput.setText(receiverAddress.ContactMan + " " + receiverAddress.getMobile());
			} else {
				receiveNameInput.setText("");
			}

			if(address.getIsdefault()==1){
				//默认地址的 标签显示出来
				defaultAddressIcon.setVisibility(View.VISIBLE);
			}else{
				defaultAddressIcon.setVisibility(View.GONE);
			}

			// Swaps the pick-a-receiver prompt for the filled receiver details.
			findView(R.id.ll_pick_receiver).setVisibility(View.GONE);
			findView(R.id.ll_receiver).setVisibility(View.VISIBLE);
		}
	}
	void applyAddress(Address address) {
		// An address with no title counts as missing and falls back to the device's location
		// address.
		if (address == null || TextUtils.isEmpty(address.getTitle())) {
			useDefaultAddress();
		} else {
			callback2.onAddressChanged(address);
			showAddress(address);
		}
	}
	private void useDefaultAddress() {
		// Prefers the location manager's current address, filling an empty title from its address
		// text; otherwise it takes the location address and always overwrites its title with its
		// address text.
		if (RrkdApplication.getInstance().getLocationManager().getCurrentAddress() != null) {
		    Address currentAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
			if(TextUtils.isEmpty(currentAddress.getTitle())){
			    currentAddress.setTitle(currentAddress.getAddress());
			}

			showAddress(currentAddress);            
			callback2.onAddressChanged(currentAddress);
		} else {
		    Address currentAddress = RrkdApplication.getInstance().getLocationManager()
					.getLocationAddress();
			currentAddress.setTitle(currentAddress.getAddress());
			showAddress(currentAddress);            
			callback2.onAddressChanged(currentAddress);
		}
	}

	private void refreshCouponView() {
		// Logged-out users see a login prompt; logged-in users see the applied saving, an
		// available-coupons hint when couponCount is positive, or blank muted text.
		if (!RrkdApplication.getInstance().isLoggedIn()) {
			couponView.setTextAppearance(getActivity(), R.style.txt_normal);
			setHighlightText(couponView, "登录可享受更多优惠");
			setCouponIconDefault();
		} else {
			if (!TextUtils.isEmpty(couponNumber)) {
				measureCouponIcon();
				// The saving shown is the smaller of the coupon value and the total: with a total
				// of 8 and a coupon worth 10, it shows 8.
				double realPrice = (totalMoney > couponMoney ? couponMoney : totalMoney);
				couponView.setTextAppearance(getActivity(), R.style.txt_bold);
				setHighlightText(couponView, "已优惠" + MoneyUtils.formatMoney(realPrice) + "元");
				
			} else {
				if (couponCount > 0) {
					setCouponIconDefault();
					couponView.setTextAppearance(getActivity(), R.style.txt_normal);
					setHighlightText(couponView, "有可使用优惠劵");
				} else {
					setCouponIconDefault();
					couponView.setTextAppearance(getActivity(), R.style.txt_normal);
					setMutedText(couponView, "");
				}
			}
		}
	}
	private void setCouponIconDefault() {
		couponOperationIcon.setImageResource(R.drawable.per_nexrs);
	}
	private void measureCouponIcon() {
		BitmapFactory.Options op = new BitmapFactory.Options();
    	op.inJustDecodeBounds = true;
    	BitmapFactory.decodeResource(this.getResources(), R.drawable.per_nexrs, op);
	}
	/**
	 * Theme color for prompts and savings; setMutedText uses gray for the empty state.
	 */
	private void setHighlightText(TextView tv, String str) {
		tv.setTextColor(getResources().getColor(R.color.common_theme));
		tv.setText(str);
	}
	private void setMutedText(TextView tv, String str) {
		tv.setTextColor(getResources().getColor(R.color.color_999999));
		tv.setText(str);
	}
    /**
     * 使用优惠卷
     */
	public void applyCouponConfig(BaseRedPacketActivity.CouponConfig couponConfig) {
		// A config without a coupon number is ignored; if the money does not parse, the previous
		// couponMoney is kept; a pay type of 0 is stored as -1.
		if (couponConfig != null && !TextUtils.isEmpty(couponConfig.getCoupon_number())) {
			couponNumber = couponConfig.getCoupon_number();
			try {
				couponMoney = Double.parseDouble(couponConfig.getCoupon_money());
			} catch (Exception e) {
				e.printStackTrace();
			}
            payType = couponConfig.getPay_type() == 0 ? -1 : couponConfig.getPay_type();
			// Before initViews, couponView is null and the redraw is left to loadData.
			if (couponView != null) {
				refreshCouponView();
			}
		}
	}
	/**
     * @Title: restoreCoupon
     * @Description: 恢复优惠卷
     * @param data  优惠卷数据
     */
	private void restoreCoupon(Bundle data) {
		// Each key missing from the JSON resets its field (pay type -1, number "", money 0.0)
		// before the redraw and the price callback; empty data clears the coupon instead.
		String coupon_data = data.getString("coupon_data");
		if (!TextUtils.isEmpty(coupon_data)) {
			try {
				JSONObject jb = new JSONObject(coupon_data);
				if (jb.has("pay_type")) {
					payType = jb.optInt("pay_type");
				} else {
					payType = -1;
				}
				if (jb.has("coupon_number")) {
					couponNumber = jb.optString("coupon_number");
				} else {
					couponNumber = "";
				}
				if (jb.has("coupon_money")) {
					couponMoney = jb.optDouble("coupon_money");
				} else {
					couponMoney = 0.0;
				}
				refreshCouponView();
                callback2.onPriceChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			clearCoupon();
		}
	}
	private void clearCoupon() {
		// Redraws and notifies the host, so callers need no separate price update.
		couponNumber = null;
		couponMoney = 0.0;
        payType = -1;
	    refreshCouponView();
	    callback2.onPriceChanged();
	}
	public void refreshAfterLogin() {
		// When attached, opens the send-list screen and finishes the host activity.
		if (isDetached()) {
			// do nothing if detached
		} else {
			Navigator.openMySendList(getActivity());
			finishActivity();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case 4098:
				if (RrkdApplication.getInstance().isLoggedIn()) {
					callback2.onTimeChanged();
				}
				break;
			case 4097:
				// The coupon page's result bundle carries the JSON under "coupon_data", which
				// restoreCoupon reads.
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					Bundle bundle = data.getExtras();
					restoreCoupon(bundle);
				}
				break;
			case 4100:
				if (resultCode == Activity.RESULT_OK) {              
					Address address = (Address)data.getSerializableExtra("extra_result_key");
    				if(address != null){
    				  //用户更换了收货地址，之前选择的优惠卷需要清空
    				  showAddress(address);
    				  clearCoupon();
    				  callback2.onAddressChanged(address);
    				}
				}
			      break;
			case 4099:
				if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
					ContactEntry entry = (ContactEntry) data.getExtras().get("entry");
					// Fills the receiver input from a picked contact, with separators removed from
					// the number.
					receiveNameInput.setText(entry.getName() + " " + CommonUtils.stripPhoneSeparators(entry.getNum()));
				}
			break;
		}
	}
    /**
     * Implemented by the host: address, time and price changes each trigger its own callback
     * method.
     */
    public interface BuyWidgetCallback {
        void onAddressChanged(Address address);
        void onTimeChanged();
        void onPriceChanged();
    }
    /**
     * Public entry for the host to drop the applied coupon, with the same redraw and price
     * callback as clearCoupon.
     */
    public void resetCoupon() {
        clearCoupon();
    }
    
}
