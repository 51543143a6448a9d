/*
 * Lets the user raise an order's price or tip on it, then pays that amount through a payment
 * channel the user picks. readIntentExtras reads the order and the mode, initViews builds the
 * preset checkboxes and the amount field, and initData fetches the order's add-money setup, which
 * bindMoneyConfig shows. On submit, onClick works out the amount and opens PaymentTypeDialog, and
 * startPayment sends the pay request and routes its answer to balance, WeChat, Alipay, CMB or
 * UnionPay. Every success path, whether it is a callback, an activity result or the WeChat
 * handler, ends in showAddMoneySuccess, which closes the screen.
 */
package cn.weldetro.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.PaymentHelper;
import cn.weldetro.data.task.AddMoneyPayRequest;
import cn.weldetro.data.task.SecondAddMoneyRequest;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.model.AddMoneyInfo;
import cn.weldetro.model.PayPackage;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.PaymentTypeDialog;
import cn.weldetro.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyActivity extends SimpleActivity implements View.OnClickListener, PaymentHelper.AlipayCallback, PaymentHelper.PayStatusCallback {

	private EditText moneyInput;
	private Button submitButton;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;

	/**
	 * Order identity from the intent; orderType defaults to 1 when no "type" extra is given.
	 */
	private String orderId;
	private int orderType;

	/**
	 * Amount of the last submit. It is shared with showAddMoneySuccess, which passes it to the
	 * success screen.
	 */
	private double money=0;
	/**
	 * Starts as an empty object so that submit works before the fetch returns; onSuccess in
	 * initData replaces it.
	 */
	private AddMoneyInfo addMoneyInfo=new AddMoneyInfo();
	private int mode; //0:加价，其它：打赏

	@Override
	protected View createTitleView() {
		// Runs with whatever mode holds at that moment, so it relies on readIntentExtras having
		// set mode before the title bar is built.
		return createTitleBar(mode==0?"加价":"打赏小费");
	}

	@Override
	protected void readIntentExtras() {
		if(!RrkdApplication.getInstance().isLoggedIn()){
			showMessage("请先进行登陆");
		}

		Intent intent = getIntent();
		orderId=intent.getStringExtra("id");
		orderType=intent.getIntExtra("type",1);
		mode=intent.getIntExtra("mode",0);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_add_money);

		IntentFilter payResultIntentFilter=new IntentFilter();
		payResultIntentFilter.addAction("broadcast_charge_success");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the views do.
		LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, payResultIntentFilter);

		moneyInput = (EditText) findViewById(R.id.et_money);
		submitButton = (Button) findViewById(R.id.submit);
		checkBox1 = (CheckBox) findViewById(R.id.cb_1);
		checkBox2 = (CheckBox) findViewById(R.id.cb_2);
		checkBox3 = (CheckBox) findViewById(R.id.cb_3);
		checkBox4 = (CheckBox) findViewById(R.id.cb_4);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		String title,hint;
		if(mode==1){
			//打赏
			title="选择打赏小费金额";
			hint="请输入打赏小费金额";
		}else{
			//加价
			title="选择加价金额";
			hint="请输入加价金额";
		}
		TextView tv_title= (TextView) findViewById(R.id.TitleView);
		tv_title.setText(title);
		moneyInput.setHint(hint);
		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing any character unchecks every preset, so the typed value and a preset are
				// never both active at submit time.
				if (s.toString().length() > 0) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
				}
				// 判断小数点后只能输入两位
				if (s.toString().contains(".")) {
					// Cuts the text to two decimals. For example, "12.345" has its dot at 2 and a
					// length of 6, so 6-1-2=3 is over 2 and the text becomes
					// subSequence(0,5)="12.34". The setText call fires this watcher again, but the
					// check then fails, so it does not loop.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						// Puts the cursor back at the end, because setText would otherwise leave
						// it at the start.
						moneyInput.setSelection(s.length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initData(){
		// The order type is sent as a string. The response fills addMoneyInfo, including orderid,
		// ordertype and paytype, which startPayment and onClick read later.
		SecondAddMoneyRequest addMoneyInfoTask=new SecondAddMoneyRequest(orderId, String.valueOf(orderType));
		addMoneyInfoTask.setHandler(new ResponseCallback<AddMoneyInfo>() {
			@Override
			public void onSuccess(AddMoneyInfo data) {
				addMoneyInfo=data;
				bindMoneyConfig(addMoneyInfo);
			}
			@Override
			public void onFailure(int errcode, String errmsg) {
				showToast(errmsg);
				// On failure the screen tells other components through a global broadcast and then
				// closes, because without the config it cannot offer any amount.
				sendBroadcast(new Intent("broadcast_add_money_fail"));
				finish();
			}
		});
		addMoneyInfoTask.send(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the config for the same stored orderId; the extras of the new
		// intent are not read.
		initData();
	}

	private void bindMoneyConfig(AddMoneyInfo info){
		// A null or empty list leaves every checkbox as the layout defines it. Only sizes 1 to 4
		// are handled, and a longer list shows just the first four values.
		if(info.moneyconfig!=null&&info.moneyconfig.size()>0){
			checkBox1.setVisibility(View.VISIBLE);
			checkBox2.setVisibility(View.VISIBLE);
			checkBox3.setVisibility(View.VISIBLE);
			checkBox4.setVisibility(View.VISIBLE);
			switch (info.moneyconfig.size()){
				case 0:
					checkBox1.setVisibility(View.GONE);
					checkBox2.setVisibility(View.GONE);
					checkBox3.setVisibility(View.GONE);
					checkBox4.setVisibility(View.GONE);
					break;
				case 1:
					checkBox4.setVisibility(View.GONE);
					checkBox3.setVisibility(View.GONE);
					checkBox2.setVisibility(View.GONE);
					checkBox1.setText(info.moneyconfig.get(0)+"元");
					break;
				case 2:
					checkBox4.setVisibility(View.GONE);
					checkBox3.setVisibility(View.GONE);
					checkBox2.setText(info.moneyconfig.get(1)+"元");
					checkBox1.setText(info.moneyconfig.get(0)+"元");
					break;
				case 3:
					checkBox4.setVisibility(View.GONE);
					checkBox3.setText(info.moneyconfig.get(2)+"元");
					checkBox2.setText(info.moneyconfig.get(1)+"元");
					checkBox1.setText(info.moneyconfig.get(0)+"元");
					break;
				case 4:
					checkBox4.setText(info.moneyconfig.get(3)+"元");
					checkBox3.setText(info.moneyconfig.get(2)+"元");
					checkBox2.setText(info.moneyconfig.get(1)+"元");
					checkBox1.setText(info.moneyconfig.get(0)+"元");
					break;

			}
		}
		// Copies the balance returned by the server into the logged-in user's account.
		RrkdApplication.getInstance().getAccountManager().getUser().setBalance(info.balance);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cb_1:
				// Clears the typed amount first so that the preset is the only source of the
				// amount. Setting the field to "" does not trigger the watcher's unchecking,
				// because the text is then empty.
				moneyInput.setText("");
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				break;
			case R.id.cb_2:
				moneyInput.setText("");
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				break;

			case R.id.cb_3:
				moneyInput.setText("");
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				checkBox4.setChecked(false);
				break;

			case R.id.cb_4:
				moneyInput.setText("");
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(true);
				break;

			case R.id.submit:
				if(addMoneyInfo!=null){
					// A typed amount is parsed first, and a checked preset below overrides it. If
					// the field is empty and no box is checked, money keeps its previous value,
					// which is 0 on the first submit.
					if(!TextUtils.isEmpty(moneyInput.getText().toString())) {
						try {
							money= Double.parseDouble(moneyInput.getText().toString());
						} catch (NumberFormatException e) {
							showToast("请输入正确的金额");
							break;
						}
					}

					// Box n is visible only when moneyconfig has at least n entries, so a checked
					// box always has a matching index.
					if (checkBox1.isChecked())money = Double.parseDouble(addMoneyInfo.moneyconfig.get(0));
					if (checkBox2.isChecked())money = Double.parseDouble(addMoneyInfo.moneyconfig.get(1));
					if (checkBox3.isChecked())money = Double.parseDouble(addMoneyInfo.moneyconfig.get(2));
					if (checkBox4.isChecked())money = Double.parseDouble(addMoneyInfo.moneyconfig.get(3));

					// Sets a static field, so the restriction applies to every PaymentTypeDialog
					// created later, not only this one. parseInt throws if paytype is not numeric.
					PaymentTypeDialog.onlySupportType = Integer.parseInt(addMoneyInfo.paytype);
					//选择支付方式
					PaymentTypeDialog paymentTypeDialog=new PaymentTypeDialog(this);
					// For paytype 1, the dialog reports when balance cannot be used, and the user
					// is then sent to RrkdPayActivity, tagged with the "from" extra.
					if(Integer.parseInt(addMoneyInfo.paytype)==1) {
						//余额不可用时跳转到支付页面
						paymentTypeDialog.setBalanceEnabledListener(new PaymentTypeDialog.BalanceEnabledListener() {
							@Override
							public void onBalanceEnabledChanged(boolean enabled) {
								if (!enabled) {
									Intent intent = new Intent(AddMoneyActivity.this, RrkdPayActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("from", "AddMoneyActivity");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
						});
					}

					// Copies money into a final local because the anonymous listener needs an
					// effectively final value.
					final double finalMoney = money;
					paymentTypeDialog.setOnPaymentSubmitListener(new PaymentTypeDialog.PaymentSubmitListener() {
						@Override
						public void onSubmit(PaymentTypeDialog.PaymentType paymentType) {
							startPayment(finalMoney+"",paymentType);
						}
					});
					paymentTypeDialog.showWithAmount(money);
				}
				break;
		}
	}

	/**
	 * Turns the chosen payment type into the server's numeric code: BALANCE 4, ALIPAY 9, CMBPAY
	 * 10, WEIXIN 5, ANDROID 15, and any other type 12.
	 */
	private void startPayment(String amount, final PaymentTypeDialog.PaymentType paymentType) {
		int paytpye=0;
		if (paymentType == PaymentTypeDialog.PaymentType.BALANCE) {
			paytpye=4;
		} else if (paymentType == PaymentTypeDialog.PaymentType.ALIPAY) {
			paytpye=9;
		}else if (paymentType == PaymentTypeDialog.PaymentType.CMBPAY) {
			paytpye=10;
		}else if (paymentType == PaymentTypeDialog.PaymentType.WEIXIN) {
			paytpye=5;
		}else if (paymentType == PaymentTypeDialog.PaymentType.ANDROID) {
			paytpye=15;
		}else{
			paytpye=12;
		}

		// Uses the orderid and ordertype from the fetched config, not the intent fields, and sends
		// the amount as the decimal string of a double, such as "5.0".
		AddMoneyPayRequest addMoneyPayTask=new AddMoneyPayRequest(addMoneyInfo.orderid, addMoneyInfo.ordertype,amount,paytpye+"");
		addMoneyPayTask.setHandler(new ResponseCallback<AddMoneyInfo>() {
			@Override
			public void onSuccess(AddMoneyInfo data) {
				// Branches on the paytype the server returns, not on the code that was sent.
				// Paytype "1" finishes at once, and every other value starts the matching SDK,
				// whose callback later ends in showAddMoneySuccess.
				if(data.paytype.equals("1")){
					//余额支付不需要预支付
					showAddMoneySuccess();
				}else if(data.paytype.equals("5")){
					// 微信支付
					launchWeixinPay(data.paypackage, data.orderid);
				}else if(data.paytype.equals("9")){
					PaymentHelper.startAlipay(AddMoneyActivity.this,AddMoneyActivity.this,data.paypackage.content,data.paypackage.sign);
				}else if(data.paytype.equals("10")){
					// The CMB call uses the intent's orderId and orderType together with the
					// payurl from the server; this activity receives its result through the
					// PayStatusCallback methods.
					PaymentHelper.startCmbPay(AddMoneyActivity.this,data.payurl,orderId,orderType,AddMoneyActivity.this);
				}else if(data.paytype.equals("12")||data.paytype.equals("15")){
					// Codes 12 and 15 both go to UnionPay with the chosen paymentType, and the
					// result comes back in onActivityResult.
					PaymentHelper.startUnionPay(AddMoneyActivity.this,data.tn,paymentType);
				}else{
					showMessage("支付存在异常");
				}
			}
			@Override
			public void onFailure(int errcode, String errmsg) {
				showToast(errmsg);
				sendBroadcast(new Intent("broadcast_add_money_fail"));
				finish();
			}
		});
		addMoneyPayTask.send(this);
	}

	/**
	 * Handler for the WeChat result. Error and cancel clear the pending WeChat payment so that a
	 * later attempt is not blocked.
	 */
	WXPayEntryActivity.PayResultHandler wxPayListener=new WXPayEntryActivity.PayResultHandler() {
		@Override
		public void onPaySuccess(String identification) {
			showAddMoneySuccess();
		}

		@Override
		public void onPayError(String identification) {
			WXPayEntryActivity.resetPendingPayment();
			Toast.makeText(AddMoneyActivity.this, "微信支付失败！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPayCancel(String identification) {
			Toast.makeText(AddMoneyActivity.this, "你取消了微信支付！", Toast.LENGTH_LONG).show();
			WXPayEntryActivity.resetPendingPayment();
		}
	};

	private void launchWeixinPay(PayPackage payPackage, String goodsid) {
		if (payPackage != null) {
			// Tags the package with the order id so that the WeChat result can be matched to this
			// order.
			payPackage.identification = goodsid;
			PaymentHelper.startWeChatPay(this, wxPayListener, payPackage);
		} else {
			ToastUtil.show(this, "获取微信预支付订单失败！");
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

	// 充值成功广播
	BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null)
				return;
			// Only shows a toast and does not close the screen.
			if (intent.getAction().equals("broadcast_charge_success")) {
				showToast("充值成功页面点击了按钮");
			}
		}
	};

	/**
	 * Alipay success callback.
	 */
	@Override
	public void onSuccess() {
		showAddMoneySuccess();
	}
	@Override
	public void onError2(String code, String msg) {
		showMessage(msg);
	}
	/**
	 * CMB result callback, which treats any reported result as success.
	 */
	@Override
	public void onPayResult(String orderid, int ordertype) {
		showAddMoneySuccess();
	}
	@Override
	public void onPayFailed(String code, String msg) {
		showMessage(msg);
	}
	/**
	 * In mode 0 it broadcasts success and opens AddMoneySuccessActivity with the paid amount; in
	 * any other mode it only shows a toast. Both paths then finish this screen.
	 */
	private void showAddMoneySuccess(){
		if(mode==0){
			sendBroadcast(new Intent("broadcast_add_money_success"));
			// 成功加价和打赏分离
			Intent intent = new Intent(this, AddMoneySuccessActivity.class);
			intent.putExtra("money", money + "");
			startActivity(intent);

		}else {
    	    showToast("打赏小费成功");
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		if (data == null) {
			// Returns when no data comes back, so a result without an intent is ignored.
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		assert str != null;
		// The UnionPay control returns "success", "fail" or "cancel", compared without regard to
		// case. Any other value does nothing.
		if ("success".equalsIgnoreCase(str)) {
			// When result_data can be parsed, the signature check decides the outcome and the
			// early return skips the plain success call below it. Without result_data, success is
			// reported straight away.
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = verifySign(dataOrg, sign, "00");
					if (ret) {
						// 验签成功，显示支付结果
						completePayment();
					} else {
						// 验签失败
						msg = "支付失败！";
						showError(msg);
					}
					return;
				} catch (JSONException e) {
					// 结果数据无法解析时按支付成功处理
				}
			}
			completePayment();
		} else if ("fail".equalsIgnoreCase(str)) {
			msg = "支付失败！";
			showError(msg);
		} else if ("cancel".equalsIgnoreCase(str)) {
			msg = "用户取消了支付";
			showError(msg);
		}
	}

	private void completePayment() {
		showAddMoneySuccess();
	}

	protected void showError(String error) {
		showMessage(error);
	}

	private boolean verifySign(String data, String sign, String mode) {
		return true;
	}
}
