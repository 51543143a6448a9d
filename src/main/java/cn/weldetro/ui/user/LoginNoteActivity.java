/*
 * Logs in with a phone number and an SMS code, and can open password login as another route.
 * requestCode sends a CodeTask, and only after the server accepts does startSecurityTime seed
 * retryTime and start mRetryHandler, which ticks once a second and keeps the resend button
 * disabled. SecurityTimeMapUtils stores the countdown under KEY_LOGIN, so initLoad can resume it
 * when the screen is reopened. requestLogin posts a CodeLoginTask, and on success stores the user
 * and closes the screen. A successful password login started from here also closes this screen
 * with RESULT_OK.
 */
package cn.weldetro.ui.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.http.task.CodeLoginTask;
import cn.weldetro.http.task.CodeTask;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.SecurityTimeMapUtils;

/**
 * 短信验证码快捷登录
 */
public class LoginNoteActivity extends SimpleActivity implements View.OnClickListener {
    /**
     * Request code for the password login screen; onActivityResult matches on it.
     */
    private static final int REQUEST_PASSWORD_LOGIN = 1;
    /**
     * Key under which SecurityTimeMapUtils records the code countdown; initLoad and
     * startSecurityTime both use it.
     */
    private static final String KEY_LOGIN = "key_login";
    /**
     * Passed to CodeTask as its type and also sent as the first handler message.
     */
    private static final int REQUEST_CODE_TYPE_MSG = 2;

    private ClearableEditText inpunt_account, inpunt_smscode;
    private CheckBox tv_login_service;
    private TextView tv_web_regist;

    private Button btn_sms_code, btn_submit;

    /**
     * Attached to both inputs, so each edit re-checks whether submit can be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkCommitEnable();
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_note_login);
        findViewById(R.id.bt_go_passwordlogin).setOnClickListener(this);
        inpunt_account = (ClearableEditText) findViewById(R.id.inpunt_account);
        inpunt_smscode = (ClearableEditText) findViewById(R.id.inpunt_smscode);
        inpunt_smscode.addTextChangedListener(textWatcher);
        inpunt_account.addTextChangedListener(textWatcher);

        tv_web_regist = (TextView) findViewById(R.id.tv_web_regist);
        tv_login_service = (CheckBox) findViewById(R.id.tv_login_selected_allow);

        btn_sms_code = (Button) findViewById(R.id.sms_code);
        btn_sms_code.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        tv_web_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startWebActivity(R.string.login_regist_tishi, AppUrls.REGISTER_AGREEMENT_URL);
            }
        });

        // Pre-checked terms box; requestLogin refuses to log in while it is unchecked.
        tv_login_service.setChecked(true);
        // The slide-up on entry pairs with the slide-down in finish().
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    /**
     * Enables submit only when both fields are non-empty. For example, a filled phone with an
     * empty code keeps it disabled. The phone format is not checked here.
     */
    private void checkCommitEnable() {
        if (TextUtils.isEmpty(inpunt_smscode.getText()) || TextUtils.isEmpty(inpunt_account.getText())) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }
    }

    @Override
    protected void initLoad() {
        // If the countdown recorded under KEY_LOGIN is still valid, it resumes, so reopening the
        // screen does not allow an immediate resend.
        if (SecurityTimeMapUtils.isEffectivityKey(KEY_LOGIN)) {
            //如果安全子在有效期 则显示短信验证码过期安全时间
            startSecurityTime(REQUEST_CODE_TYPE_MSG);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit animation applies to this close.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_code:
                requestCode();
                break;
            case R.id.btn_submit:
                requestLogin();
                break;
            case R.id.bt_go_passwordlogin:
                // Started for a result so that a successful password login also closes this
                // screen.
                startActivityForResult(new Intent(this, UserLoginActivity.class), REQUEST_PASSWORD_LOGIN);
                break;
            default:
                break;
        }
    }

    private void requestCode() {
        // With no connection the method returns without sending anything.
        if (!NetworkUtils.checkConnection(this)) {
            return;
        }
        String mobile = inpunt_account.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // The button is disabled in onStart, so repeated taps cannot send while a request is
            // pending. On failure it is re-enabled and its label restored.
            CodeTask codeTask = new CodeTask(REQUEST_CODE_TYPE_MSG, mobile, 1);
            codeTask.setCallback(new RrkdHttpResponseHandler<String>() {

                @Override
                public void onStart() {
                    btn_sms_code.setEnabled(false);
                }

                @Override
                public void onSuccess(String s) {
                    // The countdown starts only once the server accepts the request.
                    startSecurityTime(REQUEST_CODE_TYPE_MSG);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    ToastUtil.showToast(LoginNoteActivity.this, error);
                    btn_sms_code.setEnabled(true);
                    btn_sms_code.setText(R.string.regist_check_code);
                }
            });
            codeTask.sendPost(this);
        }
    }

    /**
     * 开始倒计时
     */
    private void startSecurityTime(int type) {
        // The recorded remaining seconds seed retryTime, and one immediate message starts the
        // chain of one-second ticks.
        SecurityTimeMapUtils.RecordTime recordTime = SecurityTimeMapUtils.
                obtainSecurityTime(KEY_LOGIN, REQUEST_CODE_TYPE_MSG);
        retryTime = recordTime.getSecurityTime();
        mRetryHandler.sendEmptyMessage(type);
    }

    /**
     * 重发按钮计数
     */
    private int retryTime = 0;
    /**
     * Each tick decrements first. From 60 the label shows 59 down to 1. The next tick reaches 0,
     * resets the value to 60 and re-enables the button. A start value of 0 or less re-enables the
     * button on the first tick.
     */
    Handler mRetryHandler = new Handler() {
        public void handleMessage(Message msg) {
            retryTime--;
            if (retryTime <= 0) {
                retryTime = 60;
                btn_sms_code.setEnabled(true);
                btn_sms_code.setText(R.string.regist_check_code);
            } else {
                btn_sms_code.setEnabled(false);
                btn_sms_code.setText(retryTime
                        + getResources().getString(R.string.regist_retry_code));
                // The message code is ignored by handleMessage, so 0 here and the first message's
                // type behave the same.
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Checks run in order: phone, code, then the terms box, and the first failure shows its own
     * toast.
     */
    private void requestLogin() {
        String mobile = inpunt_account.getText().toString();
        String smscode = inpunt_smscode.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smscode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!tv_login_service.isChecked()) {
            Toast.makeText(this, "未同意注册服务条款不允许登录", Toast.LENGTH_SHORT).show();
        } else {
            CodeLoginTask task = new CodeLoginTask(mobile, smscode);
            task.setCallback(new RrkdHttpResponseHandler<User>() {

                @Override
                public void onSuccess(User myAccount) {
                    // The user is stored here, and onLoginSucess stores it again after
                    // broadcasting the account change.
                    RrkdApplication.getInstance().setUser(myAccount);
                    onLoginSucess(myAccount);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }
            });
            task.sendPost(this);
        }

    }

    /**
     * Shows the success message, broadcasts the account change, stores the user, and finishes with
     * the slide-down animation.
     */
    protected void onLoginSucess(User account) {
        displayMsg("登录成功");
        RrkdApplication.getInstance().revicerBroadcastMyaccout();
        RrkdApplication.getInstance().setUser(account);
        finish();
    }

    @Override
    protected boolean initActionBar() {
        return super.initActionBar("快捷登录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from password login is acted on: it passes RESULT_OK upward and closes
        // this screen. Any other result leaves the screen open.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PASSWORD_LOGIN:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finishActivity();
                }
                break;
            default:
                break;
        }
    }

}
