package cn.weldetro.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class NewTelNumActivity extends SimpleActivity implements
		View.OnClickListener {
	private ClearableEditText newPhoneInput;
	private EditText codeInput;
	Button getCodeButton;
	private Button submitButton;
	int countdownSeconds = 60;
	/**
	 * Built at field initialisation, so it exists before onCreate wires the buttons.
	 */
	Handler timerHandler = new CountdownHandler(this);
	private String oldCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trustke_profile_enternewphone);
		setTitleText(R.string.pro_change_phone_num);
		findViewById(R.id.back_btn).setOnClickListener(this);

		newPhoneInput = (ClearableEditText) findViewById(R.id.new_phone_num);
		codeInput = (EditText) findViewById(R.id.phone_code);
		getCodeButton = (Button) findViewById(R.id.getcode_btn);
		submitButton = (Button) findViewById(R.id.commit_btn);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Code from the previous screen, read from the "mobilecode" extra; it may be null and is
		// sent as "oldcode" in submitChange.
		oldCode = this.getIntent().getStringExtra("mobilecode");
		if (TextUtils.isEmpty(oldCode)) {
		}
	}

	private void requestCode() {
		String newMobile = newPhoneInput.getText().toString();
		if ("".equals(newMobile)) {
			Toast.makeText(this, "请输入新的手机号码。", 1).show();
			newPhoneInput.requestFocus();
		} else if (newMobile.length() != 11) {
			Toast.makeText(this, "输入的手机号码格式不正确，请重新输入。", 1).show();
			newPhoneInput.requestFocus();
		} else {
			NewPhoneCallback callback = new NewPhoneCallback(this);
			try {
				JSONObject params = new JSONObject();
				params.put("mobile", newMobile);
				RequestUtils.requestNewMobileCode(this, httpClient, params, callback);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The number is checked before the code (empty, then length 11, then code), and only the first
	 * failing check shows its toast and takes focus.
	 */
	private void checkInputs() {
		String code = codeInput.getText().toString();
		String newMobile = newPhoneInput.getText().toString();
		if ("".equals(newMobile)) {
			Toast.makeText(this, "请输入新的手机号码。", 1).show();
			newPhoneInput.requestFocus();
		} else if (newMobile.length() != 11) {
			Toast.makeText(this, "输入的手机号码格式不正确，请重新输入。", 1).show();
			newPhoneInput.requestFocus();
		} else if ("".equals(code)) {
			Toast.makeText(this, "请输入验证码。", 1).show();
			codeInput.requestFocus();
		} else {
			submitChange();
		}
	}

	private void submitChange() {
		SubmitChangeCallback callback = new SubmitChangeCallback(this);
		try {
			JSONObject params = new JSONObject();
			params.put("oldcode", oldCode);
			// Code and number are trimmed here, but the checks above ran on the untrimmed text.
			params.put("newcode", codeInput.getText().toString().trim());
			params.put("mobile", newPhoneInput.getText().toString().trim());
			RequestUtils.changeMobile(this, httpClient, params, callback);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.getcode_btn:
			// starts the resend countdown
			timerHandler.sendEmptyMessage(0);
			getCodeButton.setClickable(false);
			requestCode();
			break;

		case R.id.commit_btn:
			checkInputs();
			break;

		default:
			break;
		}
	}
}
