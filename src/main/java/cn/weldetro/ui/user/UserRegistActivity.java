/*
 * Registers a new account from a typed mobile number, a code sent to that number, a password and
 * an optional invitation code. A shared text watcher and the agreement checkbox both call
 * updateButtonStates, which enables the submit and SMS buttons. Codes are requested by SMS (type
 * 2) or, after a confirmation dialog, by voice call (type 1). Each success starts a 60-second
 * countdown that a CountdownHandler ticks once a second through this activity's counter fields.
 * Submitting validates locally, sends the registration request, and on success saves the returned
 * user and hands off to the main screen.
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

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.GetMobileCodeRequest;
import cn.weldetro.data.task.RegisterRequest2;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.PhoneValidator;

import java.lang.ref.WeakReference;

public class UserRegistActivity extends SimpleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Editable, so the number that is checked and sent is whatever the user typed; every send path
     * first passes it through PhoneValidator.
     */
    private EditText accountInput;
    private EditText smsCodeInput;
    private EditText passwordInput;
    /**
     * Optional: its text is never validated and is sent as it is, even when empty.
     */
    private EditText inviteCodeInput;

    private final int countdownSeconds = 60;
    /**
     * Shared by the account, code and password fields, so any edit reruns updateButtonStates.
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
    /**
     * Part of the submit rule: while it is unchecked the submit button stays disabled, and
     * submitRegistration tests it first.
     */
    private CheckBox agreeCheckBox;
    /**
     * Held as a plain View because only its enabled state and click listener are used.
     */
    private View submitButton;
    private Button smsCodeButton;
    private Button voiceCodeButton;
    /**
     * Seconds left in the SMS countdown; 0 or less means the SMS button may be enabled again.
     */
    private int smsCountdown = 0;
    /**
     * Seconds left in the voice countdown; only requestCode and CountdownHandler read or change
     * it.
     */
    private int voiceCountdown = 0;

    /**
     * In this class smsHandler only receives what == 2 and voiceHandler only what == 1, though
     * both are CountdownHandler instances.
     */
    private Handler smsHandler;
    private Handler voiceHandler;

    /**
     * Handlers are created here, before initViews; a Handler built without a looper argument binds
     * to the looper of the constructing thread.
     */
    public UserRegistActivity() {
        this.smsHandler = new CountdownHandler(this);
        this.voiceHandler = new CountdownHandler(this);
    }

    /**
     * Left empty; nothing on this screen reads a current user.
     */
    @Override
    protected void loadUser() {
    }

    @Override
    protected View createTitleBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    /**
     * Ticking or unticking the agreement box goes through the same recomputation as a text edit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateButtonStates();
    }

    /**
     * Submit needs a non-empty code, exactly 11 typed characters, a non-empty password and a
     * ticked agreement. For example, a 10-digit number keeps both buttons disabled whatever else
     * is filled in. The SMS button only needs the 11 characters and no running SMS countdown.
     */
    private void updateButtonStates() {
        // 注册按钮可用条件
        boolean valid =
                !TextUtils.isEmpty(smsCodeInput.getText())
                        && accountInput.getText().length() == 11
                        && !TextUtils.isEmpty(passwordInput.getText())
                        && agreeCheckBox.isChecked();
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
        setContentView(R.layout.activity_regist);
        accountInput = (EditText)findViewById(R.id.inpunt_account);
        smsCodeInput = (EditText)findViewById(R.id.inpunt_smscode);
        passwordInput = (EditText)findViewById(R.id.inpunt_pwd);
        accountInput.addTextChangedListener(inputWatcher);
        smsCodeInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        inviteCodeInput = (EditText)findViewById(R.id.inpunt_invitation_code);

        smsCodeButton = (Button)findViewById(R.id.btn_sms_code);
        smsCodeButton.setOnClickListener(this);

        voiceCodeButton = (Button)findViewById(R.id.voice_code);
        voiceCodeButton.setOnClickListener(this);

        agreeCheckBox = (CheckBox)findViewById(R.id.cb_agree_tip);
        // The box is unchecked before its listener is attached, so this call cannot run
        // updateButtonStates while submitButton is still unassigned.
        agreeCheckBox.setChecked(false);
        agreeCheckBox.setOnCheckedChangeListener(this);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Clicking the agreement text is routed through onClick to open the agreement page.
        findViewById(R.id.tv_regee_agree_info).setOnClickListener(this);

        CheckBox pwdShowCheckBox = (CheckBox)findViewById(R.id.cb_pwd_show_hide);
        pwdShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method can move the caret, so both branches take
                // focus and place the caret back at the end.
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
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four clickable ids set up in initViews; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_submit:
                submitRegistration();
                break;
            case R.id.btn_sms_code:
                onSendSmsClick();
                break;
            case R.id.voice_code:
                onVoiceCodeClick();
                break;
            case R.id.tv_regee_agree_info:
                onAgreementClick();
                break;
        }
    }

    /**
     * Checks run in order: agreement, phone format, empty code, code not exactly 5 characters,
     * empty password, then password outside 6 to 20. When the phone check fails, this method shows
     * nothing itself. For example, a ticked agreement, a valid number, code 12345 and a
     * 21-character password stop at the last check, since 21 > 20.
     */
    private void submitRegistration() {
        String account = this.accountInput.getText().toString();
        String smscode = this.smsCodeInput.getText().toString();
        String password = this.passwordInput.getText().toString();

        if (!agreeCheckBox.isChecked()) {
            showMessage("请同意并接受《注册服务协议》");
        } else if (PhoneValidator.isValidPhone(this, account)) {
            if (TextUtils.isEmpty(smscode)) {
                showMessage("请输入验证码");
            } else if (smscode.length() != 5) {
                showMessage("请输入正确的验证码");
            } else if (TextUtils.isEmpty(password)) {
                showMessage("请输入密码");
            } else if (password.length() < 6 || password.length() > 20) {
                showMessage("请输入6-20位密码");
            } else {
                String invitecode = this.inviteCodeInput.getText().toString();
                register(account, password, smscode, invitecode);
            }
        }
    }

    private void onAgreementClick() {
        Navigator.openWebPage(this, R.string.mmp39, AppUrls.REGISTER_AGREEMENT_URL);
    }

    /**
     * The number is read and validated at click time, and that captured value is the one sent,
     * even if the field changes while the request runs.
     */
    private void onSendSmsClick() {
        String account = this.accountInput.getText().toString();
        if (PhoneValidator.isValidPhone(this, account)) {
            // type 2: SMS code
            requestSmsCode(2, account);
        }
    }

    /**
     * Validates the number before the confirmation dialog is shown; an invalid number means no
     * dialog appears.
     */
    private void onVoiceCodeClick() {
        String account = this.accountInput.getText().toString();
        if (PhoneValidator.isValidPhone(this, account)) {
            showVoiceCodeDialog(account);
        }
    }

    /**
     * Confirming calls requestCode with type 1 for the phone captured when the dialog opened;
     * cancelling does nothing.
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
     * Shows progress on start and hides it on finish. It is only called with type 1, and both
     * outcomes update only the voice button and voice countdown.
     */
    private void requestCode(int type, final String phone) {
        GetMobileCodeRequest task = new GetMobileCodeRequest(type, phone);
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

                // A countdown already running keeps its remaining time; a repeated success does
                // not reset it to 60.
                if (voiceCountdown <= 0) {
                    startCountdown(1);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil.showToast(UserRegistActivity.this, strMsg);
                // After a failure the voice button becomes usable again with its initial label.
                voiceCodeButton.setEnabled(true);
                voiceCodeButton.setText(R.string.code_not_receive);
            }
        };
        task.setHandler(handler);
        task.send(this);
    }

    /**
     * Same flow as requestCode but for SMS. Success starts the SMS countdown unless one is
     * running; failure re-enables the SMS button with its initial label.
     */
    private void requestSmsCode(int type, final String phone) {
        GetMobileCodeRequest task = new GetMobileCodeRequest(type, phone);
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
     * The promotion argument carries the invitation code. On success the returned User is passed
     * to onRegisterSuccess; on failure only the message is shown and the inputs are kept.
     */
    private void register(String mobile, String password, String smscode, String promotion) {
        RegisterRequest2 task = new RegisterRequest2(mobile, password, smscode, promotion);
        ResponseCallback<User> handler = new ResponseCallback<User>() {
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
            public void onSuccess(User user) {
                onRegisterSuccess(user);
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
     * Any type other than 2 counts as voice. The type is also the message what value, so the first
     * tick runs immediately and CountdownHandler's switch selects the matching counter.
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

    /**
     * The user is stored with the account manager first, and only then does
     * Navigator.openMainAndFinish take over navigation.
     */
    private void onRegisterSuccess(User account) {
        showMessage("注册成功");
        RrkdApplication.getInstance().getAccountManager().saveUser(account);
        Navigator.openMainAndFinish(this);
    }

    // Ticks the SMS (what == 2) or voice (what == 1) code countdown once per second
    static class CountdownHandler extends Handler {

        /**
         * A weak reference, so a pending tick does not hold the activity in memory; once it is
         * cleared, handleMessage returns without acting.
         */
        WeakReference<UserRegistActivity> activityRef;

        CountdownHandler(UserRegistActivity activity) {
            this.activityRef = new WeakReference<UserRegistActivity>(activity);
        }

        /**
         * Trace for SMS starting from 60: the first message shows 60 and stores 59, and each tick
         * reposts itself one second later. The tick showing 40 comes about 20 seconds in and
         * reveals the voice button. The tick showing 1 stores 0. The following tick, near 60
         * seconds, finds 0, re-enables the SMS button with its retry label and stops reposting.
         * The voice branch runs the same loop without the reveal.
         */
        @Override
        public void handleMessage(Message msg) {
            UserRegistActivity activity = activityRef.get();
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
                        // The visibility test keeps the reveal to one time per screen.
                        if (activity.smsCountdown == 40 &&
                                activity.voiceCodeButton.getVisibility() != View.VISIBLE) {
                            activity.voiceCodeButton.setVisibility(View.VISIBLE);
                            activity.voiceCodeButton.setEnabled(true);
                            activity.voiceCodeButton.setText(R.string.code_not_receive);
                        }

                        // Decrementing after setting the label means the label shows the value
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
     * Each tick continues only by reposting itself, so removing the pending messages stops both
     * loops and keeps later ticks away from this destroyed activity's views. Unlike the password
     * screen, the counters and handlers are left as they are.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        smsHandler.removeMessages(2);
        voiceHandler.removeMessages(1);
    }
}
