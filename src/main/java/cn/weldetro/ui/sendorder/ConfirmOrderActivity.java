/*
 * A screen for confirming a delivery order before it is published. It reads the order from the
 * launching intent, fills the sender and receiver fields, shows the price with the seek bar's
 * extra fee and any discount, and lets the user attach up to four photos and a voice note. On
 * submit it checks the input and posts everything in one request. The server reply then leads to a
 * success dialog, a WeChat payment flow, or an automatic login for a newly created account. Back
 * navigation writes the edited fields into the order and returns it to the caller, so re-entering
 * the screen restores them.
 */
package cn.weldetro.ui.sendorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.camera.CropImage;
import cn.weldetro.camera.Util;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.model.PayPackage;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.widget.MyFeeSeekBar;
import cn.weldetro.ui.widget.MyRecorder;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.ui.widget.recorder.VUMeter;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.utils.JsonUtils;
import cn.weldetro.wxapi.WXPayEntryActivity;

import cn.weldetro.common.util.MD5Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends SimpleActivity implements
		OnClickListener, OnLongClickListener, WXPayEntryActivity.PayResultHandler {
	
	private EditText et_sender;
	private EditText et_sender_telnum;
	private ImageView iv_sender;
	private EditText et_receiver;
	private EditText et_receiver_telnum;
	private ImageView iv_receiver;
	private MyRecorder ib_record;
	private EditText et_derect;
	private EditText et_key;
	private Button btn_get_key;
	private ImageView iv_agreed;
	private TextView tv_activity;
	private TextView tv_deal;
	private Button btn_submit;
	private TextView tv_login;
	private View line_below_ll_l1;
	private MyFeeSeekBar feeSeek;
	private RadioButton payByBalance;
	private RadioButton payByWX;
	private RecyclingImageView mIvOne;
	private RecyclingImageView mIvTwo;
	private RecyclingImageView mIvThree;
	private RecyclingImageView mIvFour;
	private LinearLayout ll_l2;
	private RelativeLayout rl_notice;
	private RelativeLayout rl_confcode;
	private TextView right_tv;
	private Dialog deleteVoiceDialg;
	
	private View voiceView;
	private VUMeter uvMeter;
	private AlertDialog voiceRecordDialog;
	
	/**
	 * Starts true, so the agreement counts as accepted until the user taps iv_agreed; confirmData
	 * and preConditionCheck both refuse to proceed while it is false.
	 */
	private boolean agreedeal = true; // /是否同意送货协议
	/**
	 * Sent as "paytype" in submit and stored back into the order by saveToBack; it holds only
	 * PAY_BY_BALANCE or PAY_BY_WX_ONLY, except when an edited order restores another number from
	 * its paytypenum.
	 */
	private int payType = PAY_BY_BALANCE;
	private final static int PAY_BY_WX_ONLY = 5;
	
	/** 获取校验码重试间隔 */
	private int retryTime = 60;
	
	/**
	 * Captured once in parseExtras; the submit response handler branches on this value, not on the
	 * login state at the time of submission.
	 */
	private boolean isLogin;
	/**
	 * True when the order's isreg value is null, empty or "1"; for a logged-out user it decides
	 * whether rl_notice is shown.
	 */
	private boolean isReg;
	private int start;

	/**
	 * Set to 1 when a photo slot is tapped, and only reset to -1 in onCreate, so every later
	 * onResume of this instance skips refilling the contact fields and skips getSendInfo.
	 */
	private int index_config = -1;
	private final static int PHOTO_PHOTO = 10003;
	/**
	 * One slot per goods photo; slot i holds the file for selIndex i+1. A null slot means no local
	 * photo, and the whole array is handed to the upload request.
	 */
	private File[] fileList=new File[4];
	private DeviceInfo deviceInfo;
	
	private static final int    DIALOG_PAY_TYPE = 20003;

	/**
	 * 发货人通讯录Requestcode
	 */
	private final static int REQUESTCODE_SENDER = 20001;

	/**
	 * 收货人通讯录Requestcode
	 */
	private final static int REQUESTCODE_RECEIVER = 20002;

	/**
	 * The order being confirmed, deserialized from the "entryEx" extra; most methods read it
	 * without a null check.
	 */
	private OrderEntryEx entryEx;
	private String token;
	private String  username;
	private String  pwd;
	private int arrPayType;

	private TextView tv_pay;
	private TextView tv_pay_after_discount;
	private TextView tv_discount_tips;
	private TextView tv_ageing;
	private TextView tv_sender_address_content;
	private TextView tv_receiver_address_content;

	/**
	 * Account state returned to a logged-out submit; a value of 1 triggers submitLoginData and is
	 * also passed on to SendOrderSucessActivity.
	 */
	private int state;
	/** 等待微信支付结果. */
	private static final int PAY_PENDING_WX = 4;
	/** 支付成功. */
	private static final int PAYMENT_SUCCESS = 3;
	
	private static final int PAY_BY_SENDER = 1;
	private static final int PAY_BY_RECEIVER = 2;
	private static final int PAY_BY_BALANCE = 4;
	
	/**
	 * Path the camera writes the current photo to; it is saved across recreation because the
	 * camera activity may cause this one to be rebuilt before onActivityResult runs.
	 */
	private String tempfile;

	private static final int PHOTO_ZOOM = 10001;
	private static final int REQUEST_CODE = 10002;

	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;

	private ImageView iv_close_one;
	private ImageView iv_close_two;
	private ImageView iv_close_three;
	private ImageView iv_close_four;

	/**
	 * One-based index (1 to 4) of the photo slot last tapped, used by onActivityResult to decide
	 * which view and fileList slot receives the new picture.
	 */
	private int selIndex = 1;
	/**
	 * Matched against the reply's "state" together with payType PAY_BY_WX_ONLY; PAY_PENDING_WX is
	 * the value matched for balance payments.
	 */
	private static final int STATE_PENDING_WX = 5;

	/**
	 * Android requires requestFeature before any content is set, so it comes before super.onCreate
	 * and setContentView. After binding views and listeners, the seek bar range comes from the
	 * application's setting data, and any saved photo paths are reloaded into their slots.
	 * parseExtras must run before showOrder because showOrder reads entryEx, isLogin and isReg.
	 * setMoney(0.00) is only a placeholder that showOrder overwrites with the real total.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		setTitleInfo(R.string.sendorder_titlte);
		findViewById(R.id.left_btn).setOnClickListener(this);
		right_tv = (TextView) this.findViewById(R.id.right_tv);
		if (right_tv != null) {
			right_tv.setVisibility(View.VISIBLE);
			right_tv.setOnClickListener(this);
		}
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		rl_confcode = (RelativeLayout) findViewById(R.id.rl_confcode);
		ll_l2 = (LinearLayout) findViewById(R.id.ll_l2);

		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_ageing = (TextView) findViewById(R.id.tv_ageing);
		iv_sender = (ImageView) findViewById(R.id.iv_sender);
		et_sender = (EditText) findViewById(R.id.et_sender);
		et_sender_telnum = (EditText) findViewById(R.id.et_sender_telnum);
		iv_receiver = (ImageView) findViewById(R.id.iv_receiver);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_receiver_telnum = (EditText) findViewById(R.id.et_receiver_telnum);
		ib_record = (MyRecorder) findViewById(R.id.ib_record);
		et_derect = (EditText) findViewById(R.id.et_derect);
		et_key = (EditText) findViewById(R.id.et_key);
		btn_get_key = (Button) findViewById(R.id.btn_get_key);
		iv_agreed = (ImageView) findViewById(R.id.iv_agreed);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		payByBalance = (RadioButton) findViewById(R.id.rb_balance_pay);
		payByWX = (RadioButton) findViewById(R.id.rb_wx_pay);
		payByBalance.setOnClickListener(this);
		payByWX.setOnClickListener(this);

		tv_pay_after_discount = (TextView) findViewById(R.id.tv_pay_after_discount);
		tv_discount_tips = (TextView) findViewById(R.id.tv_discount_tips);
		tv_sender_address_content = (TextView) findViewById(R.id.tv_sender_address_content);
		tv_receiver_address_content = (TextView) findViewById(R.id.tv_receiver_address_content);

		iv1 = (ImageView) findViewById(R.id.iv_person_image_one);
		iv2 = (ImageView) findViewById(R.id.iv_person_image_two);
		iv3 = (ImageView) findViewById(R.id.iv_person_image_three);
		iv4 = (ImageView) findViewById(R.id.iv_person_image_four);

		iv_close_one = (ImageView) findViewById(R.id.iv_close_one);
		iv_close_two = (ImageView) findViewById(R.id.iv_close_two);
		iv_close_three = (ImageView) findViewById(R.id.iv_close_three);
		iv_close_four = (ImageView) findViewById(R.id.iv_close_four);

		iv_close_one.setOnClickListener(this);
		iv_close_two.setOnClickListener(this);
		iv_close_three.setOnClickListener(this);
		iv_close_four.setOnClickListener(this);

		InputFilter[] filters = { new LineBreakFilter(this, "\n") };
		et_derect.setFilters(filters);

		voiceView = LayoutInflater.from(this).inflate(
				R.layout.voice_recording_mask, null);
		uvMeter = (VUMeter) voiceView.findViewById(R.id.uvMeter);
		uvMeter.setBackgroundResource(R.drawable.yuyin);

		tv_login.setOnClickListener(this);
		iv_sender.setOnClickListener(this);
		iv_receiver.setOnClickListener(this);
		btn_get_key.setOnClickListener(this);
		tv_deal.setOnClickListener(this);
		iv_agreed.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		ib_record.setOnLongClickListener(this);
		ib_record.setOnRcorderListener(onRcorderListener);
		ib_record.uvMeter(uvMeter);
		
		line_below_ll_l1 = findViewById(R.id.line_below_ll_l1);
		feeSeek = (MyFeeSeekBar) findViewById(R.id.seek1);
		SettingDataConfig dataConfig = RrkdApplication.getInstance().getSettingDataConfig();
		start = dataConfig.getDdstart();
		int min = dataConfig.getDdmin();
		int max = dataConfig.getDdmax();
		feeSeek.setMinMaxStartValue(min, max,start);
		feeSeek.setMyProgress(start);
		feeSeek.setSeekListener(new MyFeeSeekBar.OnProgressChangeListener() {

			@Override
			public void onProgressChanged(final int currentValue) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("currentValue", currentValue);
				// Keeps pays equal to the base price plus the chosen extra fee; the view update
				// itself goes through the handler as message 100.
				setMoney(Float.parseFloat(entryEx.getAllmoney()) + currentValue);
				msg.setData(data);
				msg.what = 100;
				handler.sendMessage(msg);
			}

		});

		mIvOne = (RecyclingImageView) findViewById(R.id.iv_person_image_one);
		mIvTwo = (RecyclingImageView) findViewById(R.id.iv_person_image_two);
		mIvThree = (RecyclingImageView) findViewById(R.id.iv_person_image_three);
		mIvFour = (RecyclingImageView) findViewById(R.id.iv_person_image_four);
		mIvOne.setOnClickListener(this);
		mIvTwo.setOnClickListener(this);
		mIvThree.setOnClickListener(this);
		mIvFour.setOnClickListener(this);

		if (savedInstanceState != null) {
			tempfile = savedInstanceState.getString("currentmmp");
			selIndex = savedInstanceState.getInt("selIndex", 1);
			
			imgpath1 = savedInstanceState.getString("imgpath1");
			imgpath2 = savedInstanceState.getString("imgpath2");
			imgpath3 = savedInstanceState.getString("imgpath3");
			imgpath4 = savedInstanceState.getString("imgpath4");
			
			if (!TextUtils.isEmpty(imgpath1)) {
				initGoodsImages(iv_close_one, imgpath1, iv1, 0);
			}
			
			if (!TextUtils.isEmpty(imgpath2)) {
				initGoodsImages(iv_close_two, imgpath2, iv2, 1);
			}
			
			if (!TextUtils.isEmpty(imgpath3)) {
				initGoodsImages(iv_close_three, imgpath3, iv3, 2);
			}
			
			if (!TextUtils.isEmpty(imgpath4)) {
				initGoodsImages(iv_close_four, imgpath4, iv4, 3);
			}
			
		}
		
		setMoney(0.00);

		parseExtras();
		
		showOrder();
		
		index_config = -1;
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	private String imgpath1 = "";
	private String imgpath2 = "";
	private String imgpath3 = "";
	private String imgpath4 = "";
	
	/**
	 * Shows the close icon even when the file no longer exists; fileList and the image are filled
	 * only if the file is still on disk, decoded at full size.
	 */
	private void initGoodsImages(ImageView iv_close,String imagepath ,ImageView goodsimg,int index) {
		iv_close.setVisibility(View.VISIBLE);
		File file = new File(imagepath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
			fileList[index] = file;
			goodsimg.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Persists the camera target, the selected slot and the four photo paths so onCreate can
	 * rebuild the photo row and onActivityResult can still find tempfile.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("currentmmp", tempfile);
		outState.putInt("selIndex", selIndex);
		
		outState.putString("imgpath1", imgpath1);
		outState.putString("imgpath2", imgpath2);
		outState.putString("imgpath3", imgpath3);
		outState.putString("imgpath4", imgpath4);
		
		
		super.onSaveInstanceState(outState);
		
	}
	
	/**
	 * Refills the contact fields from entryEx whenever a name and mobile pair are both non-null,
	 * unless a photo slot was tapped in this instance. If all four contact values are null, it
	 * asks the server for stored contacts instead.
	 */
	@Override
	protected void onResume() {
		if(ib_record != null){
			ib_record.onResume();
		}
		if (entryEx != null && index_config != 1) {
			if (entryEx.getSendmobile() != null
					&& entryEx.getSendname() != null) {
				et_sender.setText(entryEx.getSendname());
				et_sender_telnum.setText(entryEx.getSendmobile());
			}
			
			if (entryEx.getReceivemobile() != null
					&& entryEx.getReceivename() != null) {
				et_receiver.setText(entryEx.getReceivename());
				et_receiver_telnum.setText(entryEx.getReceivemobile());
			}
		}
		
		//联系人信息均为空时，请求后台获取联系人信息。
		if (entryEx != null && index_config != 1 && entryEx.getSendmobile() == null
				&& entryEx.getSendname() == null
				&& entryEx.getReceivemobile() == null
				&& entryEx.getReceivename() == null) {
			//请求接口，获取发货人、收货人信息
			getSendInfo();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(ib_record != null){
			ib_record.onPause();
		}
		super.onPause();
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// 设置移动动画
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Detaches the drawables of the four photo views from their views by clearing each drawable's
	 * callback.
	 */
	private void destory() {
		if (iv1 != null) {
			Drawable drawb = iv1.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv2 != null) {
			Drawable drawb = iv2.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv3 != null) {
			Drawable drawb = iv3.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
		if (iv4 != null) {
			Drawable drawb = iv4.getDrawable();
			if (drawb != null) {
				drawb.setCallback(null);
			}
		}
	}
	
	/**
	 * Reads the order from the intent extras. A non-empty image URL loads the existing photo into
	 * slot one. isReg is derived from the order's isreg value, so the order must be present even
	 * when no extras bundle exists.
	 */
	private void parseExtras() {
		System.out.println();
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			entryEx = (OrderEntryEx) mBundle.getSerializable("entryEx");
			// An image URL of "" means the order carries no server-side photo; the full address is
			// the URL joined directly with the image name.
			if (!entryEx.getImageurl().equals("")) {
				
				getphotos(entryEx.getImageurl()+entryEx.getImagename());
			}
		}
		
		isLogin = RrkdApplication.getInstance().isLoggedIn();
		isReg = entryEx.getIsreg() == null || "".equals(entryEx.getIsreg())
				|| "1".equals(entryEx.getIsreg());

	}

	
	// 获得照片
	private void getphotos(String requestUrl){
		   // Only the first photo slot is filled here, through the application's shared image
		   // loader, with bg_add_image as the placeholder image.
		   ImageView iv = (ImageView) findViewById(R.id.iv_person_image_one);
		    DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.bg_add_image);
		    RrkdApplication.getInstance().getImageLoader().displayImage(requestUrl, iv, options);
	   }
	
	/**
	 * Fetches the user's stored sender and receiver details and writes only the non-empty values
	 * into the fields, and only when the order is not being edited, so edited values are never
	 * overwritten.
	 */
	private void getSendInfo(){
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (!isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					String sendname = json.optString("sendname");
					String sendmobile = json.optString("sendmobile");
					String receivename = json.optString("receivename");
					String receivemobile = json.optString("receivemobile");
					
					if (!entryEx.isEdit()) {
						if (!TextUtils.isEmpty(sendname)) {
							et_sender.setText(sendname);
						}
						
						if (!TextUtils.isEmpty(sendmobile)) {
							et_sender_telnum.setText(sendmobile);
						}
						
						if (!TextUtils.isEmpty(receivename)) {
							et_receiver.setText(receivename);
						}
						
						if (!TextUtils.isEmpty(receivemobile)) {
							et_receiver_telnum.setText(receivemobile);
						}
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
				dispFailMsg(statusCode, responseString);
			}

		};
		
		try {
			JSONObject json = new JSONObject();
			// gettype 1 is the only request variant this screen sends.
			json.put("gettype", 1);
			RrkdHttpTools.D6_requestGetSendInfo(this,bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			displayMsg(e.getMessage());
		}
	}
	
	/**
	 * Chooses the layout for logged-in and logged-out users (the verification code row and notice
	 * only appear when logged out). It restores an edited order's fields, then shows the addresses
	 * and the price. Example: allmoney "20" and addmoney "5" give totalPay 25.0, shown as "25.0元";
	 * with prefermoney "3" the old price is struck through and "22.0元" is shown after discount.
	 */
	private void showOrder() {
		if (entryEx != null) {
			if (isLogin) {
				rl_confcode.setVisibility(View.GONE);
				tv_activity.setText("");
				rl_notice.setVisibility(View.GONE);
				
				// arrPayType chooses the pay type string array; the logged-out array is used
				// otherwise.
				arrPayType = R.array.select_dialog_items_paytype;
			} else {
				rl_confcode.setVisibility(View.VISIBLE);
				if (isReg) {
					rl_notice.setVisibility(View.VISIBLE);
					
				} else {
					tv_activity.setText("");
					rl_notice.setVisibility(View.GONE);
				}

				arrPayType = R.array.select_dialog_items_paytype_unlogin;
			}

			if(entryEx.isEdit()) {
				et_sender.setText(entryEx.getSendname());
				et_sender_telnum.setText(entryEx.getSendmobile());
				et_receiver.setText(entryEx.getReceivename());
				et_receiver_telnum.setText(entryEx.getReceivemobile());
				// The array is loaded here but its value is not used.
				getResources().getStringArray(arrPayType);
				if (!TextUtils.isEmpty(entryEx.getPaytypenum())) {
					switch (Integer.parseInt(entryEx.getPaytypenum())) {
					case PAY_BY_BALANCE:
						payByBalance.setChecked(true);
						break;
					case PAY_BY_WX_ONLY:
						payByWX.setChecked(true);
						break;
					}
				}
				et_derect.setText(entryEx.getPromptcontent());
				// A missing paytypenum restores payType as 0, which matches neither radio button.
				payType = Integer.parseInt(entryEx.getPaytypenum()==null?"0":entryEx.getPaytypenum());
				// The seek bar takes an int, so a fractional extra fee is truncated: addmoney
				// "7.5" restores progress 7.
				feeSeek.setMyProgress(TextUtils.isEmpty(entryEx.getAddmoney())?0:(int)Float.parseFloat(entryEx.getAddmoney()));//设置，增加的价格
			}
			
			String additionalSendaddress= entryEx.getSendadditionaladdress();
			String additionalReceiveaddress= entryEx.getReceiveadditionaladdress();
			// The additional address is appended after a hyphen only when it is non-empty, for
			// example "Main St" and "Room 3" become "Main St-Room 3".
			tv_sender_address_content.setText(entryEx.getSendaddress()+(TextUtils.isEmpty(additionalSendaddress)?"":("-"+additionalSendaddress)));
			tv_receiver_address_content.setText(entryEx.getReceiveaddress()+(TextUtils.isEmpty(additionalReceiveaddress)?"":("-"+additionalReceiveaddress)));
			
			float totalPay = Float.parseFloat(entryEx.getAllmoney())
					+ (TextUtils.isEmpty(entryEx.getAddmoney()) ? 0 : Float.parseFloat(entryEx.getAddmoney()));
			tv_pay.setText(totalPay + "元");
			
			tv_ageing.setText(entryEx.getTimetext());
			
			setMoney(totalPay);
			
			// The discount row is shown only for a positive prefermoney; pays already holds
			// totalPay here, so the discounted price includes the extra fee.
			if (!TextUtils.isEmpty(entryEx.getPrefermoney()) && 
			Double.parseDouble(entryEx.getPrefermoney()) > 0) {
				line_below_ll_l1.setVisibility(View.VISIBLE);
				ll_l2.setVisibility(View.VISIBLE);
				tv_discount_tips.setText(String.format(getString(R.string.myorder_coupon_tips), 
						entryEx.getPrefermoney()));
				tv_pay.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
				float paymoney = (float) (pays - Double.parseDouble(entryEx.getPrefermoney()));
				tv_pay_after_discount.setText(paymoney + "元");
			} else {
				ll_l2.setVisibility(View.GONE);
				tv_pay_after_discount.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * pays is the total the user owes before any discount; preConditionCheck compares payment
	 * amounts against it.
	 */
	private void setMoney(double money) {
		this.pays = money;
	}

	private double pays = 0.00;// 默认金额

	/**
	 * Runs on the main thread. Message 100 repaints the prices after a seek bar move; every other
	 * message drives the verification code countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					int currentValue = bundle.getInt("currentValue", 0);
					DecimalFormat df = new DecimalFormat("0.00");

					// Example: allmoney "20", currentValue 5 and prefermoney "3" show "25.00元" and
					// "22.00元"; pays was already updated by the seek listener before this message
					// was sent.
					tv_pay.setText(df.format(Float.parseFloat(entryEx
							.getAllmoney())
							+ currentValue) + "元");

					tv_pay_after_discount.setText(df.format(pays
							- (TextUtils.isEmpty(entryEx.getPrefermoney()) ? 0 : Float.parseFloat(entryEx.getPrefermoney()))) + "元");

				}
				break;

			// Each tick lowers retryTime and reposts itself a second later. Starting from 60, the
			// first tick shows 59; the button is enabled again and retryTime reset to 60 on the
			// tick that reaches 0.
			default:
				retryTime--;
				if (retryTime <= 0) {
					retryTime = 60;
					btn_get_key.setEnabled(true);
					btn_get_key.setText(R.string.regist_check_code);
				} else {
				    btn_get_key.setEnabled(false);
					btn_get_key.setText(R.string.regist_check_code);
					btn_get_key.setText(retryTime
					+ getResources().getString(R.string.regist_retry_code));
					sendEmptyMessageDelayed(0, 1000);
				}
				
				break;
			}
		};
	};

	/**
	 * Shows a modal dialog holding the level meter while recording and dismisses it when recording
	 * ends. The dialog is built once and reused on later recordings.
	 */
	private MyRecorder.OnRcorderListener onRcorderListener = new MyRecorder.OnRcorderListener() {

		@Override
		public void onRecordStarted() {
			if (voiceRecordDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrderActivity.this);
				voiceRecordDialog = builder.create();
				voiceRecordDialog.show();
				voiceRecordDialog.setCanceledOnTouchOutside(false);
				voiceRecordDialog.setContentView(voiceView);
			} else {
				voiceRecordDialog.show();
			}
		}

		@Override
		public void onRecordFinished(long time) {
			if (voiceRecordDialog != null && voiceRecordDialog.isShowing()) {
				voiceRecordDialog.dismiss();
			}
			// A recording shorter than 1 only produces a toast here.
			if (time < 1) {
				Toast.makeText(ConfirmOrderActivity.this, "还是多说点吧！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Writes the bitmap as a JPEG at quality 90 to path and returns a File for it. An existing
	 * file is deleted first; otherwise only the last missing parent directory is created. If the
	 * stream cannot be opened, nothing is written but the File is still returned.
	 */
	private File saveBitmap(Bitmap bitmap, String path) {

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		} else {
			// Everything before the last "/" is the directory, so "/a/b/temp1.jpg" gives "/a/b".
			String lstr = path.substring(0, path.lastIndexOf("/"));
			File f = new File(lstr);
			if (!f.exists()) {
				f.mkdir();
			}
		}

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (outStream != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			try {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}

		}

		return file;
	}

	/**
	 * Opens the crop screen with a square 320x320 output; its result is delivered under
	 * PHOTO_ZOOM.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("photo_uri", uri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, PHOTO_ZOOM);
	}

	/**
	 * Resolves the storage location of the temporary photo files used by setHeadPhoto.
	 */
	private PathConfigruationHelper pathMag = new PathConfigruationHelper();

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 显示我发布的货单信息
	 */
	private void displayMySendList(String goodsId) {
		// Opens the published order's detail and closes this screen, so Back does not return to
		// the submitted form.
		Intent intent1 = new Intent(this, MySendFragmentActivity.class);
		intent1.putExtra("extral_id", goodsId);
		intent1.putExtra("extral_book_type",
				SystemConfig.MODE_ORDER);
		intent1.putExtra("usertype", "1");
		intent1.putExtra("state", "3");
		startActivity(intent1);
		finish();
	}

	/**
	 * The first button opens the new order's detail, and the second button simply closes this
	 * screen; msg is shown as the dialog body.
	 */
	private void publicSuccessProcess(final String goodsId, String msg) {
		createSimpleOkCacelDialog(
				R.string.sendorder_know, new OnClickListener() {
					@Override
					public void onClick(View v) {
						displayMySendList(goodsId);
					}
				},
				R.string.sendorder_continue, new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}, msg, R.string.sendorder_sucess).show();
	}

	/**
	 * Posts the whole order in one request, together with the voice file and all photo slots. The
	 * reply handling depends on isLogin. A logged-in user gets a success dialog, a
	 * balance-plus-WeChat dialog, or a direct WeChat payment. A logged-out user receives account
	 * credentials and moves to SendOrderSucessActivity.
	 */
	private void submit() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (!isFinishing() && progressDialog != null) 
					progressDialog.show();
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					RrkdApplication.getInstance().getC9();
					if (isLogin) {
						boolean result = json.optBoolean("success", false);
						String goodsid = json.optString("goodsid");
						int resultState = json.optInt("state", 0 );
						if (result) {
							// The balance did not cover the order. Example: balance 10 and
							// waitpayfee 15 give a total of 25, with 15 left to pay through
							// WeChat.
							if (resultState == PAY_PENDING_WX && payType == PAY_BY_BALANCE) {
								//弹出对话框, 显示用户余额及需要微信支付的金额等信息.
								Bundle mBundle = new Bundle();
								double useableAccountAmt = json.optDouble("balance", 0.0);
								double pendingPayAmt = json.optDouble("waitpayfee", 0.0);
								double allmoney = useableAccountAmt + pendingPayAmt;
								mBundle.putDouble("totalAmountOfOrder", allmoney);
								mBundle.putDouble("accountUseableAmount", useableAccountAmt);
								mBundle.putDouble("needExtraPayment", pendingPayAmt);
								createWXPaymentConfirmDialog(ConfirmOrderActivity.this, 
										goodsid, mBundle).show();
							} else if (resultState == STATE_PENDING_WX && payType == PAY_BY_WX_ONLY) {
								// A missing or unparsable "paypackage" leaves mPrepayOrder null,
								// which leads to the error message instead of a payment request.
								JSONObject prepayJson = json.optJSONObject("paypackage");
								PayPackage mPrepayOrder = prepayJson == null ? null : JsonUtils.parseObject(prepayJson.toString(), PayPackage.class);
								if (mPrepayOrder != null)
									mPrepayOrder.identification = goodsid;
								
								if (mPrepayOrder != null) {
									//启动微信支付流程.
									WXPayEntryActivity.sendPayRequest(ConfirmOrderActivity.this, ConfirmOrderActivity.this, mPrepayOrder);
								} else {
									displayMsg("获取微信预支付订单失败！");
								}
							} else {
								// The deducted amount is only mentioned when the reply carries a
								// non-empty "paymoney".
								String content = "";
								if(!TextUtils.isEmpty(json.optString("paymoney"))){
									content = ("发布成功,已从您的账户中扣除费用" + json.optString("paymoney") + "元,请保持手机畅通,快递取货时需要拍照,请暂时不要对货物进行包装!");
								}else{
									content = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
								}
								
								publicSuccessProcess(goodsid,content);
							}
						} else {
							displayMsg(json.optString("msg"));
						}

					} else {

						// These credentials belong to an account the server created for this
						// order; pwd is kept in plain text so submitLoginData can hash it.
						token = json.optString("token");
						username = json.optString("username");
						pwd = json.optString("pwd");
						state = json.optInt("state");
						
						if (state == 1) {
							submitLoginData();
						}

						// The success screen is opened whether or not the automatic login was
						// started.
						Intent intent = new Intent(ConfirmOrderActivity.this,
								SendOrderSucessActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", username);
						bundle.putString("pwd", pwd);
						bundle.putInt("state", state);
						intent.putExtras(bundle);
						// 启动活动
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A 2xx reply other than 200 is treated as a failure with status 0 and no body, so
			// only a plain 200 reaches the parsing code.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					onSuccess200(statusCode, responseString);
				} else {
					Logger.d("RrkdHttpJsonResponse", "onSuccess : " +statusCode +" "+ responseString);
					onFailure(0,null);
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
			// The recorder's sample file is sent along with voicetime taken from the same
			// recorder.
			File file = ib_record.getSampleFile();
			JSONObject json = new JSONObject();

			json.put("sendname", (et_sender.getText().toString()).trim()); // 发货人姓名
			json.put("sendmobile", (et_sender_telnum.getText().toString()).trim()); // 发货人电话
			json.put("receivename", (et_receiver.getText().toString()).trim()); // 收货人姓名
			json.put("receivemobile", (et_receiver_telnum.getText().toString()).trim()); // 收货人电话
			json.put("promptcontent", (et_derect.getText().toString()).trim()); // 配送指示
			json.put("paytype", payType); // 付款方式
			json.put("voicetime", ib_record.getFileLength());
			json.put("mobilecode", et_key.getText().toString().trim());
			// servicefees is the extra fee chosen on the seek bar, not the base price.
			json.put("servicefees", feeSeek.getCurrentProgress());
			json.put("sendprovince", entryEx.getSendprovince());
			json.put("sendcity", entryEx.getSendcity());
			json.put("sendcounty", entryEx.getSendcounty());
			json.put("sendaddress", entryEx.getSendaddress());
			json.put("receiveprovince", entryEx.getReceiveprovince());
			json.put("receivecity", entryEx.getReceivecity());
			json.put("receivecounty", entryEx.getReceivecounty());
			json.put("receiveaddress", entryEx.getReceiveaddress());
			json.put("goodsname", entryEx.getGoodsname());
			json.put("goodsvolume", entryEx.getGoodsvolume());
			json.put("goodsweight", entryEx.getGoodsweight());
			json.put("goodscost", entryEx.getGoodscost());
			json.put("pickupdate", entryEx.getCpdate());
			json.put("goodstype", entryEx.getGoodstype());
			json.put("transport", entryEx.getTransportname());
			json.put("sendadditionaladdress", entryEx.getSendadditionaladdress());
			json.put("receiveadditionaladdress", entryEx.getReceiveadditionaladdress());
			
			json.put("sendlon", entryEx.getSendlon());
			json.put("sendlat",entryEx.getSendlat());
			json.put("receivelon", entryEx.getReceivelon());
			json.put("receivelat", entryEx.getReceivelat());
			json.put("distance", entryEx.getDistance());
			
			// The existing server photo is reused only when slot one holds no new local photo;
			// failures here are printed and do not stop the submit.
			try{
				File myfile = fileList[0];
				if(myfile==null && !entryEx.getImageurl().equals("")){
					json.put("imgurl", entryEx.getImageurl());
					json.put("imgname", entryEx.getImagename());
				}
			}catch(Exception e){
				e.printStackTrace(System.err);
			}
			

			RrkdHttpTools.D7_requestSendOrder(this,bbHttpClient, json, file,fileList,
					responseHandler);
		} catch (Exception e) {
			displayMsg(e.getMessage());
		}
	}
	
	/**
	 * 请求微信支付需要的价格信息.
	 */
	private void reqLatestOnlinePayData(final String goodsId) {
		// Asks the server for the current amounts of an order and shows the WeChat payment confirm
		// dialog; here the total comes from "allmoney" rather than from the sum of balance and
		// waitpayfee.
		RrkdHttpStringResponse listenter = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {
				
				if (progressDialog == null) {
					progressDialog = DialogUtil.createProgressDlg(ConfirmOrderActivity.this, R.string.login_logining);
				}
				
				if (!isFinishing() )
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
				try {
					JSONObject json = new JSONObject(responseString);
					boolean result = json.optBoolean("success", false);
					if (result) {
						Bundle mBundle = new Bundle();
						double allmoney = json.optDouble("allmoney", 0.0);
						double useableAccountAmt = json.optDouble("balance", 0.0);
						double pendingPayAmt = json.optDouble("waitpayfee", 0.0);
						mBundle.putDouble("totalAmountOfOrder", allmoney);
						mBundle.putDouble("accountUseableAmount", useableAccountAmt);
						mBundle.putDouble("needExtraPayment", pendingPayAmt);
						createWXPaymentConfirmDialog(ConfirmOrderActivity.this, 
								goodsId, mBundle).show();
					} else {
						displayMsg(json.optString("msg"));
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
				dispFailMsg(statusCode, responseString);
			}
		};
		try {
			JSONObject json = new JSONObject();
			json.put("goodsid", goodsId);
			// Exceptions while building or sending this request are swallowed, so nothing is shown
			// to the user.
			RrkdHttpTools.D48_selcostPay(this, bbHttpClient, json, listenter);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 登陆
	 */
	private void submitLoginData() {
		// Logs in with the username and password returned by a logged-out submit, sending the
		// password as an MD5 hash together with the device udid.
		RrkdHttpStringResponse listenter = new RrkdHttpStringResponse() {

			public void onStart() {
				if (progressDialog == null) {
					progressDialog = DialogUtil.createProgressDlg(ConfirmOrderActivity.this, R.string.login_logining);
				}
				
				if (!isFinishing() )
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
				try {
					JSONObject json = new JSONObject(responseString);
					MyAccount old = MyAccount.parserJson(json);
					// The parsed account stores the plain password from the submit reply, not the
					// hash that was sent.
					old.setPassword(pwd);
					onLoginSucess(old);

				} catch (JSONException e) {
					e.printStackTrace();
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
			final String udid = RrkdApplication.getInstance().getDeviceInfo().getUdid();
			final JSONObject json = new JSONObject();

			json.put("username", username);
			json.put("pwd", MD5Util.MD5Encode(pwd));

			json.put("udid", udid);
			RrkdHttpTools.A1_requestLogin(this, bbHttpClient, json, listenter);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores the account in the application before the screen closes through finishDelay.
	 */
	protected void onLoginSucess(MyAccount account) {
		RrkdApplication.getInstance().setAccount(account);
		finishDelay();
	}

	
	/**
	 * Photo taps, close icons, agreement toggle, submit, contact pickers, payment radio buttons,
	 * code request and navigation are all routed here by view id.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = null;
		switch (v.getId()) {
		
		case R.id.iv_person_image_one:
			// Marks that a photo action is in progress so onResume after the camera keeps the
			// typed contact fields.
			index_config = 1;
			selIndex = 1;
			setHeadPhoto(selIndex);
		break;
		case R.id.iv_person_image_two:
			index_config = 1;
			selIndex = 2;
			setHeadPhoto(selIndex);
		break;
			
		case R.id.iv_person_image_three:
			index_config = 1;
			selIndex = 3;
			setHeadPhoto(selIndex);
		break;
		
		// Toggles agreedeal and swaps its icon between r3 (agreed) and r4.
		case R.id.iv_agreed:
			if (agreedeal) {
				iv_agreed.setImageResource(R.drawable.r4);
				agreedeal = false;
			} else {
				iv_agreed.setImageResource(R.drawable.r3);
				agreedeal = true;
			}
			break;
		case R.id.tv_deal:
			startWebActivity(R.string.sendorder_deal, SystemConfig.URL_G8);
			break;
		case R.id.btn_submit:
			confirmData();
			break;
		case R.id.tv_login:
			openActivity(LoginActivity.class);
			break;
		case R.id.iv_sender:
			intent = new Intent(this, ContactListActivity.class);
			startActivityForResult(intent, REQUESTCODE_SENDER);
			break;
		case R.id.iv_receiver:
			intent = new Intent(this, ContactListActivity.class);
			startActivityForResult(intent, REQUESTCODE_RECEIVER);
			break;
		// payType follows the radio button clicks; isPaymentTypeSelected sets it again from the
		// group's checked id at submit time.
		case R.id.rb_balance_pay:
			payType = PAY_BY_BALANCE;
			break;
		case R.id.rb_wx_pay:
			payType = PAY_BY_WX_ONLY;
			break;
		case R.id.btn_get_key:
			requestCode();
			break;
			
		// The close icons only set selIndex and ask for confirmation; the slot is cleared in
		// delPhoto's OK handler.
		case R.id.iv_close_one:
			selIndex = 1;
			delPhoto(selIndex);
		break;
		case R.id.iv_close_two:
			selIndex = 2;
			delPhoto(selIndex);
		break;
		case R.id.iv_close_three:
			selIndex = 3;
			delPhoto(selIndex);
		break;
		case R.id.iv_person_image_four:
			index_config = 1;
			selIndex = 4;
			setHeadPhoto(selIndex);
		break;
		case R.id.iv_close_four:
			selIndex = 4;
			delPhoto(selIndex);
		break;
		// The title's back button and the hardware Back key both go through saveToBack, so edits
		// are always returned to the caller.
		case R.id.left_btn:
			saveToBack();
			break;
		case R.id.right_tv:
			startWebActivity(R.string.help_titlte, SystemConfig.URL_G21);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds the dialog that shows the order total, the usable balance and the amount still due.
	 * Confirming with WeChat starts the payment; cancelling opens the order list and closes this
	 * screen, leaving the order unpaid.
	 */
	private PaymentConfirmDialog createWXPaymentConfirmDialog(Context context, 
			final String goodsid, Bundle payAmountInfo) {
		PaymentConfirmDialog.PaymentConfirmListener mButtonClickListener = new PaymentConfirmDialog.PaymentConfirmListener() {
			
			@Override
			public void onConfirm(PaymentConfirmDialog.PaymentType paymentType, double payAmt) {
				// Only the WeChat choice is acted on; any other confirmed type does nothing.
				if (paymentType == PaymentConfirmDialog.PaymentType.WX) {
					//选择微信支付, 开启微信支付流程.
					startWXPayWorkflow(goodsid, payAmt);
				} 
			}
			
			@Override
			public void onCancel() {
				//用户取消支付时, 跳转至我的订单界面.
				showMyOrder();
				finish();
			}
		};
		PaymentConfirmDialog confirmDialog = new PaymentConfirmDialog(this,R.style.rrkddlg_custom,
				mButtonClickListener, PaymentConfirmDialog.PaymentType.WX, payAmountInfo);
		
		return confirmDialog;
	}
	
	/**
	 * Fetches the prepay package for goodsid, then hands it and the amount to processWXPayment.
	 */
	private void startWXPayWorkflow(final String goodsid, final double payAmt) {
		WXPayEntryActivity.PayPackageListener listener = new WXPayEntryActivity.PayPackageListener() {
			@Override
			public void onPayPackageReady(String goodsId,
					PayPackage prePayOrder) {
				processWXPayment(prePayOrder, payAmt);
			}
		};
		WXPayEntryActivity.fetchPayPackage(this, goodsid, listener);
	}
	
	/**
	 * Opens the list of the user's sent orders without closing this screen; callers call finish
	 * themselves.
	 */
	private void showMyOrder() {
		Intent intent1 = new Intent(this, MySendListActivity.class);
		startActivity(intent1);
	}
	
	/**
	 * A null package only shows a toast; otherwise the payment request is sent only if
	 * preConditionCheck passes.
	 */
	private void processWXPayment(PayPackage prePayOrder, double payAmt) {
		if (prePayOrder == null) {
			Toast.makeText(this, "生成预支付订单失败！", Toast.LENGTH_LONG) .show();
		} else {
			if (preConditionCheck(payAmt)) {
				//微信支付启动/重启的情况.
				WXPayEntryActivity.sendPayRequest(this, this, prePayOrder);
			}
		}
	}
	
	/**
	 * 发起微信支付流程前的条件检查: 网络是否畅通/待支付费用大小是否合理/必填信息及协议.
	 */
	private boolean preConditionCheck(double payAmt) {
		// The checks run in order and stop at the first failure, each showing its own message.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			displayMsg("网络不给力");
			return false;
		}
		
		// pays is the undiscounted total, so a zero order (for example allmoney "0" and no extra
		// fee) is refused here.
		if (pays <= 0) {
			displayMsg("支付额度必须大于0元！");
			return false;
		}
		
		// The WeChat amount must lie between 0 and pays: with pays 25, 15 passes while 30 or -1
		// fail.
		if ((payAmt > pays) || (payAmt < 0)) {
			Toast.makeText(this, "微信支付额度异常！", Toast.LENGTH_LONG) .show();
			return false;
		}
		// confirmNotNull is evaluated left to right and stops at the first empty field, so only
		// one message is shown.
		boolean baseCheckPass = confirmNotNull(et_sender, "发货人") 
				&& confirmNotNull(et_sender_telnum, "发货人手机号码")
				&& confirmNotNull(et_receiver, "收货人")
				&& confirmNotNull(et_receiver_telnum, "收货人手机号码");
		if (!baseCheckPass) {
			return false;
		}
		
		if (!agreedeal) {
			displayMsg("请先同意并接受《平台服务使用规则》。");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 删除相片
	 */
	private void delPhoto(final int index) {
		
		// Clearing the slot happens only after the user confirms; the image is reset to bg_photo
		// and the fileList slot set to null, so the photo is no longer uploaded and a later tap
		// opens the camera again.
		createSimpleOkCacelDialog(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView iv = null;
				switch(index){
				case 1:iv = (ImageView) findViewById(R.id.iv_person_image_one);iv_close_one.setVisibility(View.GONE);break;
				case 2:iv = (ImageView) findViewById(R.id.iv_person_image_two);iv_close_two.setVisibility(View.GONE);break;
				case 3:iv = (ImageView) findViewById(R.id.iv_person_image_three);iv_close_three.setVisibility(View.GONE);break;
				case 4:iv = (ImageView) findViewById(R.id.iv_person_image_four);iv_close_four.setVisibility(View.GONE);break;
				}
				fileList[index-1] = null;
				iv.setImageResource(R.drawable.bg_photo);
			}
		}, R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}, R.string.myorder_del_photo, R.string.rrkd_tip).show();
	}
	
	
	/**
	 * 保存当前输入并返回
	 */
	private void saveToBack() {
	   // Copies the current input into entryEx and marks it as edited, so showOrder restores these
	   // values the next time the order is opened here.
	   entryEx.setSendname(et_sender.getText().toString().trim());
	   entryEx.setSendmobile(et_sender_telnum.getText().toString().trim());
	   entryEx.setReceivename(et_receiver.getText().toString().trim());
	   entryEx.setReceivemobile(et_receiver_telnum.getText().toString().trim());
	   entryEx.setPromptcontent(et_derect.getText().toString().trim());
	   entryEx.setPaytypenum(""+payType);
	   entryEx.setServicefee(""+feeSeek.getCurrentProgress());
	   // The seek bar value is stored as both servicefee and addmoney; showOrder reads addmoney to
	   // restore the seek bar and the price.
	   entryEx.setAddmoney(""+feeSeek.getCurrentProgress());
	   entryEx.setEdit(true);
	   
	   Intent result = new Intent();
	   Bundle extras = new Bundle();
	    extras.putSerializable("entryEx", entryEx);
	    result.putExtras(extras);
	    setResult(RESULT_OK, result);
	    finish();
	}
	
	/**
	 * 拍摄货物照片，已有照片时查看大图
	 */
	private void setHeadPhoto(int index) {

		// Each slot always uses the same file name, for example slot 2 uses "temp2.jpg", so a new
		// photo replaces the old file.
		tempfile = pathMag.getFilePath(this,
				PathConfigruationHelper.Module.Activity, "temp"+index+".jpg");
		
		// A slot that already has a file shows the large image instead of taking a new photo.
		if (fileList[index-1]!=null) {
			Intent intent = new Intent(this, ShowBigImg.class);
			intent.putExtra(ShowBigImg.IMAGE_KEY, "temp"+index+".jpg");
			startActivity(intent);
		} else {
			// The camera writes the full-size photo to tempfile; onActivityResult reads it back
			// from there rather than from the returned intent.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempfile)));
			startActivityForResult(intent, PHOTO_PHOTO);
		}
		
	}

	/**
	 * 确认参数
	 */
	private void confirmData() {
		// The agreement is checked first, then the contact fields, then the payment choice. A
		// logged-out user must also enter the verification code, checked against the current login
		// state.
		if (agreedeal) {
			boolean baseCheckPass = confirmNotNull(et_sender, "发货人") 
					&& confirmNotNull(et_sender_telnum, "发货人手机号码")
					&& confirmNotNull(et_receiver, "收货人")
					&& confirmNotNull(et_receiver_telnum, "收货人手机号码");
			if (baseCheckPass && isPaymentTypeSelected()) {
				if (!RrkdApplication.getInstance().isLoggedIn()) {
					if (confirmNotNull(et_key, "验证码")) {
						submit();
					}
				}else{
					submit();
				}
			}
		} else {
			displayMsg("请先同意并接受《平台服务使用规则》。");
		}
	}
	
	/**
	 * Returns true and leaves payType unchanged when the layout has no rg_payment_type group; when
	 * it has one, an unchecked group shows a message and blocks the submit.
	 */
	private boolean isPaymentTypeSelected() {
		boolean result = true;
		RadioGroup payTypeRadioGroup = (RadioGroup) 
				findViewById(R.id.rg_payment_type);
		
		if (payTypeRadioGroup != null) {
			if (payTypeRadioGroup.getCheckedRadioButtonId() != -1) {
				switch (payTypeRadioGroup.getCheckedRadioButtonId()) {
				case R.id.rb_balance_pay:
					payType = PAY_BY_BALANCE;
					break;
				case R.id.rb_wx_pay:
					payType = PAY_BY_WX_ONLY;
					break;
				default:
					payType = PAY_BY_BALANCE;
					break;
				}
				
			} else {
				displayMsg("请选择付款方式！");
				payTypeRadioGroup.requestFocus();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Handles the camera result and the two contact pickers; any result other than RESULT_OK is
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestcode, resultCode, intent);

		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;

		switch (requestcode) {
		
		case PHOTO_PHOTO:
			if (!TextUtils.isEmpty(tempfile)) {
				// The thumbnail is decoded from the file the camera wrote, not from intent data.
				bitmap = Util.makeBitmapThumb(tempfile);
				if (bitmap != null) {
					int tag = -1;
					try {
						// Reads the EXIF orientation and rotates by 90, 180 or 270 degrees; any
						// other value keeps the picture as it is.
						ExifInterface exifi = new ExifInterface(tempfile);
						tag = exifi.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, -1);

						Matrix m = new Matrix();
						if (tag == ExifInterface.ORIENTATION_ROTATE_90) {
							m.preRotate(90);
						} else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
							m.preRotate(180);
						} else if (tag == ExifInterface.ORIENTATION_ROTATE_270) {
							m.preRotate(270);
						}
						// The bitmap is cut to a square of the shorter side from the top-left
						// corner before rotating: a 640x480 thumbnail becomes 480x480.
						int valueWidth = 0;
						if (bitmap.getWidth() < bitmap.getHeight()) {
							valueWidth = bitmap.getWidth();
						} else {
							valueWidth = bitmap.getHeight();
						}
						// If reading EXIF or creating the bitmap throws, the toast is shown and
						// the original thumbnail is used unrotated.
						bitmap = Bitmap.createBitmap(bitmap, 0, 0,
								valueWidth, valueWidth,
								m, true);
					} catch (Exception e) {
						Toast.makeText(ConfirmOrderActivity.this, "手机运行内存不足，请关闭部分软件或清理内存后再操作照相功能...",
								Toast.LENGTH_LONG).show();
					}

					// The processed bitmap overwrites tempfile, so the uploaded file matches what
					// the slot shows; the path is also kept for onSaveInstanceState.
					switch (selIndex) {
					case 1:
						iv_close_one.setVisibility(View.VISIBLE);
						fileList[0] = saveBitmap(bitmap, tempfile);
						imgpath1 = tempfile;
						iv1.setImageBitmap(bitmap);
						break;
					case 2:
						iv_close_two.setVisibility(View.VISIBLE);
						fileList[1] = saveBitmap(bitmap, tempfile);
						imgpath2 = tempfile;
						iv2.setImageBitmap(bitmap);
						break;
					case 3:
						iv_close_three.setVisibility(View.VISIBLE);
						fileList[2] = saveBitmap(bitmap, tempfile);
						imgpath3 = tempfile;
						iv3.setImageBitmap(bitmap);
						break;
					case 4:
						iv_close_four.setVisibility(View.VISIBLE);
						fileList[3] = saveBitmap(bitmap, tempfile);
						imgpath4 = tempfile;
						iv4.setImageBitmap(bitmap);
						break;
					}
				}
			}
			break;
		
		default:
			// The contact pickers return a ContactEntry under "entry"; its number is cleaned by
			// formartTelNum before being stored in both entryEx and the fields.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				ContactEntry entry = (ContactEntry) bundle.get("entry");
				if (requestcode == REQUESTCODE_SENDER) {///发货人
					entryEx.setSendmobile(formartTelNum(entry.getNum()));
					entryEx.setSendname(entry.getName());
					et_sender.setText(entry.getName());
					et_sender_telnum.setText(formartTelNum(entry.getNum()));
				} else if (requestcode == REQUESTCODE_RECEIVER) {///收货人
					entryEx.setReceivemobile(formartTelNum(entry.getNum()));
					entryEx.setReceivename(entry.getName());
					et_receiver.setText(entry.getName());
					et_receiver_telnum.setText(formartTelNum(entry.getNum()));
					
				}

			}
			
			break;
		}

	}

	/**
	 * Removes hyphens and spaces: "010-1234 5678" becomes "01012345678".
	 */
	private String formartTelNum(String telnum) {
		String formatted = telnum.replaceAll("-", "").replaceAll(" ", "");
		return formatted;
	}

	/**
	 * Reads the account balance string; an empty or unparsable balance yields 0.0.
	 */
	private double getmoney() {
		String money = RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount().getBalance();
		double paymoney = 0.0 ;
		try {
			if(TextUtils.isEmpty(money)){
				paymoney =  0.0 ;
			}else{
				paymoney = Double.valueOf(money);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
		return paymoney ;
	}

	/**
	 * Asks for confirmation before deleting the recording. The dialog is built once and reused,
	 * and returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		    if(deleteVoiceDialg==null) {
				deleteVoiceDialg = new Dialog(ConfirmOrderActivity.this, R.style.rrkddlg_custom);
				deleteVoiceDialg.setContentView(R.layout.custom_dialog);
				deleteVoiceDialg.setCanceledOnTouchOutside(false);
				TextView tv = (TextView) deleteVoiceDialg.findViewById(R.id.dialogText);
				TextView title = (TextView) deleteVoiceDialg.findViewById(R.id.dialogTitle);
				title.setText(R.string.rrkd_tip);
				tv.setText(R.string.setting_delete_voice);
				TextView dialogLeftBtn = (TextView) deleteVoiceDialg.findViewById(R.id.dialogLeftBtn);
				TextView dialogRightBtn = (TextView) deleteVoiceDialg.findViewById(R.id.dialogRightBtn);
				dialogRightBtn.setText(R.string.ok);
				dialogLeftBtn.setText(R.string.cancel);
				dialogLeftBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(deleteVoiceDialg != null && deleteVoiceDialg.isShowing()) {
							deleteVoiceDialg.dismiss();
						}
					}
				});
				dialogRightBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(deleteVoiceDialg != null && deleteVoiceDialg.isShowing()) {
							deleteVoiceDialg.dismiss();
							//删除声音文件.
							startDeleteVoice();
						}
					}
				});
		    }
		    deleteVoiceDialg.show();
		return false;
	}

	/**
	 * Deletion is delegated to the recorder, which owns the voice file.
	 */
	protected void startDeleteVoice() {
		if (ib_record != null) {
			ib_record.deleteVoiceFile();
		}
	}

	/**
	 * Requests a verification code for the sender's phone number. The button stays disabled while
	 * the request runs. Success starts the countdown; failure shows the server's message (status
	 * -200) or a network error and enables the button again.
	 */
	private void requestCode() {
		if (NetworkUtils.checkConnection(this)) {
			RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

				public void onStart() {
					btn_get_key.setEnabled(false);
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess200(int statusCode,
						String responseString) {
					// Message 0 falls into the handler's default branch, which starts the
					// countdown.
					handler.sendEmptyMessage(0);
				}

				

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					if(statusCode == -200){
						displayMsg(responseString);
					}else{
						displayMsg(R.string.rrkd_net_bad);
					}
					btn_get_key.setEnabled(true);
					btn_get_key.setText(R.string.regist_check_code);
				}

			};
			JSONObject json = new JSONObject();
			try {
				json.put("mobile", et_sender_telnum.getText().toString().trim());
				RrkdHttpTools.D23_requestGetSendCode(this,bbHttpClient, json, responseHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back is consumed here so the edited order is returned through saveToBack instead of being
	 * discarded.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveToBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called back once WeChat reports success; it shows the same success dialog as a direct
	 * publish.
	 */
	@Override
	public void onPaySuccess(String goodsId) {
		Toast.makeText(this, "微信支付成功！", Toast.LENGTH_LONG).show();
		String msg = "请保持手机畅通，快递员取货时需要拍照，请暂时不要对货物进行包装!";
		publicSuccessProcess(goodsId, msg);
	}

	/**
	 * The pending payment is reset before leaving, and the user is taken to the order list.
	 */
	@Override
	public void onPayError(String goodsId) {
		WXPayEntryActivity.resetPendingPayment();
		Toast.makeText(this, "微信支付失败！", Toast.LENGTH_LONG).show();
		showMyOrder();
		finish();
	}

	/**
	 * A cancelled payment is handled like a failed one: pending state reset, order list opened,
	 * screen closed.
	 */
	@Override
	public void onPayCancel(String goodsId) {
		Toast.makeText(this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
		WXPayEntryActivity.resetPendingPayment();
		showMyOrder();
		finish();
	}
	
}
