/*
 * Runs a login form inside a dialog: the submit button checks that both fields are non-empty after
 * trimming, then sends the username, an MD5 hash of the password and the device udid through
 * RequestUtils.login with a LoginCallback. On success onLoginSuccess stores the account in the
 * application and passes the stored requestCode to the registered listener. The other buttons
 * toggle password masking, open the password recovery screen or call customer service, and onClick
 * dispatches on the clicked view's id.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.ui.login.FindPwdActivity;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.utils.Tools;
import cn.weldetro.net.http.RequestParams;

import cn.weldetro.common.util.MD5Util;

import org.json.JSONObject;

/**
 * 登陆的一个Dialog.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    /**
     * Read by togglePasswordVisible to pick the masking mode, then inverted on each call; it
     * starts false.
     */
    private boolean passwordVisible;
    private Button loginButton;

    private int requestCode;

    private OnLoginSuccessListener onLoginSuccessListener;

    Dialog dialog;

    /**
     * The transformation and icon are chosen from the flag's value before the toggle, and the flag
     * is flipped only afterwards, so each call takes the other branch from the previous one.
     */
    private void togglePasswordVisible() {
        if (this.passwordVisible) {
            this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.passwordToggle.setImageResource(R.drawable.rrkd_biyan_normal);
        } else {
            this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.passwordToggle.setImageResource(R.drawable.rrkd_zhengyan_normal);
        }
        this.passwordVisible = !this.passwordVisible;
    }

    /**
     * Whitespace-only input counts as empty, matching the trimmed values that login sends.
     */
    private boolean isInputValid() {
        return !TextUtils.isEmpty(this.usernameInput.getText().toString().trim())
            && !TextUtils.isEmpty(this.passwordInput.getText().toString().trim());
    }

    //登录
    private void login() {
        final String username = this.usernameInput.getText().toString().trim();
        final String password = this.passwordInput.getText().toString().trim();

        // The callback gets the trimmed plain password, while only its MD5 hash goes into the
        // request body.
        LoginCallback callback = new LoginCallback(this,password);
        try {
        	
            String udid = RrkdApplication.getInstance().getDeviceInfo().getUdid();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("pwd", MD5Util.MD5Encode(password));
            jsonObject.put("udid", udid);

            RequestUtils.login(getContext(), new RequestParams(), jsonObject, callback);
        } catch (Exception e) {
        }
    }

    private void openFindPassword() {
        Intent intent = new Intent(getContext(), FindPwdActivity.class);
        getContext().startActivity(intent);
        // Dismissed after starting the activity so the dialog is closed when the recovery screen
        // opens.
        dismiss();
    }

    protected void onLoginSuccess(MyAccount myAccount) {
        ToastUtil.show(getContext(), "登录成功");
        RrkdApplication.getInstance().resetSession();
        RrkdApplication.getInstance().setAccount(myAccount);
        // The listener is optional; when set, it receives the requestCode stored in this dialog.
        if (this.onLoginSuccessListener != null) {
        	this.onLoginSuccessListener.onLoginSuccess(this.requestCode);
        }
    }

    public void setLoginEnabled(boolean enable) {
    	this.loginButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submitBtn:
        	// The empty check runs before any request, so a blank field only shows a toast.
        	if(this.isInputValid()) {
	            login();
        	} else {
        		ToastUtil.show(getContext(), "手机号或者密码不能为空");
        	}
            break;
        case R.id.visible_btn:
            togglePasswordVisible();
            break;
        case R.id.findPwdBtn:
            openFindPassword();
            break;
        case R.id.callBtn:
            Tools.callService(getContext());
            break;
        }
    }


    protected LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set on the window before super.onCreate: the keyboard starts
        // hidden and the window resizes when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }
}
