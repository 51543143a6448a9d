/*
 * Shows the detail of one nearby purchase request and lets the user accept it. On create, the
 * activity reads the request id from the launching intent, posts it to the server, parses the
 * reply into a BuyEntry and fills the fee, address, goods, voice-note and button views from it.
 * When the request is not already taken, the accept button stays locked behind a one-second
 * countdown driven by a Handler and submitBlocker. Pressing the button requires the terms
 * checkbox, then a confirmation dialog, then a second request whose "state" field picks a success,
 * low-balance or not-a-courier dialog.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.utils.RrkdHttpTools;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.text.DecimalFormat;

public class NearByMmpShoppingDetail extends SimpleActivity implements
		OnClickListener {
	/**
	 * Formats money to exactly two decimals, so 6.5 becomes "6.50".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	private static final String TAG = NearByMmpShoppingDetail.class.getSimpleName();

	private TextView shop_fee_time;
	private TextView shop_fee;
	private TextView shop_fee_mmp_money;
	private TextView shop_fee_type;
	private TextView address_item_from_info;
	private TextView address_item_to_info;
	private TextView nearby_express_good_name_info;
	private TextView nearby_express_good_value_info;
	private TextView nearby_express_good_count_info;
	private CheckBox checkBox_accept;
	private TextView textView_clause;

	private LayoutInflater inflater;
	private View myshop_detail_import_item;
	private FrameLayout myshop_detial_import_info_can;
	private View nearby_detail_money_tip_item;

	private TextView button_left_one;
	private View btm_can;
	private View scrollView_can;
	private PlayerButton palyer;
	private TextView import_tip_item_info;
	private View nearby_detail_check_item;
	private Dialog submitDialog;
	/**
	 * Replaced by the intent extra in getDataFromIntent, and sent again as "buyid" by submit.
	 */
	private String goodId = "0";
	/**
	 * Seconds left before the accept button becomes clickable; displayButtonInfo overwrites it
	 * with the server countdown, and blockSubmit lowers it by one on each run.
	 */
	private int blockerProgress = 0;
	private Handler handler = new Handler();
	/**
	 * Set only by a successful detail response; preSubmit reads its handling fee.
	 */
	private BuyEntry myBuy;
	private String yourPonenum;
	/**
	 * Reposted by blockSubmit every second while the countdown is above zero; onDestroy removes it
	 * from handler.
	 */
	private Runnable submitBlocker = new Runnable() {
		public void run() {
			blockSubmit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_mmp_shop_detial);
		Logger.i(TAG,"onCreate----------");
		inflater = LayoutInflater.from(this);
		setTitleInfo(R.string.nearby_shop_detial_title);
		findViewById(R.id.left_btn).setOnClickListener(this);
		initAllview();
		// Any countdown from the detail response replaces this value before blockSubmit reads it.
		blockerProgress = 5;
		getDataFromIntent();
		// displayImportInfo clears and fills this container, so it must be set before a detail
		// response is shown.
		myshop_detial_import_info_can = (FrameLayout) findViewById(R.id.myshop_detial_import_info_can);
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void onResume() {
		// The player exists only after displayImportInfo has inflated a voice item, hence the null
		// checks here and in onPause.
		if (palyer != null) {
			palyer.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (palyer != null) {
			palyer.onPause();
		}
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit slides down, the reverse of the slide-up used on
		// entry.
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void initAllview() {
		nearby_detail_money_tip_item = findViewById(R.id.nearby_detail_money_tip_item);
		btm_can = findViewById(R.id.btm_can);
		// The view is cast to Button but stored as a TextView; only TextView methods are used on
		// it.
		button_left_one = (Button) findViewById(R.id.button_left_one);
		button_left_one.setOnClickListener(this);
		scrollView_can = findViewById(R.id.scrollView_can);
		shop_fee_time = (TextView) findViewById(R.id.shop_fee_time);
		shop_fee = (TextView) findViewById(R.id.shop_fee);
		shop_fee_mmp_money = (TextView) findViewById(R.id.shop_fee_mmp_money);
		shop_fee_type = (TextView) findViewById(R.id.shop_fee_type);
		address_item_from_info = (TextView) findViewById(R.id.address_item_from_info);
		findViewById(R.id.address_item_from).setVisibility(View.GONE);
		address_item_to_info = (TextView) findViewById(R.id.address_item_to_info);
		nearby_express_good_name_info = (TextView) findViewById(R.id.nearby_express_good_name_info);
		nearby_express_good_value_info = (TextView) findViewById(R.id.nearby_express_good_value_info);
		nearby_express_good_count_info = (TextView) findViewById(R.id.nearby_express_good_count_info);
		checkBox_accept = (CheckBox) findViewById(R.id.checkBox_accept);
		textView_clause = (TextView) findViewById(R.id.textView_clause);
		textView_clause.setOnClickListener(this);
		nearby_detail_check_item = findViewById(R.id.nearby_detail_check_item);
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		// The local variable shadows the field; if the extra is absent, both it and the field
		// become null.
		String goodId = intent.getStringExtra("extral_id");
		this.goodId = goodId;
		laodData(goodId);
	}

	/**
	 * Posts {"buyid": id}. A successful reply is parsed into a BuyEntry, whose contact phone and
	 * whole entry are kept for the phone dialog and preSubmit before the views are updated. Any
	 * parse or display exception is swallowed, leaving the screen unfilled. Failures go to
	 * dispFailMsg.
	 */
	private void laodData(String buyid) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onSuccess200(int statusCode, String responseBody) {
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseBody);
					BuyEntry tmp = BuyEntry.parseBuyDetailsFromJSONObject(json);
					yourPonenum = tmp.getContactphone();
					myBuy = tmp;
					updataUI(tmp);
				} catch (Exception e) {

				}
			}

			@Override
			public void onResponseProgress(int cureentbytes, int totalBytes) {

			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				dispFailMsg(statusCode, error_msg);

			}
		};

		try {
			JSONObject json = new JSONObject();
			json.put("buyid", buyid);
			RrkdHttpTools.H7_requestNearbyMyshop(this, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start and end addresses join province, city, county and street with no separators. isgrab
	 * decides both the button state and whether the terms checkbox is shown.
	 */
	protected void updataUI(BuyEntry tmp) {
		displayFeeinfo(tmp.getIsactivty(), tmp.getInsertdate(),
				tmp.getFreight(), tmp.getPaytype(), tmp.getPrefermoney());
		displayImportInfo(tmp.getVoiceurl(), tmp.getVoicetime(),
				tmp.getOther());

		StringBuilder sbStart = new StringBuilder();
		sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycity())
				.append(tmp.getBuycounty()).append(tmp.getBuyaddress());

		StringBuilder sbEnd = new StringBuilder();
		sbEnd.append(tmp.getProvince()).append(tmp.getCity())
				.append(tmp.getCounty()).append(tmp.getAddress());
		displayAddress(sbStart.toString(), sbEnd.toString());
		displayShopInfo(tmp.getTitle(), tmp.getPrice(), tmp.getAgentcount());
		displayButtonInfo(tmp.getState(), tmp.getCountdown(), tmp.getIsgrab());
		displayAgreementInfo(tmp.getIsgrab());
		displayDetailMoneyTip(tmp.getHandlingfee());
	}

	/**
	 * Empty fee: tip hidden. "2.5": shown. "0" or a negative: hidden. A value that will not parse,
	 * such as "abc", falls into the catch and leaves the tip shown.
	 */
	private void displayDetailMoneyTip(String servicefee) {
		if (TextUtils.isEmpty(servicefee)) {
			nearby_detail_money_tip_item.setVisibility(View.INVISIBLE);
		} else {
			try {
				double fee = Double.valueOf(servicefee.trim());
				if (fee <= 0) {
					nearby_detail_money_tip_item.setVisibility(View.INVISIBLE);
				} else {
					nearby_detail_money_tip_item.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				nearby_detail_money_tip_item.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The terms checkbox row only matters while the request can still be accepted, so it is
	 * removed once isMyBuy is true.
	 */
	private void displayAgreementInfo(boolean isMyBuy) {
		if (!isMyBuy) {
			nearby_detail_check_item.setVisibility(View.VISIBLE);
		} else {
			nearby_detail_check_item.setVisibility(View.GONE);
		}
	}

	private void displayButtonInfo(int state, int countdown, boolean isMyBuy) {
		button_left_one.setVisibility(View.VISIBLE);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up);
		button_left_one.startAnimation(loadAnimation);
		// Starts the countdown at once. A countdown of 0 or less makes the button clickable on
		// this first call.
		if (!isMyBuy) {
			blockerProgress = countdown;
			blockSubmit();
		} else {
			// An already taken request gets a disabled button that no countdown will re-enable.
			button_left_one.setEnabled(false);
			button_left_one
					.setTextColor(getResources()
							.getColorStateList(
									R.color.nearby_submit_font_color_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText("订单已被接收");
		}
	}

	/**
	 * Each run shows the remaining seconds and schedules the next run one second later, then
	 * decrements. With a countdown of 2 the button reads "2秒后可接", then "1秒后可接"; on the third run
	 * the value is 0, so the button turns gray, becomes clickable with "我来代购", and no further run
	 * is posted.
	 */
	private void blockSubmit() {
		String timeStr = String.format("%1d mmp ", blockerProgress);
		Logger.i(TAG, timeStr);
		boolean ongoing = (blockerProgress > 0) ? true : false;
		if (ongoing) {
			// setClickable, not setEnabled, is used, so the locked button keeps its enabled look
			// from the selector.
			button_left_one.setClickable(false);
			button_left_one
					.setTextColor(getResources()
							.getColorStateList(
									R.color.nearby_submit_font_color_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText("" + blockerProgress + "秒后可接");
			handler.postDelayed(submitBlocker, 1000);
		} else {
			button_left_one.setClickable(true);
			button_left_one
					.setTextColor(getResources()
							.getColorStateList(
									R.color.nearby_submit_font_color_gray_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_gray_selector);
			button_left_one.setText("我来代购");
		}
		blockerProgress--;
	}

	protected void displayShopInfo(String name, String price, String agentcount) {
		nearby_express_good_name_info.setText(name);
		nearby_express_good_value_info.setText("￥" + price);
		nearby_express_good_count_info.setText(agentcount);
	}

	protected void displayAddress(String startAddr, String endAddr) {
		if (TextUtils.isEmpty(startAddr)) {
			address_item_from_info.setText("无要求");
		} else {
			address_item_from_info.setText(startAddr);
		}
		address_item_to_info.setText(endAddr);
	}

	private void displayFeeinfo(int isactivty, String insertdate,
			String freight, String paytype, String prefermoney) {
		shop_fee_time.setText(insertdate);
		shop_fee.setText("￥" + freight);
		shop_fee_type.setText(paytype);
		shop_fee_type.setVisibility(View.VISIBLE);
		// With freight "10" and prefermoney "3.5", info becomes "6.50", which is shown only when
		// isactivty is 1.
		double mmp = getDouble(prefermoney);
		double mmp_mmp = getDouble(freight);
		String info = df.format(mmp_mmp - mmp);

		shop_fee.setText("￥" + freight);
		// isactivty 0 hides the discounted price. 1 shows freight minus prefermoney. Any other
		// value leaves that view as it was.
		if (isactivty == 0) {
			shop_fee_mmp_money.setVisibility(View.GONE);
			shop_fee_mmp_money.setText("￥" + freight);
		} else if (isactivty == 1) {
			shop_fee_mmp_money.setVisibility(View.VISIBLE);
			shop_fee_mmp_money.setText("￥" + info);
		}
	}

	private void displayImportInfo(String voiceUrl, String voiceTime,
			String custom) {
		// Cleared first so a repeated update does not stack items. When both voice URL and text
		// are empty, the section stays empty.
		myshop_detial_import_info_can.removeAllViews();
		if (!(TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(custom))) {
			myshop_detail_import_item = inflater.inflate(
					R.layout.myshop_detail_import_item, null);
			TextView myshop_import_tip = (TextView) myshop_detail_import_item
					.findViewById(R.id.import_info_tip);
			myshop_import_tip.setText("购买要求：");
			// The item is added before the activity-wide findViewById for the player, which can
			// only find the button once the item is in the view tree.
			myshop_detial_import_info_can.addView(myshop_detail_import_item);
			import_tip_item_info = (TextView) myshop_detail_import_item
					.findViewById(R.id.import_tip_item_info);
			View myshop_import_line1 = myshop_detail_import_item
					.findViewById(R.id.myshop_import_line1);
			View myshop_import_line2 = myshop_detail_import_item
					.findViewById(R.id.myshop_import_line2);
			palyer = (PlayerButton) findViewById(R.id.player);
			if (palyer != null) {
				palyer.setOnClickListener(this);
			}

			// Voice only hides the text and the second divider. Voice with text shows both. Text
			// only hides the player and the first divider.
			if (!TextUtils.isEmpty(voiceUrl) && TextUtils.isEmpty(custom)) {
				// voice only
				import_tip_item_info.setVisibility(View.GONE);
				myshop_import_line2.setVisibility(View.GONE);
				myshop_detail_import_item.setVisibility(View.VISIBLE);
				palyer.setVoicUrl(voiceUrl, voiceTime);
			} else if (!TextUtils.isEmpty(voiceUrl)
					&& !TextUtils.isEmpty(custom)) {
				import_tip_item_info.setText(custom);
				palyer.setVoicUrl(voiceUrl, voiceTime);
				myshop_detail_import_item.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(custom)) {
				palyer.setVisibility(View.GONE);
				import_tip_item_info.setText(custom);
				myshop_import_line1.setVisibility(View.GONE);
				myshop_detail_import_item.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// The countdown clears clickability until it ends, so this branch fires only after
		// blockSubmit has unlocked the button.
		case R.id.button_left_one:
			preSubmit();
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.player: {
			if (palyer != null) {
				palyer.playOrDownload(null);
			}
			break;
		}
		case R.id.textView_clause:
			// Opens the service terms page in a web screen.
			startWebActivity(R.string.clause_1,SystemConfig.URL_G4);
			break;
		default:
			break;
		}
	}

    private void preSubmit() {
        // Without the accepted terms, only a message is shown and no dialog opens.
        if(!checkBox_accept.isChecked()){
            displayMsg("同意《注册服务条款》才能接单!");
        }else{
            // Reads from myBuy, which a successful detail load sets.
            String mmpfee = myBuy.getHandlingfee();
            double mmpfeeDouble = 0;
            if(TextUtils.isEmpty(mmpfee)){
            }else{
                // A non-numeric fee leaves mmpfeeDouble at 0, which gives the plain question.
                try {
                    mmpfeeDouble = Double.valueOf(mmpfee);
                } catch (NumberFormatException e) {
                    mmpfeeDouble = 0;
                }
            }
            String string;
            // A zero, negative, empty or unparsable fee asks the plain question. A fee of "3" puts
            // the original string "3" into the resource text.
            if(mmpfeeDouble<=0){
                string = "是否接单？";
            }else{
                string = String.format(
                        getResources().getString(R.string.nearby_shop_dlg_content),mmpfee
                        );
            }

            // Only the continue button sends the accept request; the drop button just records the
            // click.
            submitDialog = createSimpleOkCacelDialog(
                    R.string.nearby_continue,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            submit();
                        }
                    }, R.string.nearby_drop, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                        }
                    }, string, 0

            );
            submitDialog.show();
        }

    }

	/**
	 * Posts {"buyid": goodId} to accept the request. A progress dialog is shown on start unless
	 * the activity is finishing and dismissed on finish. The reply's "state" is passed to
	 * updateDialogbyMyshopState.
	 */
	private void submit() {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (isFinishing())
					return;
				if (progressDialog != null) {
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
			public void onSuccess200(int statusCode, String responseBody) {
				// The return value is not used.
				RrkdApplication.getInstance().getC9();
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseBody);
					// A reply without "state" counts as 0, the success path. {"state":1} leads to
					// the low-balance dialog.
					int state = json.optInt("state", 0);
					updateDialogbyMyshopState(state);
				} catch (Exception e) {

				}
			}

			@Override
			public void onResponseProgress(int cureentbytes, int totalBytes) {

			}

			@Override
			public void onFailure(int statusCode, String errorMsg) {
				dispFailMsg(statusCode, errorMsg);
			}
		};
		try {
			JSONObject json = new JSONObject();
			json.put("buyid", goodId);
			RrkdHttpTools.H9_requestNearbyMyshopAccept(this, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {

		}
	}

	/**
	 * 联系电话对话框
	 */
	protected void dispPhoneDialog() {

		Dialog dlg = this.createSimpleOkDialog(R.string.mmp40,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// The dialog is only acted on when the detail reply gave a phone number;
						// the activity then calls finishDelay with 1000.
						if (!TextUtils.isEmpty(yourPonenum)) {
							phoneMmp(yourPonenum);
							finishDelay(1000);
						}
					}
				}, R.string.mmp42, R.string.mmp41);
		dlg.show();
	}

	/**
	 * 根据mmp状态显示 dialog
	 * 
	 * @param state
	 *            0-订单抢接收成功；1-余额不足；2-当前不是快递员；
	 */
	protected void updateDialogbyMyshopState(int state) {
		switch (state) {
		case 0:
			// On success the button is locked first. The phone dialog follows, and the terms row
			// is hidden as for a request already taken.
			updataButtonAfterResp(state);
			dispPhoneDialog();
			displayAgreementInfo(true);
			break;
		case 1:
			showPoorDialog();
			break;
		case 2:
			showNotExpresserDialog();
			break;
		default:
			// Unknown states are ignored silently.
			break;
		}
	}

	/**
	 * Only state 0 changes the button. It is disabled, not just made unclickable, so it stays
	 * inactive whatever the countdown does later.
	 */
	private void updataButtonAfterResp(int state) {
		if (state == 0) {
			button_left_one.setEnabled(false);
			button_left_one
					.setTextColor(getResources()
							.getColorStateList(
									R.color.nearby_submit_font_color_selector));
			button_left_one
					.setBackgroundResource(R.drawable.common_btn_rect_selector);
			button_left_one.setText("接单成功");
		}
	}

	/**
	 * The confirm button opens the courier application screen; the other button only closes the
	 * dialog.
	 */
	private void showNotExpresserDialog() {
		Dialog dlg = this.createSimpleOkCacelDialog(
				R.string.nearby_shop_expresser_dlg_right,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// 跳转代购资质申请。。。
						Intent intent = new Intent(NearByMmpShoppingDetail.this,
								ApplyCourierActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_expresser_dlg_left,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);

					}
				}, R.string.nearby_shop_expresser_dlg_content, 0);
		dlg.show();
	}

	/**
	 * The confirm button opens the payment screen so the user can top up; the other button only
	 * closes the dialog.
	 */
	private void showPoorDialog() {
		Dialog dlg = this.createSimpleOkCacelDialog(
				R.string.nearby_shop_poor_dlg_right, new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent(NearByMmpShoppingDetail.this,
								RrkdPayActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_poor_dlg_left, new OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
					}
				}, R.string.nearby_shop_poor_dlg_content, 0);
		dlg.show();
	}

	@Override
	protected void onDestroy() {

		// Stops a running countdown so blockSubmit does not touch the button after the activity is
		// destroyed.
		handler.removeCallbacks(submitBlocker);
		super.onDestroy();
	}

}
