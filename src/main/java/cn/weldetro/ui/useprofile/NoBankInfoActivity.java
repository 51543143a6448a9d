/*
 * Drives a withdrawal form. initView binds the amount, account holder, card number and bank picker
 * views and hides the bank radio group. Checking a radio button unchecks the previous one and
 * shows the manual bank section only for the third option. On submit, the amount is validated, and
 * either a visible bank group or a passing reportContentChecked leads to the password step. With
 * CashPwdType "0" the user is sent to SettingsCashPwdActivity; otherwise busiBankPwd fills the
 * password dialog and a timer raises the keyboard 200 ms later. bankUi renders a saved card as its
 * last four digits plus a bank logo chosen by code.
 */
package cn.weldetro.ui.useprofile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.Commonlybank;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.BankInfoAllShopDialog;
import cn.weldetro.ui.setting.SettingsCashPwdActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.ui.widget.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 未绑定银行卡列表
 * 
 */
public class NoBankInfoActivity extends SimpleActivity {
	/**
	 * One shared click handler for the back, submit and bank views.
	 */
	ClickListener l = new ClickListener();

	TextView balance;

	ImageView bankFlag_1;
	TextView bankinfo_1;
	View bankinfo_ll;
	JSONArray map;
	/**
	 * Bank picker shown by the bank view's click; while it is null, that click does nothing.
	 */
	BankInfoAllShopDialog banks;
	JSONObject data;

	int bankCount = 1;

	TextView bank;
	ClearableEditText maxMoney;
	ClearableEditText bankUserName;
	ClearableEditText bankNo;
	TextView nobankinfo_Tips;
	RadioGroup bank_0;
	View bank_ll_1, bank_ll_2, bank_ll_3;
	RadioButton bank_1, bank_2, bank_3;
	Button submit;
	/**
	 * Tracks the currently checked bank radio button so CheckListener can uncheck it; it starts at
	 * bank_1.
	 */
	RadioButton bank_laster;

	Dialog pwdDialog;
	PasswordEditText pwdEditText;

	private User myAcc;

	@Override
	protected boolean initActionBar() {
		return super.initActionBar(R.string.mmp26);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_nobankinfo);
		maxMoney = (ClearableEditText) findViewById(R.id.maxMoney);
		bankUserName = (ClearableEditText) findViewById(R.id.bankUserName);
		bankNo = (ClearableEditText) findViewById(R.id.bankNo);
		nobankinfo_Tips = (TextView) findViewById(R.id.nobankinfo_Tips);
		bank = (TextView) findViewById(R.id.bank);
		submit = (Button) findViewById(R.id.submit);
		balance = (TextView) findViewById(R.id.nobankinfo_account_balance);
		findViewById(R.id.left_btn).setOnClickListener(l);
		// 银行选项button
		bank_0 = (RadioGroup) findViewById(R.id.bank_0);
		bank_1 = (RadioButton) findViewById(R.id.bank_1);
		bank_2 = (RadioButton) findViewById(R.id.bank_2);
		bank_3 = (RadioButton) findViewById(R.id.bank_3);
		bank_laster = bank_1;
		bank_ll_1 = findViewById(R.id.bank_ll_1);
		bank_ll_2 = findViewById(R.id.bank_ll_2);
		bank_ll_3 = findViewById(R.id.bank_ll_3);
		bankinfo_ll = findViewById(R.id.bankinfo_ll);
		// The group starts hidden, so while it stays hidden, submit validation goes through
		// reportContentChecked.
		bank_0.setVisibility(View.GONE);
		bankinfo_1 = (TextView) findViewById(R.id.bankinfo_1);
		bankFlag_1 = (ImageView) findViewById(R.id.bankFlag_1);
		submit.setOnClickListener(l);
		bank.setOnClickListener(l);
		CheckListener listener = new CheckListener();
		bank_1.setOnCheckedChangeListener(listener);
		bank_2.setOnCheckedChangeListener(listener);
		bank_3.setOnCheckedChangeListener(listener);
	}

	@Override
	protected void initLoad() {
	}

	/**
	 * A null card leaves the views untouched; otherwise the card is stored as the bankinfo_1 tag.
	 */
	protected void bankUi(Commonlybank commonlybank) {
		if (commonlybank != null) {
			bankinfo_1.setTag(commonlybank);
			// Card numbers of four characters or fewer are shown in full; longer ones show the
			// last four, so a 19-digit number shows the characters at indices 15 to 18.
			int len = commonlybank.getCardno().length();
			String endNum4;
			if (len <= 4) {
				endNum4 = commonlybank.getCardno();
			} else {
				endNum4 = commonlybank.getCardno().substring(len - 4, len);
			}
			bankinfo_1.setText(commonlybank.getBankname() + "\n" + "尾号"
					+ endNum4 + "储蓄卡");
			// Each listed bank code selects a logo drawable, compared case-insensitively; an
			// unmatched code leaves the previous image.
			if (commonlybank.getBankcode().equalsIgnoreCase("102100099996")) {
				bankFlag_1.setImageResource(R.drawable.gongshang);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"103100000026")) {
				bankFlag_1.setImageResource(R.drawable.nongye);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"104100000004")) {
				bankFlag_1.setImageResource(R.drawable.zhonghang);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"105100000017")) {
				bankFlag_1.setImageResource(R.drawable.jianshe);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"301290000007")) {
				bankFlag_1.setImageResource(R.drawable.jiaotong);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"303100000006")) {
				bankFlag_1.setImageResource(R.drawable.guangda);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"304100040000")) {
				bankFlag_1.setImageResource(R.drawable.huaxia);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"305100000013")) {
				bankFlag_1.setImageResource(R.drawable.minsheng);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"306581000003")) {
				bankFlag_1.setImageResource(R.drawable.guangfa);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"307584007998")) {
				bankFlag_1.setImageResource(R.drawable.shenfazhan);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"308584000013")) {
				bankFlag_1.setImageResource(R.drawable.zhaoshang);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"309391000011")) {
				bankFlag_1.setImageResource(R.drawable.xingye);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"313584099990")) {
				bankFlag_1.setImageResource(R.drawable.pingan);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"318110000014")) {
				bankFlag_1.setImageResource(R.drawable.bohai);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"403100000004")) {
				bankFlag_1.setImageResource(R.drawable.youzheng);
			} else if (commonlybank.getBankcode().equalsIgnoreCase(
					"315456000105")) {
				bankFlag_1.setImageResource(R.drawable.hengfeng);
			}
		}
	}

	
	/**
	 * Reuses the password dialog if it already exists, otherwise calls showPwdDialog. It then
	 * writes the amount prompt and clears the password field.
	 */
	protected void busiBankPwd() {
		if (pwdDialog != null) {
			pwdDialog.show();
		} else {
			showPwdDialog();
		}
		String money = maxMoney.getText().toString();
		TextView text = (TextView) pwdDialog.findViewById(R.id.dialogText);
		String dString = getResources().getString(
				R.string.bank_input_cashCount, money);
		SpannableString cashString = new SpannableString(dString);
		// Colours blue from index 2 up to, but not including, the last character of the formatted
		// prompt, so the highlighted span depends on the text around the amount in the resource
		// string.
		cashString.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue)), 2, dString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		text.setText(cashString);
		pwdEditText.setText(null);
	}

	protected void showPwdDialog() {
	}

	/**
	 * Request code under which SettingsCashPwdActivity returns its result.
	 */
	private int requestCode_settingsCashPwd = 50001;

	/**
	 * Static, so its value is shared by every instance; it is compared with HaveCashPwd.NO to
	 * decide whether a cash password must be set first.
	 */
	public static String CashPwdType = "0";

	public class HaveCashPwd {
		public static final String YES = "1";
		public static final String NO = "0";
	}

	// 银行点选监听
	protected class CheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only a button becoming checked acts: the previous one is unchecked by hand and
			// replaced, and the manual bank section appears only for bank_3. The uncheck event
			// that follows is ignored by this same branch.
			if (isChecked) {
				bank_laster.setChecked(false);
				bank_laster = (RadioButton) buttonView;
				if (buttonView.getId() == R.id.bank_3) {
					bankinfo_ll.setVisibility(View.VISIBLE);
				} else {
					bankinfo_ll.setVisibility(View.GONE);
				}
			}
		}

	}

	/** 监听器 */
	protected class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.submit: {
				// Amount checks stop at the first failure: empty text, a lone ".", or text that
				// parses to zero or fails to parse.
				if (TextUtils.isEmpty(maxMoney.getText().toString())) {
					displayMsg("请输入提现金额！");
					break;
				} else if (".".equalsIgnoreCase(maxMoney.getText().toString()
						.trim())) {
					displayMsg("请输入正确提现金额！");
					break;
				}
				String temp1 = maxMoney.getText().toString().trim();
				double tempdouble = 0;
				try {
					// A parse failure leaves tempdouble at 0, so inputs such as "abc" or "0.00"
					// reach the error below.
					tempdouble = Double.parseDouble(temp1);
				} catch (Exception e) {

				}
				if (tempdouble == 0) {
					displayMsg("请输入正确提现金额！");
					break;
				}
				// Short-circuit: when the group is visible, the form checks in
				// reportContentChecked are skipped.
				if (bank_0.getVisibility() == View.VISIBLE
						|| reportContentChecked()) {
					if (HaveCashPwd.NO.equalsIgnoreCase(CashPwdType)) {// 弹出支付密码设置界面
						Intent intent = new Intent(NoBankInfoActivity.this,
								SettingsCashPwdActivity.class);
						// Type 1 is passed to the password setup screen, and its result comes back
						// under requestCode_settingsCashPwd.
						intent.putExtra("type", 1);
						startActivityForResult(intent,
								requestCode_settingsCashPwd);
					} else {
						busiBankPwd();
						// The keyboard request runs on a Timer thread after 200 ms, giving the
						// dialog time to appear first.
						Timer timer = new Timer();
						// 延迟弹出软键盘
						timer.schedule(new TimerTask() {
							public void run() {
								InputMethodManager inputManager = (InputMethodManager) pwdEditText
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								inputManager.showSoftInput(pwdEditText, 0);
							}
						}, 200);

					}
				}
				break;
			}
			case R.id.left_btn: {
				finish();
				break;
			}
			case R.id.bank: {
				if (banks != null) {
					banks.show();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private void httpWithdrawapplyM5() {
		

	}
	/**
	 * 如果不是银行卡支付，则是否需要提交
	 */
	protected boolean reportContentChecked() {
		// Checks run in a fixed order and only the first failure is shown: bank tag, holder name,
		// card number, then amount. An empty field's hint text is used as its message, and the
		// bank tag must be a String for the cast.
		boolean isGo = false;
		String tag = (String) bank.getTag();
		if (TextUtils.isEmpty(tag)) {
			displayMsg("请选择开户行！");
		} else if (TextUtils.isEmpty(bankUserName.getText().toString())) {
			displayMsg(bankUserName.getHint().toString());
		} else if (TextUtils.isEmpty(bankNo.getText().toString())) {
			displayMsg(bankNo.getHint().toString());
		} else if (".".equalsIgnoreCase(maxMoney.getText().toString().trim())) {
			displayMsg("请输入正确提现金额！");
		} else if (TextUtils.isEmpty(maxMoney.getText().toString())) {
			displayMsg("请输入提现金额！");
		} else {
			String temp1 = maxMoney.getText().toString().trim();
			double tempdouble = 0;
			try {
				tempdouble = Double.parseDouble(temp1);
			} catch (Exception e) {

			}
			// Returns true only when every field is filled and the amount parses to a nonzero
			// value; a negative amount also passes this check.
			if (tempdouble == 0) {
				displayMsg("请输入正确提现金额！");
			} else {
				isGo = true;
			}
		}
		return isGo;
	}
}
