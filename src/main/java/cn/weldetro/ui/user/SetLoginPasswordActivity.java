/*
 * Lets the current user set a login password by verifying a code sent to their account's mobile
 * number. loadUser reads the number from the account manager, and initViews shows it in masked
 * form. One text watcher makes updateButtonStates recompute which buttons are enabled. A code is
 * requested by SMS (type 2) or, after a confirmation dialog, by voice call (type 1). Each
 * successful request starts a 60-second countdown, which a CountdownHandler drives by reading and
 * writing this activity's counter fields and reposting itself every second. Submitting checks the
 * code and password locally, sends them with the unmasked number, and finishes the activity on
 * success.
 */
package cn.weldetro.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.GetPwdMobileCodeRequest;
import cn.weldetro.data.task.ModifyPasswordRequest2;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.DialogUtils;

import java.lang.ref.WeakReference;

public class SetLoginPasswordActivity extends SimpleActivity  implements View.OnClickListener{

    /**
     * Unmasked mobile number of the current user. It stays null when there is no user or the
     * username is empty, and it is the number every request from this screen sends, never the
     * masked text in accountInput.
     */
    private String username;
    /**
     * Declared as a TextView because it only displays the masked number, yet its text length is
     * still what updateButtonStates tests.
     */
    private TextView accountInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    /**
     * Length of each countdown in seconds; startCountdown copies it into smsCountdown or
     * voiceCountdown.
     */
    private final int countdownSeconds = 60;
    /**
     * One watcher shared by all three inputs, so an edit to any of them reruns updateButtonStates.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }
    };
    private Button submitButton;
    private Button smsCodeButton;
    private Button voiceCodeButton;
    /**
     * Seconds left before the SMS button may be used again; 0 or less means no SMS countdown is
     * running.
     */
    private int smsCountdown = 0;
    /**
     * Same meaning as smsCountdown but for the voice-call button; only requestCode and
     * CountdownHandler use it.
     */
    private int voiceCountdown = 0;

    /**
     * In this class smsHandler only receives messages with what == 2 and voiceHandler only what ==
     * 1, although both run the same handler code.
     */
    private Handler smsHandler;
    private Handler voiceHandler;

    /**
     * Handlers are built before any view exists; a Handler created without a looper argument binds
     * to the looper of the thread running this constructor.
     */
    public SetLoginPasswordActivity() {
        smsHandler = new CountdownHandler(this);
        voiceHandler = new CountdownHandler(this);
    }

    @Override
    protected void loadUser() {
        User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUsername())) {
            this.username = user.getUsername();
        }
    }

    @Override
    protected View createTitleBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("设置登录密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    /**
     * Submit needs a non-empty code, exactly 11 characters in the displayed account text and a
     * non-empty password; the length rules for code and password are only enforced in
     * submitPassword. The SMS button needs the same 11 characters and no running SMS countdown.
     */
    private void updateButtonStates() {
        // 提交按钮可用条件
        boolean valid =
                !TextUtils.isEmpty(smsCodeInput.getText())
                        && accountInput.getText().length() == 11
                        && !TextUtils.isEmpty(passwordInput.getText());
        submitButton.setEnabled(valid);
        //发送短信验证码按钮可用条件
        if (accountInput.getText().length() == 11 && smsCountdown <= 0) {
            smsCodeButton.setEnabled(true);
        } else {
            smsCodeButton.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_set_login_password);
        this.accountInput = (TextView)findViewById(R.id.inpunt_account);
        this.smsCodeInput = (EditText)findViewById(R.id.inpunt_smscode);
        this.passwordInput = (EditText)findViewById(R.id.inpunt_pwd);

        this.accountInput.addTextChangedListener(inputWatcher);
        this.smsCodeInput.addTextChangedListener(inputWatcher);
        this.passwordInput.addTextChangedListener(inputWatcher);

        this.smsCodeButton = (Button)findViewById(R.id.btn_sms_code);
        this.smsCodeButton.setOnClickListener(this);

        this.voiceCodeButton = (Button)findViewById(R.id.voice_code);
        this.voiceCodeButton.setOnClickListener(this);

        this.submitButton = (Button)findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(this);

        CheckBox pwdShowCheckBox = (CheckBox)findViewById(R.id.cb_pwd_show_hide);
        pwdShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method redraws the text and can move the caret, so
                // both branches take focus and put the caret back at the end.
                if (isChecked) {
                    //如果选中，显示密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.requestFocus();
                    String content = passwordInput.getText().toString();
                    passwordInput.setSelection(content.length());
                } else {
                    //否则隐藏密码
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.requestFocus();
                    String content = passwordInput.getText().toString();
                    passwordInput.setSelection(content.length());
                }
            }
        });

        // This setText fires inputWatcher, which touches submitButton and smsCodeButton, so it
        // must stay after those buttons are looked up.
        if (!TextUtils.isEmpty(this.username)) {
            this.accountInput.setText(CommonUtils.maskMobile(this.username));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three actions registered in initViews; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPassword();
                break;
            case R.id.btn_sms_code:
                onSendSmsClick();
                break;
            case R.id.voice_code:
                onVoiceCodeClick();
                break;
        }
    }

    /**
     * Asks for confirmation before a voice-call code is requested. Cancelling does nothing;
     * confirming calls requestCode with type 1 for the given phone.
     */
    private void showVoiceCodeDialog(final String phone) {
        DialogUtils.showSimpleOkCancelDialog(this,
                "提示",
                "验证码将以电话的形式通知您，\n请注意接听",
                "取消",
                "好",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type 1: voice code
                        requestCode(1, phone);
                    }
                }).show();
    }

    /**
     * Validates in a fixed order and reports only the first failure: empty code, code not exactly
     * 5 characters, empty password, then password outside 6 to 20 characters. For example, code
     * 12345 with password abc12 passes the first three checks and stops at the last, since 5 < 6.
     * Only when all checks pass does resetPassword run, and it is given username rather than the
     * displayed text.
     */
    private void submitPassword() {
        String smscode = this.smsCodeInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        if (TextUtils.isEmpty(smscode)) {
            showMessage("请输入验证码");
        } else if (smscode.length() != 5) {
            showMessage("请输入正确的验证码");
        } else if (TextUtils.isEmpty(password)) {
            showMessage("请输入密码");
        } else if (password.length() < 6 || password.length() > 20) {
            showMessage("请输入6-20位密码");
        } else {
            resetPassword(this.username, password, smscode);
        }
    }

    private void onSendSmsClick() {
        // type 2: SMS code
        requestSmsCode(2, this.username);
    }

    private void onVoiceCodeClick() {
        showVoiceCodeDialog(this.username);
    }

    /**
     * Shows progress on start and hides it on finish. The method takes a type, but it is only
     * called with type 1, and both its success and failure paths touch only the voice button and
     * voice countdown.
     */
    private void requestCode(int type, final String phone) {
        GetPwdMobileCodeRequest task = new GetPwdMobileCodeRequest(type, phone);
        ResponseCallback<String> handler = new ResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(String registMobileCode) {
                showMessage("验证码已发送，请注意查收");
                voiceCodeButton.setEnabled(false);

                // A running countdown is not restarted, so a second success within the 60 seconds
                // leaves the remaining time unchanged.
                if (voiceCountdown <= 0) {
                    startCountdown(1);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil.showToast(SetLoginPasswordActivity.this, strMsg);
                // After a failure the voice button becomes usable again, so the user can retry at
                // once.
                voiceCodeButton.setEnabled(true);
                voiceCodeButton.setText(R.string.code_not_receive);
            }
        };
        task.setHandler(handler);
        task.send(this);
    }

    /**
     * Follows the same flow as requestCode but for SMS. Success starts the SMS countdown unless
     * one is already running; failure re-enables the SMS button with its initial label.
     */
    private void requestSmsCode(int type, final String phone) {
        GetPwdMobileCodeRequest task = new GetPwdMobileCodeRequest(type, phone);
        ResponseCallback<String> handler = new ResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                showMessage("验证码已发送，请注意查收");

                if (smsCountdown <= 0) {
                    startCountdown(2);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showMessage(strMsg);

                //重置状态
                smsCodeButton.setEnabled(true);
                smsCodeButton.setText(R.string.regist_check_code);
            }
        };
        task.setHandler(handler);
        task.send(this);
    }

    /**
     * On success it shows a message and finishes the activity. On failure it shows the returned
     * message and keeps the inputs for another try.
     */
    private void resetPassword(String mobile, String newpassword, String smscode) {
        ModifyPasswordRequest2 task = new ModifyPasswordRequest2(mobile, newpassword, smscode);
        ResponseCallback<String> handler = new ResponseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                showMessage("设置成功");
                finish();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showMessage(strMsg);
            }
        };
        task.setHandler(handler);
        task.send(this);
    }

    /**
     * Any type other than 2 is treated as voice. The type doubles as the message what value, so
     * the first tick runs at once and CountdownHandler's switch picks the matching branch.
     */
    private void startCountdown(int type) {
        if (type == 2) {
            smsCountdown = countdownSeconds;
            smsHandler.sendEmptyMessage(type);
        } else {
            voiceCountdown = countdownSeconds;
            voiceHandler.sendEmptyMessage(type);
        }
    }

    // Ticks the SMS (what == 2) or voice (what == 1) code countdown once per second
    static class CountdownHandler extends Handler {

        /**
         * A weak reference, so a queued tick does not keep a finished activity in memory;
         * handleMessage returns early once the reference is cleared.
         */
        WeakReference<SetLoginPasswordActivity> activityRef;

        CountdownHandler(SetLoginPasswordActivity activity) {
            this.activityRef = new WeakReference<SetLoginPasswordActivity>(activity);
        }

        /**
         * Trace for SMS starting from 60: the first message shows 60 and stores 59, then each tick
         * reposts itself one second later. The tick showing 40 arrives about 20 seconds in and
         * reveals the voice button. The tick showing 1, at about 59 seconds, stores 0. The next
         * tick, at about 60 seconds, finds 0, re-enables the button with its retry label and stops
         * reposting.
         */
        @Override
        public void handleMessage(Message msg) {
            SetLoginPasswordActivity activity = activityRef.get();
            final int type = msg.what;
            if (activity == null) return;

            switch (msg.what) {
                case 2:
                    if (activity.smsCountdown <= 0) {
                        //倒计时结束
                        activity.smsCodeButton.setEnabled(true);
                        activity.smsCodeButton.setText(R.string.get_code_again);
                    } else {
                        activity.smsCodeButton.setEnabled(false);
                        //如果倒计时剩余40秒，显示语音验证按钮，
                        //意味着短信验证码已经发送了20秒
                        activity.smsCodeButton.setText(activity.smsCountdown + activity.getResources().getString(R.string.regist_retry_code));
                        // The visibility test makes the reveal happen only once; nothing in this
                        // class hides the button again.
                        if (activity.smsCountdown == 40 &&
                                activity.voiceCodeButton.getVisibility() != View.VISIBLE) {
                            activity.voiceCodeButton.setVisibility(View.VISIBLE);
                            activity.voiceCodeButton.setEnabled(true);
                            activity.voiceCodeButton.setText(R.string.code_not_receive);
                        }

                        // The decrement comes after the label is set, so the label shows the value
                        // held before this tick.
                        activity.smsCountdown--;
                        //继续发送延时更新消息
                        sendEmptyMessageDelayed(type, 1000);
                    }
                    break;

                case 1:
                    if (activity.voiceCountdown <= 0) {
                        //倒计时结束
                        activity.voiceCodeButton.setEnabled(true);
                        activity.voiceCodeButton.setText(R.string.code_not_receive);
                    } else {
                        activity.voiceCodeButton.setEnabled(false);
                        activity.voiceCodeButton.setText(activity.voiceCountdown + activity.getResources().getString(R.string.regist_retry_code));
                        activity.voiceCountdown--;
                        //继续发送延时更新消息
                        sendEmptyMessageDelayed(type, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every tick continues only by reposting itself, so removing the pending messages ends both
     * loops and stops later ticks from updating a destroyed activity's views. smsCountdown is set
     * to 1, so any later smsCountdown <= 0 test sees a running countdown. smsHandler is null from
     * this point on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        smsCountdown = 1;
        smsHandler.removeMessages(2);
        voiceHandler.removeMessages(1);
        smsHandler = null;
    }
}
