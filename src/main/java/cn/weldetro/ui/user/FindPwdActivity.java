/*
 * Resets a forgotten password by phone: the user enters an 11-character phone number, requests a
 * verification code, then submits the code with a new password. One TextWatcher on all three
 * fields calls updateButtonStates after each edit, which enables the submit and SMS buttons from
 * the field contents and the SMS countdown. Code requests carry a type number, 2 for SMS and 1 for
 * voice, that is reused as the Handler message what, so startCountdown and CountdownHandler pick
 * the matching counter. CountdownHandler ticks once a second, rewriting the SMS button label until
 * its counter runs out and the button is enabled again, and a successful reset request closes the
 * screen.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.data.task.GetPwdMobileCodeRequest;
import cn.weldetro.data.task.ModifyPasswordRequest2;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.PhoneValidator;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.ShapeDrawables;

import java.lang.ref.WeakReference;

public class FindPwdActivity extends SimpleActivity implements View.OnClickListener {

    private TextView sendSmsButton;
    private EditText phoneInput, smsCodeInput, passwordInput;
    private View submitButton;

    /**
     * Length of a countdown in ticks; CountdownHandler delays each tick by 1000 ms, so 60 means
     * about a minute.
     */
    private final int countdownSeconds = 60;

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged reacts, so button state is recomputed once per edit, using the
            // final text.
            updateButtonStates();
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.getLeftImageButton().setImageResource(R.drawable.icon_fanhui);
        actionbarLayout.setTitle("找回密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    /**
     * The phone is checked here by exact length only; the format check happens through
     * PhoneValidator on click. A 10-character entry keeps both buttons disabled even with the code
     * and password filled in.
     */
    private void updateButtonStates() {
        if (!TextUtils.isEmpty(smsCodeInput.getText()) && phoneInput.getText().length()==11
                && !TextUtils.isEmpty(passwordInput.getText()) ) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

        // The SMS button also stays disabled while smsCountdownRemaining is above zero, so typing
        // during a countdown cannot enable it early.
        if(phoneInput.getText().length()==11&&smsCountdownRemaining<=0)
        {
            sendSmsButton.setEnabled(true);
        }
        else
        {
            sendSmsButton.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        // The layout is set here in initViews, and the lookups below depend on it coming first.
        setContentView(R.layout.activity_findpwd);
        sendSmsButton = (TextView) findViewById(R.id.btn_sms_code);
        phoneInput =  (EditText)findViewById(R.id.inpunt_account);
        smsCodeInput = (EditText)findViewById(R.id.inpunt_smscode);
        passwordInput = (EditText)findViewById(R.id.inpunt_pwd);
        submitButton = findViewById(R.id.btn_submit);

        phoneInput.addTextChangedListener(inputWatcher);
        smsCodeInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        com.luliang.shapeutils.a_2.a(android.R.attr.state_enabled, ShapeDrawables.orangeDrawable(20), ShapeDrawables.disabledDrawable(20)).a(R.color.white, R.color.white)
                .a(sendSmsButton);
        // Starts disabled because the phone field is empty; updateButtonStates enables it once 11
        // characters are present.
        sendSmsButton.setEnabled(false);

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        submitButton.setOnClickListener(this);

        ((CheckBox) findViewById(R.id.cb_pwd_show_hide)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Both branches keep focus on the field and move the caret to the end after
                // switching between plain and masked display.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.requestFocus();
                    String content = passwordInput.getText().toString();
                    passwordInput.setSelection(content.length());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.requestFocus();
                    String content = passwordInput.getText().toString();
                    passwordInput.setSelection(content.length());
                }
            }
        });


    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitReset();
                break;
            case R.id.btn_sms_code:
                sendSmsCode();
                break;
            case R.id.voice_code:
                sendVoiceCode();
                break;
        }
    }

    /**
     * The left button only dismisses the dialog; only the right button sends the voice-code
     * request, with type 1.
     */
    private void showVoiceCodeDialog(final String phone) {
        DialogUtils.showSimpleOkCancelDialog(FindPwdActivity.this, "提示", "验证码将以电话的形式通知您，\n请注意接听", "取消", "好", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceCode(1, phone);
            }
        }).show();

    }

    /**
     * Checks run in order and stop at the first failure: the phone through PhoneValidator (this
     * method shows nothing for an invalid phone), then a code of exactly 5 characters, then a
     * password of 6–20 characters. A code of "1234" gets the wrong-code toast, and the password is
     * never checked.
     */
    private void submitReset() {
        String account = phoneInput.getText().toString();
        String smscode = smsCodeInput.getText().toString();
        String password = passwordInput.getText().toString();


        if(!PhoneValidator.isValidPhone(FindPwdActivity.this, account) )
        {
        }
        else
        if(TextUtils.isEmpty(smscode))
            showToast("请输入验证码");
        else if(smscode.length() != 5){
            showToast("请输入正确的验证码");
        }  else
        if(TextUtils.isEmpty(password))
            showToast("请输入密码");
        else if(password.length() < 6 || password.length()>20) {
            showToast("请输入6-20位密码");
        } else
        {
            resetPassword(account,password,smscode);
        }


    }


    /**
     * The request goes out only after PhoneValidator accepts the number; type 2 marks an SMS code.
     */
    private void sendSmsCode() {
        String phone = phoneInput.getText().toString();
        if (PhoneValidator.isValidPhone(FindPwdActivity.this, phone)) {
            requestSmsCode(2, phone);
        }
    }

    /**
     * Voice codes go through a confirmation dialog first, and the request is sent only if the user
     * confirms.
     */
    private void sendVoiceCode() {
        String phone = phoneInput.getText().toString();
        if (PhoneValidator.isValidPhone(FindPwdActivity.this, phone)) {
            showVoiceCodeDialog(phone);
        }
    }

    private void requestVoiceCode(int what, String phone) {
        GetPwdMobileCodeRequest task = new GetPwdMobileCodeRequest(what, phone);
        task.setCallback(new ResponseCallback<String>() {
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
            public void onSuccess(String resp) {
                showToast("验证码已发送，请注意查收");
                // Starts the voice countdown only when none is running, so a repeated success does
                // not reset it to 60.
                if (voiceCountdownRemaining <= 0) {
                    startCountdown(1);
                }
            }

            @Override
            public void onFailure(int i, String error) {
                ToastUtil.show(FindPwdActivity.this, error);
            }
        });
        task.execute(FindPwdActivity.this);
    }

    private void requestSmsCode(int what, String phone) {
        GetPwdMobileCodeRequest task = new GetPwdMobileCodeRequest(what, phone);
        task.setCallback(new ResponseCallback<String>() {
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
            public void onSuccess(String resp) {
                showToast("验证码已发送，请注意查收");
                // Same guard for SMS; startCountdown(2) resets the counter to 60 and posts the
                // first tick at once.
                if (smsCountdownRemaining <= 0) {
                    startCountdown(2);
                }
            }

            @Override
            public void onFailure(int i, String error) {
                // Enables the send button again and restores its original label so the user can
                // retry.
                showToast(error);
                sendSmsButton.setEnabled(true);
                sendSmsButton.setText(R.string.regist_check_code);
            }
        });
        task.execute(FindPwdActivity.this);
    }

    private void resetPassword(String phone,String pwd,String checkCode) {
        // The phone, new password and code are sent as entered; this class does no hashing.
        ModifyPasswordRequest2 task=new ModifyPasswordRequest2(phone,pwd,checkCode);
        task.setCallback(new ResponseCallback<String>() {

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

            // Closes the screen after a successful reset; the reply body is not read.
            @Override
            public void onSuccess(String jsonstr) {

                showToast("设置成功");
                finish();

            }

            @Override
            public void onFailure(int statusCode, String content) {
                showToast(content);
            }

        });
        task.execute(FindPwdActivity.this);
    }

    /**
     * Seconds left in each countdown, where 0 means none is running. updateButtonStates and the
     * request callbacks read the SMS counter to decide whether sending is allowed.
     */
    private int smsCountdownRemaining = 0;
    private int voiceCountdownRemaining = 0;
    /**
     * One handler per code type, so the two countdowns post separate message chains.
     */
    private Handler smsCountdownHandler = new CountdownHandler(FindPwdActivity.this);
    private Handler voiceCountdownHandler = new CountdownHandler(FindPwdActivity.this);

    /**
     * Any what other than 2 is treated as the voice countdown.
     */
    private void startCountdown(int what) {
        if (what == 2) {
            smsCountdownRemaining = countdownSeconds;
            smsCountdownHandler.sendEmptyMessage(what);
        } else {
            voiceCountdownRemaining = countdownSeconds;
            voiceCountdownHandler.sendEmptyMessage(what);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsCountdownHandler.removeMessages(0);
    }

    /**
     * Holds the activity through a WeakReference, so queued delayed messages do not keep it
     * reachable; once it is gone, a message is dropped and no further tick is posted.
     */
    static class CountdownHandler extends Handler {
        WeakReference<FindPwdActivity> activityRef;

        CountdownHandler(FindPwdActivity activity) {
            activityRef = new WeakReference<FindPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FindPwdActivity activity = activityRef.get();
            int what = msg.what;
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // The voice countdown only decrements its counter and changes no views.
                        if (activity.voiceCountdownRemaining > 0) {
                            activity.voiceCountdownRemaining--;
                            sendEmptyMessageDelayed(what, 1000);
                        }
                        break;
                    case 2:
                        // Trace from startCountdown(2): the first tick shows "60" plus the retry
                        // text and drops the counter to 59. Each later tick, one second apart,
                        // shows one less, and the tick that shows 1 leaves the counter at 0. The
                        // next tick, about 60 s after the start, enables the button with the
                        // get-again text and posts nothing more.
                        if (activity.smsCountdownRemaining <= 0) {
                            activity.sendSmsButton.setEnabled(true);
                            activity.sendSmsButton.setText(R.string.get_code_again);
                        } else {
                            activity.sendSmsButton.setEnabled(false);
                            activity.sendSmsButton.setText(activity.smsCountdownRemaining + activity.getResources().getString(R.string.regist_retry_code));
                            activity.smsCountdownRemaining--;
                            sendEmptyMessageDelayed(what, 1000);

                        }
                        break;
                }

            }
        }

    }
}
