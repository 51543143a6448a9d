/*
 * Hosts the login flow in one container: phone-code login at start, password login, and a
 * verify-code step. Each step is a fragment created once in initData and reused. Pushes go through
 * showFragment, which records a back-stack entry, and a back-stack listener resets the left and
 * right titles from whichever fragment is now on top. The back arrow is shown only on the
 * verify-code step; in any other state back and close call closePage.
 */
package cn.weldetro.ui.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.main.login.LoginByPasswordFragment;
import cn.weldetro.ui.main.login.LoginByPhoneCodeFragment;
import cn.weldetro.ui.main.login.VerifyCodeFragment;

public class LoginActivity extends Level2Activity {

    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.right_title)
    TextView rightTitle;
    @BindView(R.id.iv_back)
    ImageView ivback;
    @BindView(R.id.iv_close)
    ImageView ivclose;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    LoginByPasswordFragment passwordLoginFragment;
    LoginByPhoneCodeFragment phoneLoginFragment;
    VerifyCodeFragment verifyCodeFragment;

    @Override
    protected void initData() {
        passwordLoginFragment = LoginByPasswordFragment.newInstance();
        phoneLoginFragment = LoginByPhoneCodeFragment.newInstance();
        verifyCodeFragment = VerifyCodeFragment.newInstance();
    }

    @Override
    protected View createActionBar() {
        return null;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initEvents() {
        showInitialFragment();
        observeBackStack();
    }

    @OnClick({R.id.iv_close, R.id.iv_back, R.id.right_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            // Same as the back-arrow branch of onBackPressed, but without hiding the keyboard.
            case R.id.iv_back:
                ivback.setVisibility(View.GONE);
                ivclose.setVisibility(View.VISIBLE);
                getSupportFragmentManager().popBackStack();
                break;
            case R.id.right_title:
                switchLoginMode();
        }
    }

    private void switchLoginMode() {
        // The right title names the mode to switch to. "密码登录" opens the password fragment, and the
        // listener then sets the right title to "验证码登录", so the next tap returns to the phone-code
        // fragment. Any other text does nothing.
        if ("密码登录".equals(rightTitle.getText().toString())) {//密码登录
            showFragment(passwordLoginFragment, "密码登录");
        } else if ("验证码登录".equals(rightTitle.getText().toString())) {//快速登录
            showFragment(phoneLoginFragment, "快速登录");
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // An already attached fragment is removed and re-added in the same transaction so it
        // becomes the topmost child of the container. In both branches a back-stack entry is
        // recorded, so back undoes the push.
        if (fragment == null || !fragment.isAdded()) {
            ft.add(R.id.fl_container, fragment, tag);
            ft.show(fragment);
            ft.addToBackStack(null);
        } else {
            ft.remove(fragment);
            ft.add(R.id.fl_container, fragment, tag);
            ft.addToBackStack(null);
            ft.show(fragment);
        }

        ft.commit();
    }

    //显示验证码登录第二步界面
    public void showVerifyCodeStep(String phone) {
        leftTitle.setText("验证码");
        ivback.setVisibility(View.VISIBLE);
        ivclose.setVisibility(View.GONE);
        // The phone is handed to the fragment before it is pushed, so it is already set when the
        // fragment is shown.
        verifyCodeFragment.setPhone(phone);
        showFragment(verifyCodeFragment, "验证码");
    }

    private void showInitialFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added without a back-stack entry, so popping every entry returns to this fragment, and
        // it cannot itself be popped.
        ft.add(R.id.fl_container, phoneLoginFragment, "快速登录");
        ft.show(phoneLoginFragment);
        ft.commit();
        setTitles("快速登录", "密码登录");
    }

    private void setTitles(String left, String right) {
        leftTitle.setText(left);
        rightTitle.setText(right);
    }

    private void observeBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getSupportFragmentManager().getBackStackEntryCount();
                // The fragment on top of the container (the last one added to it); titles follow
                // it after every push or pop.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
                // A fragment that is none of these three types leaves the titles unchanged.
                if (currentFragment instanceof LoginByPasswordFragment) {
                    setTitles("密码登录", "验证码登录");
                } else if (currentFragment instanceof LoginByPhoneCodeFragment) {
                    setTitles("快速登录", "密码登录");
                } else if (currentFragment instanceof VerifyCodeFragment) {
                    setTitles("验证码", "密码登录");
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        hideSoftInput();
        // A visible back arrow marks the verify-code step, so back pops one entry and restores the
        // close icon. In any other state back closes the page, even when mode switches have left
        // entries on the stack.
        if (ivback.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().popBackStack();
            ivback.setVisibility(View.GONE);
            ivclose.setVisibility(View.VISIBLE);
        } else {
            closePage();
        }
    }

}
