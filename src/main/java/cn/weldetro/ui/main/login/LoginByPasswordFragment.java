/*
 * Runs the phone-and-password login screen. The login button is enabled only while the inputs pass
 * a format check, and a tap on it also requires the agreement checkbox. doLogin then sends a
 * LoginRequest whose callbacks show a loader and report errors by toast. On success they hand the
 * user to the application and close the host activity with RESULT_OK. setupViews runs from
 * initViews, so the listeners are attached before loadData raises the keyboard on the phone field.
 */
package cn.weldetro.ui.main.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.api.AppUrls;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.LoginRequest;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.user.FindPwdActivity;
import cn.weldetro.utils.PhoneValidator;
import cn.weldetro.utils.InputValidator;
import cn.weldetro.utils.ShapeDrawables;
import cn.weldetro.utils.SpanBuilder;
import cn.weldetro.utils.image.TextChangeObservable;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class LoginByPasswordFragment extends BaseFragment2 {


    /**
     * These fields are assigned by LoginByPasswordFragment_ViewBinding and set back to null when
     * it unbinds.
     */
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.viewline)
    View viewline;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.tv_findPassword)
    TextView tvFindPassword;
    @BindView(R.id.viewline2)
    View viewline2;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.ll_loginbyweixin)
    LinearLayout llLoginbyweixin;
    @BindView(R.id.tv_agreenment)
    TextView tvAgreenment;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;

    public static LoginByPasswordFragment newInstance() {
        Bundle args = new Bundle();
        LoginByPasswordFragment fragment = new LoginByPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loginbypass;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    protected void loadData() {
        showSoftInput(etPhone);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept, so
     * nothing here ever disposes it.
     */
    @SuppressLint("CheckResult")
    private void setupViews() {
        com.luliang.shapeutils.a_2.a(ShapeDrawables.orangeDrawable(20), ShapeDrawables.disabledDrawable(20)).a(tvLogin);
        // enable the login button only for a valid phone and a password of at least 6 characters
        Observable.combineLatest(TextChangeObservable.textChanges(etPhone),
                TextChangeObservable.textChanges(etPass), new BiFunction<String, String, Boolean>() {
                    // combineLatest calls apply only after both fields have emitted at least once,
                    // then again on each change of either, with the latest text of both; for a
                    // phone that passes isMobileNumber, password 12345 gives false and 123456
                    // gives true.
                    @Override
                    public Boolean apply(String phone, String password) throws Exception {
                        return InputValidator.isMobileNumber(phone) && password.length() >= 6;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) throws Exception {
                        tvLogin.setEnabled(enabled);
                    }
                });
        // The checkbox is read at tap time, so ticking it later needs no other update to the
        // button.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbAgreement.isChecked()) {
                    doLogin();
                } else {
                    showToast("请先同意用户协议");
                }
            }
        });

        // The click on the agreement text opens the registration agreement URL, with the page
        // title taken from login_regist_tishi.
        SpannableStringBuilder span = SpanBuilder.from("已阅读并同意").append("《用户协议》").setForegroundColor(getResources().getColor(R.color.agreement_color)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openWebPage(getActivity(), R.string.login_regist_tishi, AppUrls.REGISTER_AGREEMENT_URL);
            }
        }
        ).build();
        // Without a LinkMovementMethod the TextView would show the span but taps would not reach
        // its ClickableSpan.
        tvAgreenment.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreenment.setText(span);
    }

    /**
     * The switch dispatches on the clicked view's id, which is how one method serves several bound
     * views.
     */
    @OnClick({R.id.tv_findPassword, R.id.ll_loginbyweixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_findPassword:
                openActivity(FindPwdActivity.class);
                break;
        }
    }

    /**
     * The account is stored in the application before finishing, so whoever receives RESULT_OK can
     * read the logged-in user; getActivity must still be non-null when the response arrives.
     */
    private void onLoginSuccess(User account) {
        showToast("登录成功");
        RrkdApplication.getInstance().setUser(account);
        getActivity().setResult(Activity.RESULT_OK);
        finishActivity();
    }

    /**
     * Both inputs are trimmed before use, and nothing is sent when PhoneValidator rejects the
     * phone; the password length is enforced only through the button's enabled state.
     */
    private void doLogin() {
        String userAccount = etPhone.getText().toString().trim();
        String userPwd = etPass.getText().toString().trim();
        if (PhoneValidator.isValidPhone(getContext(), userAccount)) {
            LoginRequest task = new LoginRequest(userAccount, userPwd);

            task.setHandler(new ResponseCallback<User>() {
                @Override
                public void onStart() {
                    // The super calls keep the base callback's start and finish behaviour;
                    // showLoading here is paired with dismissLoading in onFinish.
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onSuccess(User user) {
                    onLoginSuccess(user);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }
            });
            task.send(this);
        }

    }

}
