/*
 * Screen for entering an SMS code sent to a phone number: once five characters are typed it logs
 * in, and a resend button stays locked behind a 60-step countdown. initViews wires the input
 * listener and starts the first countdown straight away, while loadData hides the error text and
 * focuses the input box. A successful login stores the user in the application, and then
 * onLoginResult either finishes the activity with RESULT_OK or opens the profile completion
 * screen. The phone number comes only from setPhone, which must be called before the code is
 * complete.
 */
package cn.weldetro.ui.main.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.LoginTask;
import cn.weldetro.data.task.PhoneCodeTask;
import cn.weldetro.rx.RxLifecycleUtils;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.main.CompleteUserInfoActivity;
import cn.weldetro.utils.ShapeDrawables;

import com.tuo.customview.VerificationCodeView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 获取短信验证码
 */

public class VerifyCodeFragment extends BaseFragment2 {

    /**
     * Set only through setPhone; when it is null or empty, requestLogin returns without any
     * feedback.
     */
    String phone;

    @BindView(R.id.icv)
    VerificationCodeView icv;

    @BindView(R.id.tv_errormsg)
    TextView tvErrormsg;

    @BindView(R.id.tv_reGetCode)
    TextView tvReGetCode;

    /**
     * Holds the running countdown so its own tick can dispose it at the end; the lifecycle binding
     * also ends it with the fragment.
     */
    Disposable timerDisposable;

    /**
     * The argument bundle stays empty, so the phone number is not restored from arguments.
     */
    public static VerifyCodeFragment newInstance() {

        Bundle args = new Bundle();

        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verifycode;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void deleteContent() {

            }

            @Override
            public void inputComplete() {
                // Login starts only at exactly five characters; at any other length the listener
                // does nothing.
                if (icv.getInputContent().length() == 5) {
                    //登录验证
                    requestLogin(phone, icv.getInputContent());
                }
            }
        });
        com.luliang.shapeutils.a_2.a(
                ShapeDrawables.colorDrawableRadius40(R.color.common_dialog_button_text_select_color),
                ShapeDrawables.colorDrawableRadius40(R.color.color_f8f8f8)
        ).a(R.color.white, R.color.color_cccccc).a(tvReGetCode);

        //重新获取按钮
        tvReGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        //开启倒计时
        startCountdown();
    }


    @Override
    protected void loadData() {
        hideView(tvErrormsg);
        //加载完成后获取焦点
        icv.getEditText().setFocusable(true);
        icv.getEditText().setFocusableInTouchMode(true);
        icv.getEditText().requestFocus();
    }

    /**
     * Only getOld() equal to 1 counts as a returning user and closes the screen; any other value
     * opens CompleteUserInfoActivity and leaves this activity open.
     */
    protected void onLoginResult(User account) {
        //老用户直接回退
        if (account.getOld() == 1) {
            showToast("登录成功");
            RrkdApplication.getInstance().setUser(account);
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else {//新用户需要完善用户信息
            //跳转到完成用户信息页面
            openActivity(CompleteUserInfoActivity.class);
        }

    }

    private void requestLogin(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        final LoginTask task = new LoginTask(phone, code);
        // The loading indicator spans onStart to onFinish, so it is dismissed on success and
        // failure alike.
        task.setCallback(new ResponseCallback<User>() {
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
            public void onSuccess(User account) {
                RrkdApplication.getInstance().setUser(account);
                onLoginResult(account);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }

        });
        task.execute(this);
    }

    /**
     * 重新获取验证码
     */
    private void sendVerifyCode() {

        // Without a network the code is not requested and the countdown is not restarted.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
            return;

        PhoneCodeTask codeTask = new PhoneCodeTask(2, phone, 1);
        codeTask.setCallback(new ResponseCallback<String>() {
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

            // The countdown restarts only after the server accepts the request.
            @Override
            public void onSuccess(String s) {
                //提示验证码发送成功
                showToast("验证码发送成功");
                //开启倒计时
                startCountdown();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.show(getActivity(), error);
            }

        });

        codeTask.execute(this);
    }

    /**
     * 倒计时,重新获取
     */
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, the first one second after subscribing, so the label
        // reads 60s at one second and 1s at sixty seconds, and the button re-enables on value 60.
        // Until the first tick, the button keeps its earlier text and enabled state.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())               //定时任务在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())  //回调在UI线程
                .compose(RxLifecycleUtils.bindLifecycle(VerifyCodeFragment.this))  //绑定Fragment生命周期
                .subscribe(new Consumer<Long>() {                //订阅并定义回调UI操作
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong < 60) {
                            Long time = 60 - aLong;
                            tvReGetCode.setText(time + "s后重新获取");
                            tvReGetCode.setEnabled(false);
                        } else {//时间到了，停止订阅
                            // Disposing from inside the tick stops the interval; timerDisposable
                            // is already assigned, since subscribe returns a full second before
                            // the first value.
                            timerDisposable.dispose();
                            tvReGetCode.setEnabled(true);
                            tvReGetCode.setText("重新获取");
                        }
                    }
                });
    }
}
