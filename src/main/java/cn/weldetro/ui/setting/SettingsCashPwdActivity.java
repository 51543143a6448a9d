/*
 * Sets the withdrawal password after confirming the user with an SMS code and their login
 * password. The "type" extra and the logged-in user's mobile number are read first and passed to
 * both requests. Tapping the code button sends an SMS request; on success a Handler runs a
 * one-second countdown that disables the button and shows the seconds left. Submit runs
 * validateInput and, when every check passes, sends the code, the login password and the new
 * password. On success it returns RESULT_OK to the caller.
 */
package cn.weldetro.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ChangeLoginPwdRequest;
import cn.weldetro.data.task.SmsCodeRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleActivity;

public class SettingsCashPwdActivity extends SimpleActivity implements
        View.OnClickListener{

    private Button confirmCodeButton, submitButton;
    private EditText verifyCodeInput, loginPwdInput, cashPwdInput, cashPwdAgainInput;

    private TextView phoneNumberView;

    /**
     * Taken from the "type" extra, with -1 when absent. It is sent unchanged with both the SMS
     * request and the change request.
     */
    private int type;

    private String mobile;

    @Override
    protected View buildTitleView() {
        return createTitleView("设置提现密码");
    }

    @Override
    protected void readIntentExtras() {
        // A missing extra shows an error, but the screen carries on with type -1.
        type = getIntent().getIntExtra("type", -1);
        if (type == -1) {
            showError("操作出现异常");
        }
        // Read once here; the same number is shown in initData and sent with the SMS request.
        mobile = RrkdApplication.getInstance().getAccountManager()
                .getUser().getMobile();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_settings_cashpwd);
        confirmCodeButton = (Button) findViewById(R.id.btn_confirm_code);
        verifyCodeInput = (EditText) findViewById(R.id.input_v_code);
        loginPwdInput=(EditText)findViewById(R.id.InputloginPwd);
        cashPwdInput=(EditText)findViewById(R.id.inputSettingPwd);
        cashPwdAgainInput=(EditText)findViewById(R.id.settingpwd_agin);
        submitButton = (Button) findViewById(R.id.btn_submit);
        confirmCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneNumberView = (TextView) this.findViewById(R.id.phoneNumber);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mobile)) {
            // Shown only when the account has a mobile number.
            phoneNumberView.setText("手机号            "
                    + mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if(validateInput()) {
                    // The repeat field is sent as the new password; validateInput has already
                    // compared it with the first entry.
                    changeCashPassword(verifyCodeInput.getText().toString(),loginPwdInput.getText().toString().trim(),
                            cashPwdAgainInput.getText().toString().trim(),type);
                }
                break;
            case R.id.btn_confirm_code:
                sendVerifyCode(mobile, type);
                break;

        }
    }

    /**
     * Returns true only when every check passes. The first failing check shows its message and,
     * except for the length check, moves focus to the field at fault. For example, with all fields
     * filled and both cash fields "12345", the length hint is shown and the result is false.
     */
    protected  boolean validateInput(){
        boolean isOk=false;
        if(TextUtils.isEmpty(verifyCodeInput.getText())) {
            showToast("验证码不能为空！");
            verifyCodeInput.requestFocus();
        }
        else if(TextUtils.isEmpty(loginPwdInput.getText())){
            showToast("登录密码不能为空！");
            loginPwdInput.requestFocus();
        }
        else if(TextUtils.isEmpty(cashPwdInput.getText())){
            showToast("提现密码不能为空！");
            cashPwdInput.requestFocus();
        }
        else if(TextUtils.isEmpty(cashPwdAgainInput.getText())){
            showToast("重复提现密码不能为空！");
            cashPwdAgainInput.requestFocus();
        }
        else if(!cashPwdAgainInput.getText().toString().equalsIgnoreCase(cashPwdInput.getText().toString())){
            showToast("新密码和旧密码不同！");
            cashPwdAgainInput.requestFocus();
        }
        else if(cashPwdInput.getText().toString().length()!=6){
            showToastRes(R.string.new_cash_pwd_hint);
        }
        else{
            isOk=true;
        }

        return isOk;
    }

    /**
     * Each message is one tick. It lowers the count by one and, while seconds remain, shows them,
     * disables the button and posts a runnable that sends the next message a second later. When
     * the count reaches zero the button is re-enabled with its normal look, and the count resets
     * to 60 for the next request. Starting from 60, the first tick shows 59, so about 59 seconds
     * pass before a resend is allowed.
     */
    protected Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                confirmCodeButton.setEnabled(true);
                confirmCodeButton.setText("获取验证码");
                confirmCodeButton.setClickable(true);
                confirmCodeButton
                        .setBackgroundResource(R.drawable.common_btn_round_white_bg_yl_border_selector);
                confirmCodeButton.setTextColor(SettingsCashPwdActivity.this.getResources()
                        .getColor(R.color.white));
                countdownSeconds = 60;
            } else {
                confirmCodeButton.setText(countdownSeconds + "秒后可重发");
                confirmCodeButton.setBackgroundResource(R.drawable.bg_invited);
                confirmCodeButton.setTextColor(SettingsCashPwdActivity.this.getResources()
                        .getColor(R.color.text_999));
                confirmCodeButton.setEnabled(false);

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(0);
                    }
                };
                countdownHandler.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * Declared after the handler, but it is read only inside handleMessage, which runs after
     * construction. So it is 60 by the first tick.
     */
    private int countdownSeconds = 60;

    private void changeCashPassword(String code, String loginpwd, String newpwd,int type){

        ChangeLoginPwdRequest task = new ChangeLoginPwdRequest(code, loginpwd,newpwd,type);
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseBean response) {
                // Returns the starting intent as the result data, together with RESULT_OK.
                setResult(RESULT_OK, getIntent());
                showToast("设置提现密码成功！");
                closePage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleRequestError(statusCode, error);
            }
        });
        task.send(this);
    }

    private void sendVerifyCode(String mobile, int type) {
        SmsCodeRequest task = new SmsCodeRequest(mobile, type);

        task.setHandler(new ResponseCallback<BaseBean>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }


            @Override
            public void onSuccess(BaseBean response) {
                // Starts the countdown; it runs only after the server accepts the SMS request.
                countdownHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // For status -200 the error text itself is shown; any other code shows the generic
                // network-error string.
                if (statusCode == -200) {
                    showToast(error);
                } else {
                    showToastRes(R.string.rrkd_net_bad);
                }
                // Re-enables the button and resets its label so the user can ask for a code again.
                confirmCodeButton.setEnabled(true);
                confirmCodeButton.setText(R.string.regist_check_code);
            }
        });
        task.send(SettingsCashPwdActivity.this);
    }
}
