/*
 * Lets a user reset a forgotten password by phone: a text or voice verification code is requested
 * for the typed number, then the code and a new password are sent to the server. onClick routes
 * each button to requestVerifyCode or submitPasswordReset, and each of these builds a JSON body
 * and hands a callback to RequestUtils. A successful code request posts to CountdownHandler, which
 * ticks once a second and keeps both code buttons disabled until the count runs out. A successful
 * reset opens LoginActivity and closes this screen.
 */
package cn.weldetro.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.Tools;

import cn.weldetro.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends SimpleActivity implements View.OnClickListener
{
  private ClearableEditText accountEdit;
  private ClearableEditText codeEdit;
  private ClearableEditText confirmPwdEdit;
  /**
   * Created in onCreate, so the request callbacks find it assigned when they post to it.
   */
  CountdownHandler handler;
  private final int smsType = 1;
  /**
   * Both code types share this count. The handler lowers it on each tick and sets it back to 60
   * once it reaches 0, so the next countdown starts fresh.
   */
  int countdownSeconds = 60;
  private int currentMode = MODE_RESET;
  private ClearableEditText pwdEdit;
  private CheckBox pwdCheckBox;
  Button voiceCodeButton;
  TextView titleView;
  TextView sendCodeView;
  private final int voiceType = 2;
  public static int MODE_RESET = 0;
  public static int MODE_VERIFY = 1;

  private void showAgreementMissing() {
    showToast("请提供注册服务协议的网页");
  }

  private void fillPhoneFromIntent(Intent intent) {
    // Only the string "0" picks the verify title and fills in the number. A missing extra gives
    // null, which fails equals and falls through to the reset title.
    if ("0".equals(intent.getStringExtra("pwdstatus")))
    {
      setTitleRes(R.string.findpwd_title_verify);
      accountEdit.setText(intent.getStringExtra("phoneNum"));
      codeEdit.requestFocus();
    }
    else {
      setTitleRes(R.string.findpwd_title_reset);
    }
  }

  private void submitPasswordReset()
  {
    // No request is built when the network is unavailable or when any field fails validation;
    // validateResetInput shows its own message for the failing field.
    if ((!NetworkUtils.isNetworkAvailable(this)) || (!validateResetInput())) {
      return;
    }

    ResetPwdCallback callback = new ResetPwdCallback(this);

    JSONObject params = new JSONObject();
    try {
      params.put("mobile", accountEdit.getText().toString());
      params.put("mobilecode", codeEdit.getText().toString());
      // The confirmation field is the one hashed. After validation it equals the password field,
      // so either field gives the same MD5 value.
      params.put("pwd", MD5Util.MD5Encode(confirmPwdEdit.getText().toString()));

      RequestUtils.resetPassword(this, requestUrl, params, callback);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks run in a fixed order and stop at the first failure with one toast: account, code,
   * password present, password length within the bounds 6 and 15, confirmation present,
   * confirmation length, then equality. For example, a 5-character password passes the presence
   * check, fails the length check and gets focus.
   */
  private boolean validateResetInput()
  {
    if (!Tools.checkInput(new EditText[] { this.accountEdit })) {
      Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
      return false; }
    if (!Tools.checkInput(new EditText[] { this.codeEdit })) {
      Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
      return false; }
    if (!Tools.checkInput(new EditText[] { this.pwdEdit })) {
      Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
      return false; }
    if (!Tools.verifyContentLength(this.pwdEdit, 6, 15)) {
      Toast.makeText(this, "密码长度必须是6-15位", Toast.LENGTH_SHORT).show();
      this.pwdEdit.requestFocus();
      return false;
    }
    if (!Tools.checkInput(new EditText[] { this.confirmPwdEdit })) {
      Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
      return false; }
    if (!Tools.verifyContentLength(this.confirmPwdEdit, 6, 15)) {
      Toast.makeText(this, "确认密码长度必须是6-15位", Toast.LENGTH_SHORT).show();
      this.confirmPwdEdit.requestFocus();
      return false;
    }
    // The two values are compared as whole strings with no trimming, so "abc123 " and "abc123"
    // count as different.
    if (!this.confirmPwdEdit.getText().toString().equals(this.pwdEdit.getText().toString()))
    {
      Toast.makeText(this, "密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
      return false;
    }return true;
  }

  // Type 1 requests a text message code, type 2 a voice code.
  private void requestVerifyCode(int type)
  {
    // Returns without a request when offline. onClick has already checked that the account field
    // is not empty before calling here.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      return;
    }
    // The type is kept in the callback so that the countdown later shows on the button that asked
    // for the code: 1 on the text view, 2 on the voice button.
    SendCodeCallback callback = new SendCodeCallback(this, type);

    JSONObject params = new JSONObject();
    try {
      params.put("type", type);
      params.put("mobile", this.accountEdit.getText().toString());
      RequestUtils.sendFindPwdCode(this, this.requestUrl, params, callback);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void finish()
  {
    // Every close plays the left-to-right slide, including the close after a successful reset.
    super.finish();
    overridePendingTransition(R.anim.lefttoright_in, R.anim.lefttoright_out);
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.acivity_title_back:
      finish();
      break;
    case R.id.findpwd_reset_send_verificationcode:
      if (Tools.checkInput(new EditText[] { this.accountEdit })) {
        requestVerifyCode(smsType);
      } else {
        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
      }
      break;

    case R.id.findpwd_reset_button_sendvoicecode:
      if (Tools.checkInput(new EditText[] { this.accountEdit })) {
        requestVerifyCode(voiceType);
      } else {
        Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
      }
      break;

    case R.id.findpwd_reset_button_submit:
      submitPasswordReset();
      break;
    case R.id.findpwd_reset_guide:
      showAgreementMissing();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    // The no-title feature is requested before super.onCreate and setContentView, because Android
    // rejects feature requests once content has been added.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_findpwd_reset);
    this.handler = new CountdownHandler(this, this);
    findViewById(R.id.acivity_title_back).setOnClickListener(this);
    findViewById(R.id.findpwd_reset_button_submit).setOnClickListener(this);
    findViewById(R.id.findpwd_reset_guide).setOnClickListener(this);
    this.accountEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_account));
    this.codeEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_verificationcode));
    this.pwdEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_password));
    this.confirmPwdEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_confirm_password));

    this.titleView = ((TextView)findViewById(R.id.acivity_title_center_textview));
    this.sendCodeView = ((TextView)findViewById(R.id.findpwd_reset_send_verificationcode));
    this.sendCodeView.setOnClickListener(this);
    this.pwdCheckBox = ((CheckBox)findViewById(R.id.findpwd_reset_password_checkbox));
    this.voiceCodeButton = ((Button)findViewById(R.id.findpwd_reset_button_sendvoicecode));
    this.voiceCodeButton.setOnClickListener(this);
    // Runs after every view lookup because it writes the phone number into accountEdit and moves
    // focus to codeEdit.
    fillPhoneFromIntent(getIntent());
    overridePendingTransition(R.anim.righttoleft_in, R.anim.lefttoright_in);
  }

  protected void onDestroy()
  {
    // Stop the countdown and restore the voice code button.
    this.handler.removeMessages(0);
    this.handler.removeMessages(0);
    this.handler.removeMessages(0);
    this.handler.removeMessages(0);
    this.voiceCodeButton.setEnabled(true);
    this.voiceCodeButton.setText(R.string.findpwd_get_voice_code);
    super.onDestroy();
  }

  /**
   * The resend countdown (message 0, arg1 the code type: 1 text message, 2 voice). Each tick lowers
   * countdownSeconds; at 0 both buttons come back.
   */
  static class CountdownHandler extends Handler {
    private final FindPwdActivity activity;

    CountdownHandler(Context context, FindPwdActivity activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      // Trace: starting from 60, the first tick shows 59 on the requesting button and each later
      // tick, 1000 ms apart, lowers it by one. The tick that reaches 0 resets the count to 60 and
      // re-enables both buttons, so the visible count runs from 59 down to 1.
      activity.countdownSeconds--;
      if (activity.countdownSeconds <= 0) {
        activity.countdownSeconds = 60;
        activity.sendCodeView.setEnabled(true);
        activity.sendCodeView.setText(R.string.regist_check_code);
        activity.voiceCodeButton.setEnabled(true);
        activity.voiceCodeButton.setText(R.string.findpwd_get_voice_code);
      } else {
        activity.sendCodeView.setEnabled(false);
        activity.voiceCodeButton.setEnabled(false);
        // A type of 2 counts down on the voice button; any other value counts down on the text
        // view.
        TextView counting = msg.arg1 == 2 ? activity.voiceCodeButton : activity.sendCodeView;
        counting.setText(activity.countdownSeconds + activity.getResources().getString(R.string.regist_retry_code));
        // Re-posts with the same type so the next tick updates the same button. The chain stops
        // only in the branch above, which posts nothing.
        sendMessageDelayed(obtainMessage(0, msg.arg1, 0), 1000);
      }
    }
  }

  /** The code request of one type: both buttons stay off while it runs; success starts the countdown. */
  static class SendCodeCallback extends RrkdHttpStringResponse {
    private final FindPwdActivity activity;
    private final int type;

    SendCodeCallback(FindPwdActivity activity, int type) {
      this.activity = activity;
      this.type = type;
    }

    @Override
    public void onStart() {
      // Both buttons go off together, so while a request runs neither kind of code can be asked
      // for again from these buttons.
      activity.sendCodeView.setEnabled(false);
      activity.voiceCodeButton.setEnabled(false);
    }

    @Override
    public void onSuccess200(int statusCode, String responseString) {
      // The first tick arrives at once and keeps both buttons disabled, so they stay off from
      // onStart straight into the countdown.
      activity.handler.sendMessage(activity.handler.obtainMessage(0, type, 0));
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
      activity.dispFailMsg(statusCode, responseString);
      // No countdown starts on failure, so both buttons are re-enabled here.
      activity.sendCodeView.setEnabled(true);
      activity.voiceCodeButton.setEnabled(true);
    }

    @Override
    public void onResponseProgress(int bytesWritten, int totalSize) {
    }
  }

  /** The new password is set: back to the password login. */
  static class ResetPwdCallback extends RrkdHttpStringResponse {
    private final FindPwdActivity activity;

    ResetPwdCallback(FindPwdActivity activity) {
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
      // The login screen is started before this one finishes, so the user lands on password login,
      // with the slide from the overridden finish.
      activity.startActivity(new Intent(activity, LoginActivity.class));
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
