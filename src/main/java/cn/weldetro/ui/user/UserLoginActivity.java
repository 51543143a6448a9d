/*
 * Logs in with an account and password. It prefills the last used username, checks both inputs,
 * and posts a UserLoginTask while a progress dialog shows. On success the user is stored, the
 * account broadcast is sent, and RESULT_OK is returned before closing. This lets a caller such as
 * the SMS login screen close too. A "back_home" extra makes back navigation also return to the
 * home page.
 */
package cn.weldetro.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.utils.Tools;
import cn.weldetro.controller.AppController;
import cn.weldetro.http.task.UserLoginTask;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

/**
 * 用户登录页
 */
public class UserLoginActivity extends SimpleActivity implements View.OnClickListener {

    private EditText inpunt_account, inpunt_pwd;

    /**
     * Read from the "back_home" intent extra in initData, default false; onBackPressed checks it.
     */
    private boolean backHome;

    @Override
    protected void initData() {
        backHome = getIntent().getBooleanExtra("back_home", false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_login);
        inpunt_account = (EditText) findViewById(R.id.inpunt_account);
        inpunt_pwd = (EditText) findViewById(R.id.inpunt_pwd);
        // Prefills the last login username from the account manager when one exists.
        String username = RrkdApplication.getInstance().getAccountManager().getLastLoginUsername();
        if (!TextUtils.isEmpty(username)) {
            inpunt_account.setText(username);
            inpunt_pwd.setFocusable(true);
        }
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    @Override
    protected void initLoad() {

    }

    @Override
    protected boolean initActionBar() {
        // The title click goes through onBackPressed, so the backHome handling also applies to it.
        ActionBarLayout layout = new ActionBarLayout(this);
        layout.setTitle("登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(layout);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide-up in initView so the screen slides down when closed.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_submit:
                clickSubmitLogin();
                break;
            case R.id.btn_regist:
                clickRegist();
                break;
            case R.id.login_forget_pwd:
                clickFrogetPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 进入注册页
     */
    private void clickRegist() {
        Intent intent = new Intent(this, UserRegistActivity.class);
        startActivity(intent);
    }

    /**
     * 进入找回密码页
     */
    private void clickFrogetPwd() {
        Intent intent = new Intent(this, FindPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 提交登陆,main thread
     */
    private void clickSubmitLogin() {
        // The account is checked before the password, and each failure shows its own toast and
        // stops.
        if (!Tools.checkInput(inpunt_account)) {
            showToast("请输入手机号码");
            return;
        }
        if (!Tools.checkInput(inpunt_pwd)) {
            showToast("请输入密码");
            return;
        }

        // Both values are trimmed before being sent, so surrounding spaces are not part of the
        // account or password.
        String userAcount = inpunt_account.getText().toString().trim();
        String userPwd = inpunt_pwd.getText().toString().trim();

        UserLoginTask task = new UserLoginTask(userAcount, userPwd);
        // onStart shows the progress dialog and onFinish dismisses it, so the dialog spans the
        // request on both success and failure.
        task.setCallback(new RrkdHttpResponseHandler<User>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(User user) {
                onLoginSucess(user);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
        task.sendPost(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the normal back handling, so the screen closes and then the home page is
        // requested.
        if (backHome) {
            AppController.backHomePage();
        }
    }

    /**
     * 登录成功
     */
    private void onLoginSucess(User account) {
        displayMsg("登录成功");
        RrkdApplication.getInstance().revicerBroadcastMyaccout();
        RrkdApplication.getInstance().setUser(account);
        setResult(RESULT_OK);
        finishActivity();
    }
}
