/*
 * Shows a withdrawal form and sends it to the server. The method label starts as the first option
 * with tag 0, and the account row is hidden for that tag. The user switches method through a
 * dialog that is built once and then reused. On submit, the trimmed amount, method label text,
 * payee, account, bank and remark are packed into a JSONObject. That object is passed with a
 * WithdrawCallback to ChatApi.requestWithdraw, together with the superclass's httpClient. onCreate
 * must set the Integer tag before updateAccountRow runs, because the row's visibility depends on
 * it.
 */
package cn.weldetro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.api.ChatApi;
import cn.weldetro.ui.base.SimpleActivity;

import org.json.JSONObject;

public class RrkdGetMoneyActivity extends SimpleActivity implements View.OnClickListener {
	private TextView remarkView;// 留言
	private EditText amountInput;// 金额
	private EditText bankInput;// 开户行
	private Dialog pickerDialog;// 支付宝 银行卡 选择
	private RadioButton firstMethodRadio;
	private RadioButton secondMethodRadio;
	private RadioGroup methodRadioGroup;
	TextView methodText;// 提现渠道
	private EditText payeeInput;// 收款人
	private EditText accountInput;// 账户
	private View accountRow;// 账户根view

	/**
	 * Reads methodText's tag as an Integer. A tag of 0 hides accountRow with View.GONE, so it
	 * takes no layout space, and any other value shows it. The tag must already hold an Integer,
	 * which onCreate sets before the first call.
	 */
	final void updateAccountRow() {
		if (((Integer) methodText.getTag()).intValue() == 0) {
			accountRow.setVisibility(View.GONE);
		} else {
			accountRow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the slide animations after finishing, replacing the default exit transition.
		overridePendingTransition(R.anim.activity_slide_in_from_left,
				R.anim.activity_slide_in_from_right);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.titlebar_left_btn: // 返回
			finish();
			break;
		case R.id.rrkd_get_money_method_pick: // 打开选择
			// The dialog is built on the first tap only and kept in pickerDialog, so later taps
			// show the same instance again with its radio selection intact.
			if (pickerDialog == null) {
				Dialog contactsPickerDialog = new Dialog(this,
						R.style.message_dialog_style);
				contactsPickerDialog.setContentView(R.layout.rrkd_chat_contacts_picker);
				contactsPickerDialog.setCanceledOnTouchOutside(false);
				final TextView leftButton = (TextView) contactsPickerDialog
						.findViewById(2131100795);
				final TextView titleView = (TextView) contactsPickerDialog
						.findViewById(R.id.title_text);
				leftButton.setText("取消");
				titleView.setText("提现方式选择");
				firstMethodRadio = (RadioButton) contactsPickerDialog
						.findViewById(R.id.rrkd_chat_contact_pick_people_radio);
				secondMethodRadio = (RadioButton) contactsPickerDialog
						.findViewById(R.id.rrkd_chat_contact_pick_group_radio);
				methodRadioGroup = (RadioGroup) contactsPickerDialog
						.findViewById(R.id.rrkd_chat_contact_pick_type);
				methodRadioGroup
						.setOnCheckedChangeListener(new CheckedChangeListener(
								this, contactsPickerDialog));
				leftButton
						.setOnClickListener(new CancelClickListener(this, contactsPickerDialog));
				pickerDialog = contactsPickerDialog;
			}
			pickerDialog.show();
			break;
		case R.id.rrkd_get_money_submit: // 提交
			WithdrawCallback callback = new WithdrawCallback(this);
			JSONObject withdraw = new JSONObject();
			// Any exception while building the JSON or making the request silently skips the
			// submission, with no message to the user.
			try {
				withdraw.put("amount", amountInput.getText().toString().trim());
				// The method is sent as the visible label text, not the numeric tag.
				withdraw.put("method", methodText.getText().toString().trim());
				withdraw.put("payee", payeeInput.getText().toString().trim());
				withdraw.put("accounts", accountInput.getText().toString().trim());
				withdraw.put("bank", bankInput.getText().toString().trim());
				withdraw.put("reark", remarkView.getText().toString().trim());
				ChatApi.requestWithdraw(this, httpClient, withdraw, callback);
			} catch (Exception e) {
				// 组装参数失败时不提交
			}
			break;
		}

	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.rrkd_get_money);
		setTitleText(R.string.rrkd_get_money_title);
		findViewById(R.id.titlebar_left_btn).setOnClickListener(this);
		methodText = (TextView) findViewById(R.id.rrkd_get_money_method_pick_text);
		methodText.setText("支付宝");
		// Set before updateAccountRow runs below, because that method casts this tag to Integer.
		methodText.setTag(0);// 提现方式，0 为支付宝
		amountInput = (EditText) findViewById(R.id.rrkd_get_money_amount);
		payeeInput = (EditText) findViewById(R.id.rrkd_get_money_account_name);
		accountInput = (EditText) findViewById(R.id.rrkd_get_money_account_number);
		bankInput = (EditText) findViewById(R.id.rrkd_get_money_bank);
		remarkView = (TextView) findViewById(R.id.rrkd_optional_remark);
		accountRow = findViewById(R.id.rrkd_optional_bank);
		findViewById(R.id.rrkd_get_money_submit).setOnClickListener(this);
		findViewById(R.id.rrkd_get_money_method_pick).setOnClickListener(
				this);
		updateAccountRow();
		overridePendingTransition(R.anim.activity_slide_out_from_right,
				R.anim.activity_slide_in_from_left);
	}

}
