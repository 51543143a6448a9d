/*
 * Runs the first step of a phone-code login. The next button is enabled while the phone field
 * holds a mobile number, and a tap calls requestCode once the agreement box is ticked. requestCode
 * sends a PhoneCodeTask, and on success it passes the phone number to the host LoginActivity's
 * showVerifyCodeStep to move on. The views are wired in setupViews, which loadData calls before
 * raising the keyboard.
 */
package cn.weldetro.ui.main.login;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.api.AppUrls;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.PhoneCodeTask;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.utils.PhoneValidator;
import cn.weldetro.utils.InputValidator;
import cn.weldetro.utils.SpanBuilder;
import cn.weldetro.utils.image.TextChangeObservable;

import io.reactivex.functions.Consumer;

public class LoginByPhoneCodeFragment extends BaseFragment2 {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.viewline)
    View viewline;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.ll_loginbyweixin)
    LinearLayout llLoginbyweixin;
    @BindView(R.id.ll_agreen)
    LinearLayout llAgreen;
    @BindView(R.id.tv_agreenment)
    TextView tvAgreenment;
    @BindView(R.id.cb_agreement)
    CheckBox cbAgreement;

    public static LoginByPhoneCodeFragment newInstance() {
        Bundle args = new Bundle();
        LoginByPhoneCodeFragment fragment = new LoginByPhoneCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loginbyphonecode;
    }

    @Override
    protected void initData() {
        // The pan mode is set on the host activity's window, so it affects every view in that
        // activity, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
        setupViews();
        showSoftInput(etPhone);
    }

    private void setupViews() {
        SpannableStringBuilder span = SpanBuilder.from("已阅读并同意").append("《用户协议》").setForegroundColor(getResources().getColor(R.color.agreement_color)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openWebPage(getActivity(), R.string.login_regist_tishi, AppUrls.REGISTER_AGREEMENT_URL);
            }
        }
        ).build();
        // The LinkMovementMethod lets taps on the span reach its ClickableSpan; without it the
        // agreement text would not respond.
        tvAgreenment.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreenment.setText(span);

        // The button's enabled state follows each emitted text of the phone field; the returned
        // Disposable is not kept.
        TextChangeObservable.textChanges(etPhone).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (InputValidator.isMobileNumber(s)) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
        // tv_next is also listed in @OnClick with the same agreement check; a View holds one click
        // listener at a time, so only one of the two handles any given tap.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbAgreement.isChecked()) {
                    requestCode();
                } else {
                    showToast("请先同意用户协议");
                }
            }
        });
    }

    @OnClick({R.id.ll_loginbyweixin, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_loginbyweixin:
                showToast("微信登陆");
                break;
            case R.id.tv_next:
                if (cbAgreement.isChecked()) {
                    requestCode();
                } else {
                    showToast("请先同意用户协议");
                }
                break;
        }
    }


    private void requestCode() {
        // With no network the method returns before any request is built.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        String mobile = etPhone.getText().toString();
        if (PhoneValidator.isValidPhone(getContext(), mobile)) {
            PhoneCodeTask codeTask = new PhoneCodeTask(2, mobile, 1);
            codeTask.setHandler(new ResponseCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }

                @Override
                public void onSuccess(String s) {
                    showToast("验证码发送成功");
                    // The cast requires this fragment to be hosted by LoginActivity; any other
                    // host throws ClassCastException here.
                    LoginActivity loginActivity = (LoginActivity) getActivity();
                    // The phone is read again from the field when the response arrives, rather
                    // than reusing mobile.
                    String phone = etPhone.getText().toString();
                    loginActivity.showVerifyCodeStep(phone);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    ToastUtil.show(getActivity(), error);
                    // After a failure only the button text changes; the button stays enabled while
                    // the number is still valid, so another tap resends.
                    tvNext.setText("重新发送");
                }
            });
            codeTask.send(this);
        }
    }
}
