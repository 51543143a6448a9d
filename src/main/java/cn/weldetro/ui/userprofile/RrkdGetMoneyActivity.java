/*
 * Shows a simpler withdrawal form where the user picks a method, fills amount, payee, account,
 * bank and remark, and submits it. The chosen method is kept both as the label's text and as an
 * Integer tag (0 or 1); updateAccountVisibility reads the tag to hide or show the account fields.
 * The method dialog is built on first tap and reused, and its radio group sets the label and
 * closes itself. Submitting sends every field whatever the method, and success returns RESULT_OK
 * and closes the screen.
 */
package cn.weldetro.ui.userprofile;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class RrkdGetMoneyActivity extends SimpleActivity implements View.OnClickListener{
	
	private EditText amountField,payeeField,accountsField,bankField;
	TextView methodText;
	private TextView remarkField;
	private View accountLayout;
	private RadioButton alipayRadio,bankRadio;
	private RadioGroup methodGroup;
	
	private Dialog methodDialog;
	
	/**
	 * <根据提现方式显示或隐藏账户视图
	 */
	final void updateAccountVisibility(){
		// Unboxes the tag, so the tag must be set first; onCreate sets it to 0 before the first
		// call.
		int method = (Integer) methodText.getTag();
		if (method==0) accountLayout.setVisibility(View.GONE);
		else accountLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * <选择提现方式
	 */
	private Dialog createMethodDialog(){
		// Also stores the two radios and their group in fields; the cancel button only dismisses
		// the dialog.
		Dialog dialog = new Dialog(this, R.style.Shop_Dialog_Style);
        dialog.setContentView(R.layout.dialog_getmoney_method); 
        dialog.setCanceledOnTouchOutside(false);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.leftbutton);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        cancelButton.setText("取消");
        title.setText("提现方式选择");
        alipayRadio = (RadioButton) dialog.findViewById(R.id.radio1);
        bankRadio = (RadioButton) dialog.findViewById(R.id.radio2);
        methodGroup = (RadioGroup) dialog.findViewById(R.id.message);
        methodGroup.setOnCheckedChangeListener(new MethodCheckedListener(this, dialog));
        cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
        return dialog;
    }
	
	/**
	 * <提交提现申请
	 */
	private void submitRequest(){
		SubmitCallback callback = new SubmitCallback(this);
		
		try {
			JSONObject params = new JSONObject();
			params.put("amount", amountField.getText().toString().trim());
			params.put("method", methodText.getText().toString().trim());
			
			params.put("payee", payeeField.getText().toString().trim());
			params.put("accounts", accountsField.getText().toString().trim());
			params.put("bank", bankField.getText().toString().trim());
			
			params.put("reark", remarkField.getText().toString().trim());
			
			// The request is made inside the try, so if building params throws, the exception is
			// swallowed and nothing is sent.
			RequestUtils.getMoney(this, httpClient, params, callback);
		} catch (Exception e) {}		
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.universal_in_alpha, R.anim.universal_out_alpha);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;

		case R.id.actionbar_getmoney_action:
			submitRequest();
			break;
			
		case R.id.method_layout:
			// Built once on first tap; later taps show the same dialog with its last selection.
			if (methodDialog==null) {
				methodDialog = createMethodDialog();
			}
			methodDialog.show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		setTitle(R.string.actionbar_text_getmoney);
		
		findViewById(R.id.leftimage).setOnClickListener(this);
		
		 methodText = (TextView) findViewById(R.id.method_value);
		 // Starts on the first method with tag 0, which keeps the account layout hidden until the
		 // other method is chosen.
		 methodText.setText("支付宝");
		 methodText.setTag(0);
		 
		 amountField = (EditText) findViewById(R.id.amount_field);
		 payeeField = (EditText) findViewById(R.id.payee_field);
		 accountsField = (EditText) findViewById(R.id.accounts_field);
		 bankField = (EditText) findViewById(R.id.bank_field);
		 remarkField = (TextView) findViewById(R.id.notice_field);
		 
		 accountLayout = findViewById(R.id.accounts_layout);
		 
		 findViewById(R.id.actionbar_getmoney_action).setOnClickListener(this);
		 findViewById(R.id.method_layout).setOnClickListener(this);
		 
		 updateAccountVisibility();
		
		// Slide-in from the right for this screen, fade for the previous one.
		overridePendingTransition(R.anim.universal_in_right, R.anim.universal_in_alpha);
	}

	/**
	 * <选中提现方式：支付宝 (tag 0) 不需要账户信息，银行卡 (tag 1) 需要；选中后关闭对话框
	 */
	private static class MethodCheckedListener implements RadioGroup.OnCheckedChangeListener {
		private final RrkdGetMoneyActivity activity;
		private final Dialog dialog;

		MethodCheckedListener(RrkdGetMoneyActivity activity, Dialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An id other than the two radios leaves label and tag as they were, but the dialog
			// still closes.
			if (checkedId == R.id.radio1) {
				activity.methodText.setText("支付宝");
				activity.methodText.setTag(0);
			} else if (checkedId == R.id.radio2) {
				activity.methodText.setText("银行卡");
				activity.methodText.setTag(1);
			}
			activity.updateAccountVisibility();
			dialog.dismiss();
		}
	}

	private static class CancelClickListener implements View.OnClickListener {
		private final Dialog dialog;

		CancelClickListener(RrkdGetMoneyActivity activity, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * <提现申请结果：成功后以 RESULT_OK 返回，失败时提示原因
	 */
	private static class SubmitCallback extends RrkdHttpStringResponse {
		private final RrkdGetMoneyActivity activity;

		SubmitCallback(RrkdGetMoneyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("提现申请已提交");
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
