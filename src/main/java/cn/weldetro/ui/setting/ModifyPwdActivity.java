/*
 * Changes either the login password or the withdrawal (cash) password, chosen by the
 * "isCashModify" extra. readIntentExtras sets the two mode flags, and initViews finds the three
 * inputs and wires the submit button. initData then shows or hides the old-password field and, in
 * cash mode, switches every field to six-digit numeric entry. On submit, validateAndSubmit checks
 * the inputs in a fixed order and sends one of two requests. A successful login change stores the
 * returned token on the saved user before the page closes.
 */
package cn.weldetro.ui.setting;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ModifyPasswordAltRequest;
import cn.weldetro.data.task.ModifyPasswordRequest;
import cn.weldetro.model.ModifyPasswordResponse;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;

public class ModifyPwdActivity extends SimpleActivity implements View.OnClickListener {

    /* 是否为修改体现密码页面 */
    private boolean cashModify;
    private ClearableEditText oldPwdInput, newPwdInput, confirmPwdInput;
    private Button submitButton;
    /**
     * Comes from the "isRegister" extra. When it is false the old-password field is hidden, and
     * validation then stops requiring it.
     */
    private boolean registerMode;

    @Override
    protected View buildTitleView() {
        return cashModify ? createTitleView("修改体现密码") : createTitleView("修改密码");
    }

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        cashModify = intent.getBooleanExtra("isCashModify", false);
        // A missing "isRegister" extra counts as true, so by default the old-password field stays
        // visible.
        registerMode=intent.getBooleanExtra("isRegister",true);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_modifypwd);
        // 初始化控件
        oldPwdInput = (ClearableEditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (ClearableEditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (ClearableEditText) findViewById(R.id.et_confirm_pwd);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Cash passwords are six digits. Each field gets numeric password input and a LengthFilter(6),
     * so typing stops at six characters. This also makes the old-password field visible,
     * overriding any hidden state set just before in initData.
     */
    protected void setupCashPwdFields(){
        oldPwdInput.setVisibility(View.VISIBLE);
        oldPwdInput.setHint(R.string.old_cash_pwd_hint);
        newPwdInput.setHint(R.string.new_cash_pwd_hint);
        confirmPwdInput.setHint(R.string.confirmnew_cash_pwd_hint);
        oldPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        newPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        InputFilter[] filters={new InputFilter.LengthFilter(6)};
        oldPwdInput.setFilters(filters);
        newPwdInput.setFilters(filters);
        confirmPwdInput.setFilters(filters);
    }

    @Override
    protected void initData() {
        // Uses the views found in initViews. setupCashPwdFields runs after this block, so in cash
        // mode the old field ends up visible even when registerMode is false.
        if(registerMode){
            oldPwdInput.setVisibility(View.VISIBLE);
        }else{
            oldPwdInput.setVisibility(View.GONE);
        }
        if (cashModify) {
            setupCashPwdFields();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        String oldPwd = oldPwdInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String conirmPwd = confirmPwdInput.getText().toString().trim();
        // The old password is required only while its field is visible, so a hidden field lets an
        // empty oldPwd go through to the request.
        if (oldPwdInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码！");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码！");
        } else if (TextUtils.isEmpty(conirmPwd)) {
            showToast("请输入重复新密码！");
        } else if (!newPwd.equals(conirmPwd)) {
            Toast.makeText(this, "两次输入的新密码不相同，请重新输入！", Toast.LENGTH_LONG).show();
        } else if (cashModify){
            if(newPwd.length()!=6){
                showToastRes(R.string.new_cash_pwd_hint);
            }else
            {
                modifyCashPwd(oldPwd,newPwd );
            }

        } else if(newPwd.length()<6||newPwd.length()>15) {
            showToast("请输入6-15位密码");
        }else
        {
            modifyLoginPwd(oldPwd, newPwd);
        }



    }

    /**
     * 修改登录密码
     */
    private void modifyLoginPwd(String oldpwd, String newpwd) {
        ModifyPasswordRequest task = new ModifyPasswordRequest(oldpwd, newpwd);
        task.setHandler(new ResponseCallback<ModifyPasswordResponse>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }


            @Override
            public void onSuccess(ModifyPasswordResponse modifyPasswordResponse) {
                // The response carries a token that replaces the stored one on the current user.
                // The updated user is then saved through the account manager before the page
                // closes.
                User acc = RrkdApplication.getInstance().getAccountManager().getUser();
                acc.setToken(modifyPasswordResponse.token);
                RrkdApplication.getInstance().getAccountManager().saveUser(acc);
                showToast("修改密码成功！");
                closePage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleRequestError(statusCode, error);
            }
        });
        task.send(this);
    }

    /**
     * 修改提现密码
     */
    private void modifyCashPwd(String oldpwd, String newpwd) {
        ModifyPasswordAltRequest task = new ModifyPasswordAltRequest(oldpwd, newpwd);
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
                // Nothing in the response is read; success only reports and closes the page.
                showToast("修改提现密码成功！");
                closePage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleRequestError(statusCode, error);
            }
        });
        task.send(this);
    }
}
