/*
 * Signs a user in on the password login screen, with either a phone number and password or a QQ
 * account. The password path validates both fields and posts the trimmed number, an MD5 of the
 * password and the device udid through RequestUtils.login; LoginCallback then turns the reply into
 * a MyAccount. The QQ path runs tencent.login with qqListener, which passes the same reply first
 * to the token listener and then to the user listener; the user listener binds the open id through
 * RequestUtils.thirdPartyLogin. Every successful login ends in onLoginSuccess, which stores the
 * account, reports RESULT_OK and closes the screen.
 */
package cn.weldetro.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.Tools;

import cn.weldetro.common.util.MD5Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SimpleActivity
  implements View.OnClickListener
{
  /**
   * Static, so one Tencent instance is shared by every LoginActivity. It is created on first need
   * in onCreate and stays set afterwards.
   */
  public static Tencent tencent;
  ThirdLoginInfo accountInfo;
  private View qqLoginView;
  private EditText passwordEdit;
  private ClearableEditText phoneEdit;
  private ImageView showPwdToggle;
  private View thirdLoginView;
  private Button loginButton;
  private TextView hintView;
  private TextView registerView;
  /**
   * The token half of a QQ login. It only applies the token and ignores errors and cancel.
   */
  private IUiListener tokenListener = new TitleBackClickListener(this);

  /**
   * The user half of a QQ login. It reads the same reply for the open id and nickname.
   */
  protected IUiListener userInfoListener = new SubmitDelayCallback(this);

  private void openFindPassword() {
    startActivity(new Intent(this, FindPwdActivity.class));
    // This screen finishes as the find-password screen opens, so going back from there does not
    // return here.
    finish();
  }

  /**
   * The listener passed to tencent.login. On success it forwards the reply to tokenListener and
   * then to userInfoListener.
   */
  IUiListener qqListener = new QqLoginListener(this);

  /**
   * Created with otherType "1" in onCreate, filled by handleQqInfo and then passed to
   * bindThirdPartyAccount.
   */
  private ThirdLoginInfo qqAccountInfo;

  // Applies the token returned by the QQ login to the shared Tencent instance.
  public static void saveQqToken(JSONObject json) {
    try {
      // getString throws when a key is absent, so a reply that lacks any of the three keys ends in
      // the empty catch and leaves the token untouched.
      String accessToken = json.getString("access_token");
      String expiresIn = json.getString("expires_in");
      String openId = json.getString("openid");
      // All three values must be non-empty. For example, an empty openid means neither the token
      // nor the open id is applied.
      if ((!TextUtils.isEmpty(accessToken)) && (!TextUtils.isEmpty(expiresIn)) && (!TextUtils.isEmpty(openId))) {
        // tencent is static and assigned in onCreate (checkTencentReady). If it is still null here,
        // the resulting exception is swallowed by the catch below.
        tencent.setAccessToken(accessToken, expiresIn);
        tencent.setOpenId(openId);
      }
    }
    catch (Exception e)
    {
    }
  }

  private void checkTencentReady() {
    // Only the first call creates the instance, and it is built with the application context
    // rather than this activity.
    if (tencent == null)
      tencent = Tencent.createInstance(MutilLoginHelper.TENCENT_APPID, getApplicationContext());
  }

  private void loginWithOpenId(ThirdLoginInfo info) {
    // Sends the nick as well as tid and othertype. DelayQueryCallback handles the reply exactly as
    // it would a password login's.
    DelayQueryCallback callback = new DelayQueryCallback(this, info);

    JSONObject params = new JSONObject();
    try {
      params.put("tid", info.tid);
      params.put("nick", info.nick);
      params.put("othertype", info.otherType);
      RequestUtils.thirdPartyLogin(this, this.requestUrl, params, callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void handleQqInfo(JSONObject json) {
    // optString falls back to "" for a missing key, so a reply without openid reaches the failure
    // toast instead of throwing.
    String nick = json.optString("nickname", "");
    String openId = json.optString("openid", "");
    if (openId.equals(""))
      Toast.makeText(this, "QQ登录失败", Toast.LENGTH_SHORT).show();
    else {
      this.qqAccountInfo.nick = nick;
      this.qqAccountInfo.tid = openId;
      // QQ accounts are sent with otherType "1", the same value set in onCreate.
      this.qqAccountInfo.otherType = "1";
      bindThirdPartyAccount(this.qqAccountInfo);
    }
  }

  private void startQqLogin() {
    // Does nothing when the Tencent instance was never created, so the QQ button then has no
    // effect.
    if (tencent == null) {
      return;
    }
    // The scope "all" is passed to the SDK, and qqListener receives the login result.
    tencent.login(this, "all", this.qqListener);
  }

  private void onQqLoginClicked() {
    startQqLogin();
  }

  private void onOtherLoginClicked()
  {
  }

  private void attemptLogin() {
    // The request is sent only when both fields pass; validateLoginInput shows the toast for the
    // first empty field.
    if (validateLoginInput())
      requestLogin();
  }

  private boolean validateLoginInput()
  {
    // The phone is checked before the password, so with both fields empty only the phone prompt
    // appears.
    if (!Tools.checkInput(new EditText[] { this.phoneEdit })) {
      showToast("请输入手机号码");
      return false; }
    if (!Tools.checkInput(new EditText[] { this.passwordEdit })) {
      showToast("请输入密码");
      return false;
    }
    return true;
  }

  private void requestLogin() {
    this.phoneEdit.getText().toString().trim();
    String password = this.passwordEdit.getText().toString().trim();
    LoginCallback callback = new LoginCallback(this, password);
    try {
      // Every password login sends the device udid from the application. Any exception here or
      // while building the body is swallowed, so no request goes out and no message appears.
      String udid = RrkdApplication.getInstance().getDeviceInfo().getUdid();
      JSONObject params = new JSONObject();
      // The username is sent trimmed. The password is hashed with MD5Util before it goes into the
      // body.
      params.put("username", this.phoneEdit.getText().toString().trim());
      params.put("pwd", MD5Util.MD5Encode(this.passwordEdit.getText().toString()));
      params.put("udid", udid);
      RequestUtils.login(this, this.requestUrl, params, callback);
    }
    catch (Exception e)
    {
    }
  }

  protected void onLoginSuccess(MyAccount account)
  {
    showToast("登录成功");
    RrkdApplication.getInstance().resetSession();
    RrkdApplication.getInstance().setAccount(account);
    // The order is session reset, then the account, then RESULT_OK. LoginNoteActivity starts this
    // screen with request code 1 and finishes itself when it sees RESULT_OK, so a password login
    // closes both screens.
    setResult(RESULT_OK);
    finish();
  }

  protected void bindThirdPartyAccount(ThirdLoginInfo info) {
    BindCallback callback = new BindCallback(this, info);
    try {
      JSONObject params = new JSONObject();
      params.put("tid", info.tid);
      // Unlike loginWithOpenId, no nick is sent. BindCallback treats a successful reply as a
      // completed login.
      params.put("othertype", info.otherType);
      RequestUtils.thirdPartyLogin(this, this.requestUrl, params, callback);
    }
    catch (Exception e)
    {
    }
  }

  public void finish() {
    // Every close plays the left-to-right slide, including the close after a successful login.
    super.finish();
    overridePendingTransition(R.anim.lefttoright_in, R.anim.lefttoright_out);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.acivity_title_back:
      finish();
      break;
    case R.id.activity_login_text_hint:
      Tools.showHint(this);
      break;
    case R.id.activity_login_button_register:
      // The register button opens the find-password screen and closes this one.
      openFindPassword();
      break;
    case R.id.activity_login_button_login:
      attemptLogin();
      break;
    case R.id.activity_login_edit_password_show:
      // The icon's selected state is the only record of whether the password shows: selected means
      // plain text, unselected means masked.
      this.showPwdToggle.setSelected(!this.showPwdToggle.isSelected());
      if (this.showPwdToggle.isSelected()) {
        this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      }
      else {
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }Selection.setSelection(this.passwordEdit.getText(), this.passwordEdit.getText().length());
      break;
    case R.id.fragment_phone_login_button_other:
      onOtherLoginClicked();
      break;
    case R.id.qq_layout:
      onQqLoginClicked();
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    // Requested before super.onCreate so that the window has no title bar before any content is
    // set.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_password_login);

    setTitleText("密码登录");

    findViewById(R.id.acivity_title_back).setOnClickListener(this);
    this.hintView = ((TextView)findViewById(R.id.activity_login_text_hint));

    // The views are looked up with the find-password layout's IDs, so activity_password_login must
    // declare these same IDs.
    this.phoneEdit = ((ClearableEditText)findViewById(R.id.findpwd_reset_edit_account));
    this.passwordEdit = ((EditText)findViewById(R.id.findpwd_reset_edit_password));
    this.loginButton = ((Button)findViewById(R.id.activity_login_button_login));
    this.thirdLoginView = findViewById(R.id.fragment_phone_login_button_other);
    this.qqLoginView = findViewById(R.id.qq_layout);
    this.showPwdToggle = ((ImageView)findViewById(R.id.activity_login_edit_password_show));
    this.registerView = ((TextView)findViewById(R.id.activity_login_button_register));

    this.loginButton.setOnClickListener(this);
    this.thirdLoginView.setOnClickListener(this);
    this.qqLoginView.setOnClickListener(this);

    this.hintView.setOnClickListener(this);
    this.showPwdToggle.setOnClickListener(this);
    this.registerView.setOnClickListener(this);
    try
    {
      // Any failure while creating the Tencent instance or the account holders is swallowed, so
      // the screen still opens.
      checkTencentReady();
      this.accountInfo = new ThirdLoginInfo();
      this.accountInfo.otherType = "2";

      this.qqAccountInfo = new ThirdLoginInfo();
      this.qqAccountInfo.otherType = "1";
    }
    catch (Exception e)
    {
    }
    overridePendingTransition(R.anim.righttoleft_in, R.anim.lefttoright_in);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  protected void onPause()
  {
    super.onPause();
  }

  /** A QQ account as sent to the server: open id, nick name and account type ("1" QQ, "2" other). */
  public static class ThirdLoginInfo {
    /**
     * The open id from QQ, sent as "tid".
     */
    public String tid;
    public String nick;
    /**
     * Sent as "othertype".
     */
    public String otherType;
  }

  /** QQ login: keeps the token, then hands the account (open id, nick name) on. */
  static class QqLoginListener implements IUiListener {
    private final LoginActivity activity;

    QqLoginListener(LoginActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
      // The token is applied first; then the same reply object is read for the nickname and
      // openid, and the account is bound.
      activity.tokenListener.onComplete(response);
      activity.userInfoListener.onComplete(response);
    }

    @Override
    public void onError(UiError error) {
      // Only the outer listener's error shows a toast here; cancel does nothing.
      Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
  }

  /** Applies the token of a QQ login reply. */
  static class TitleBackClickListener implements IUiListener {
    /**
     * The activity is not kept; the listener works only on the reply.
     */
    TitleBackClickListener(LoginActivity activity) {
    }

    @Override
    public void onComplete(Object response) {
      // Replies that are not a JSONObject are ignored.
      if (response instanceof JSONObject)
        saveQqToken((JSONObject) response);
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
  }

  /** Reads the QQ user (nickname, openid) and binds it. */
  static class SubmitDelayCallback implements IUiListener {
    private final LoginActivity activity;

    SubmitDelayCallback(LoginActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
      // Replies that are not a JSONObject are ignored, so no bind request is sent for them.
      if (response instanceof JSONObject)
        activity.handleQqInfo((JSONObject) response);
    }

    @Override
    public void onError(UiError error) {
      Toast.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
  }

  /** Login result of the password: the reply is the account, which is stored and closes the screen. */
  static class LoginCallback extends RrkdHttpStringResponse {
    private final LoginActivity activity;

    LoginCallback(LoginActivity activity, String password) {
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
        // If the reply is not valid JSON, or MyAccount.parserJson rejects it with a JSONException,
        // the failure toast shows and the screen stays open.
        activity.onLoginSuccess(MyAccount.parserJson(new JSONObject(responseString)));
      } catch (JSONException e) {
        activity.showToast("登录失败");
      }
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
      // Showing the error is left to dispFailMsg, which receives the status code and the body.
      activity.dispFailMsg(statusCode, responseString);
    }

    @Override
    public void onResponseProgress(int bytesWritten, int totalSize) {
    }
  }

  /** Login result of a third-party account: the reply is the account, handled as a password login's. */
  static class DelayQueryCallback extends LoginCallback {
    DelayQueryCallback(LoginActivity activity, ThirdLoginInfo info) {
      // Passes null as the password and does not keep info, so all behaviour comes from
      // LoginCallback.
      super(activity, null);
    }
  }

  /** Login result of binding a third-party account: the reply is the account, handled as a password login's. */
  static class BindCallback extends LoginCallback {
    /**
     * Like DelayQueryCallback, it passes a null password and does not keep info.
     */
    BindCallback(LoginActivity activity, ThirdLoginInfo info) {
      super(activity, null);
    }
  }
}
