/*
 * Logs a user in with a phone number and an SMS code instead of a password. The user requests a
 * code through RequestUtils.sendLoginCode; on success, startCountdown reads the remaining seconds
 * for "key_login" from SecurityTimeMapUtils, and LoginHandler counts the send button down once a
 * second. Login posts the number and code through RequestUtils.loginWithCode, and
 * LoginResultCallback stores the returned account and closes the screen. The password screen is
 * started for a result, so a successful password login closes this screen too.
 */
package cn.weldetro.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.SecurityTimeMapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoteActivity extends SimpleActivity
  implements View.OnClickListener
{
  /**
   * The seconds left in the resend countdown. startCountdown loads it and LoginHandler lowers it
   * on each tick.
   */
  int secondsLeft = 0;
  private ClearableEditText codeEdit;
  private ClearableEditText phoneEdit;
  Button sendCodeButton;
  Button loginButton;
  private final int loginType = 2;
  private TextView agreementLink;
  private TextView agreeCheckView;

  private void initPending()
  {
  }

  private void findViews() {
    // The layout is set here, so every view lookup below must come after this line.
    setContentView(R.layout.activity_login_note);
    setTitleText("快捷登录");
    findViewById(R.id.acivity_title_back).setOnClickListener(this);
    findViewById(R.id.login_note_text_password_login).setOnClickListener(this);

    this.phoneEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_account));
    this.codeEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_verificationcode));
    // Both fields share one watcher, so editing either one re-evaluates the login button.
    this.codeEdit.addTextChangedListener(this.inputWatcher);
    this.phoneEdit.addTextChangedListener(this.inputWatcher);

    this.agreementLink = ((TextView)findViewById(R.id.login_note_text_agreement_button));
    this.agreeCheckView = ((TextView)findViewById(R.id.login_note_button_agree));
    this.sendCodeButton = ((Button)findViewById(R.id.findpwd_reset_button_sendvoicecode));
    this.sendCodeButton.setOnClickListener(this);
    this.loginButton = ((Button)findViewById(R.id.login_note_button_login));
    this.loginButton.setOnClickListener(this);

    this.agreementLink.setOnClickListener(new AgreementClickListener(this));

    // The agreement starts accepted. A click on this view flips its selected state, which
    // submitLogin checks.
    this.agreeCheckView.setSelected(true);
    this.agreeCheckView.setOnClickListener(this);

    overridePendingTransition(R.anim.righttoleft_in, R.anim.lefttoright_in);
  }

  final void updateLoginButtonState() {
    // The button is enabled only when neither field is empty. For example, a number with an empty
    // code leaves it disabled.
    if ((TextUtils.isEmpty(this.codeEdit.getText())) || (TextUtils.isEmpty(this.phoneEdit.getText())))
      this.loginButton.setEnabled(false);
    else
      this.loginButton.setEnabled(true);
  }

  private void resumeCountdownIfRunning()
  {
    // When SecurityTimeMapUtils reports the "key_login" entry as effective, the countdown resumes
    // with message code 2 from the time left in that entry.
    if (SecurityTimeMapUtils.isEffectivityKey("key_login"))
      startCountdown(2);
  }

  private void requestSmsCode()
  {
    // Returns quietly when offline. An empty number shows a toast and sends nothing.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      return;
    }

    if (TextUtils.isEmpty(this.phoneEdit.getText().toString())) {
      Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
      return;
    }
    SmsCodeCallback callback = new SmsCodeCallback(this);

    JSONObject params = new JSONObject();
    try {
      // Every login code request is sent with type 2 and codetype "1".
      params.put("type", 2);
      params.put("mobile", this.phoneEdit.getText().toString());
      params.put("codetype", "1");
      RequestUtils.sendLoginCode(this, this.requestUrl, params, callback);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void submitLogin()
  {
    String phone = this.phoneEdit.getText().toString();
    String code = this.codeEdit.getText().toString();
    // Checks run in the order phone, code, then agreement, and stop at the first failure with a
    // toast. They do not depend on the login button's enabled state.
    if (TextUtils.isEmpty(phone)) {
      Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
      return;
    }if (TextUtils.isEmpty(code)) {
      Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
      return;
    }
    if (!this.agreeCheckView.isSelected()) {
      Toast.makeText(this, "未同意注册服务条款不允许登录", Toast.LENGTH_SHORT).show();
      return;
    }
    LoginResultCallback callback = new LoginResultCallback(this);

    JSONObject params = new JSONObject();
    try {
      // Only the number and the code are sent; no password is involved.
      params.put("username", this.phoneEdit.getText().toString());
      params.put("mobilecode", this.codeEdit.getText().toString());
      RequestUtils.loginWithCode(this, this.requestUrl, params, callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Declared before the handler field and set during construction, so it exists before findViews
   * attaches it.
   */
  private TextWatcher inputWatcher = new LoginInputWatcher(this);

  final void startCountdown(int what)
  {
    // secondsLeft is read from the shared countdown before the message is posted, so the handler
    // sees the current remaining value. The 2 passed to obtainSecurityTime is the record's type
    // and is separate from the message code.
    this.secondsLeft = SecurityTimeMapUtils.obtainSecurityTime("key_login", 2).getSecurityTime();handler.sendEmptyMessage(what);
  }

  /**
   * Built at construction, before onCreate, so resumeCountdownIfRunning and SmsCodeCallback can
   * both post to it.
   */
  Handler handler = new LoginHandler(this);

  protected void onLoginSuccess(MyAccount account)
  {
    showToast("登录成功");
    // Unlike the password screen, this one sets no result before finishing.
    RrkdApplication.getInstance().resetSession();
    RrkdApplication.getInstance().setAccount(account);
    finish();
  }

  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.lefttoright_in, R.anim.lefttoright_out);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the password login started from onClick. RESULT_OK from it means the user
    // is already logged in, so this screen closes too; other results leave it open.
    switch (requestCode) {
    case 1:
      if (resultCode == RESULT_OK)
        finish();
      break;
    }
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.acivity_title_back:
      finish();
      break;
    case R.id.login_note_text_password_login:
      // Started for a result with code 1, which onActivityResult checks.
      startActivityForResult(new Intent(this, LoginActivity.class), 1);
      break;
    case R.id.findpwd_reset_button_sendvoicecode:
      requestSmsCode();
      break;
    case R.id.login_note_button_login:
      submitLogin();
      break;
    case R.id.login_note_button_agree:
      // Only flips the agreement state; submitLogin reads it.
      this.agreeCheckView.setSelected(!this.agreeCheckView.isSelected());
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    initPending();
    findViews();
    // Must run after findViews, because the handler's work touches the buttons that initViews
    // assigns.
    resumeCountdownIfRunning();
  }

  /** Opens the service agreement page. */
  static class AgreementClickListener implements View.OnClickListener {
    private final LoginNoteActivity activity;

    AgreementClickListener(LoginNoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Passes the string resource and the agreement URL from AppConstants to startWebActivity.
      activity.startWebActivity(R.string.login_regist_tishi, AppConstants.AGREEMENT_URL);
    }
  }

  /** Re-checks the login button whenever the phone or the code changes. */
  static class LoginInputWatcher implements TextWatcher {
    private final LoginNoteActivity activity;

    LoginInputWatcher(LoginNoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Runs after every change to either field.
      activity.updateLoginButtonState();
    }
  }

  /**
   * The resend countdown: each tick lowers secondsLeft (the seconds left) and shows it on the send
   * button; at 0 the button comes back.
   */
  static class LoginHandler extends Handler {
    private final LoginNoteActivity activity;

    LoginHandler(LoginNoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      // Example: if startCountdown loaded 60, the first tick shows 59 and later ticks follow 1000
      // ms apart; the tick that reaches 0 re-enables the button. secondsLeft is not reset here,
      // because the next startCountdown reloads it.
      activity.secondsLeft--;
      if (activity.secondsLeft <= 0) {
        activity.sendCodeButton.setEnabled(true);
        activity.sendCodeButton.setText(R.string.regist_check_code);
      } else {
        activity.sendCodeButton.setEnabled(false);
        activity.sendCodeButton.setText(activity.secondsLeft + activity.getResources().getString(R.string.regist_retry_code));
        // Re-posts the same message code, so the chain ends only in the branch above.
        sendEmptyMessageDelayed(msg.what, 1000);
      }
    }
  }

  /** The code request: the button stays off while it runs; success starts the countdown. */
  static class SmsCodeCallback extends RrkdHttpStringResponse {
    private final LoginNoteActivity activity;

    SmsCodeCallback(LoginNoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onStart() {
      // The button stays disabled while the request runs. Success leaves it off because the
      // countdown takes over.
      activity.sendCodeButton.setEnabled(false);
    }

    @Override
    public void onSuccess200(int statusCode, String responseString) {
      // Uses the same message code 2 as the resume path.
      activity.startCountdown(2);
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
      activity.dispFailMsg(statusCode, responseString);
      // No countdown starts on failure, so the button is enabled again and its normal text
      // restored.
      activity.sendCodeButton.setEnabled(true);
      activity.sendCodeButton.setText(R.string.regist_check_code);
    }

    @Override
    public void onResponseProgress(int bytesWritten, int totalSize) {
    }
  }

  /** Login with the code: the reply is the account, which is stored and closes the screen. */
  static class LoginResultCallback extends RrkdHttpStringResponse {
    private final LoginNoteActivity activity;

    LoginResultCallback(LoginNoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onStart() {
      // The loading indicator shows from start until onFinish, whatever the outcome.
      activity.showLoading();
    }

    @Override
    public void onFinish() {
      activity.hideLoading();
    }

    @Override
    public void onSuccess200(int statusCode, String responseString) {
      try {
        // If the reply is not valid JSON, or parserJson rejects it, the failure toast shows and
        // the screen stays open.
        activity.onLoginSuccess(MyAccount.parserJson(new JSONObject(responseString)));
      } catch (JSONException e) {
        activity.showToast("登录失败");
      }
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
