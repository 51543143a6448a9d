/*
 * Settings screen that opens the profile, address, invoice, help and about pages, handles logout,
 * and keeps the server-side push switch in step with a checkbox. Views are bound by
 * SettingActivity_ViewBinding, which routes every click to onViewClicked. initData loads the
 * current push setting, and a change listener is put on the checkbox only after that load succeeds
 * or fails. Each later toggle then sends the new value. The revertingPush flag is shared between
 * that request's error path and the listener, so restoring the checkbox does not send another
 * request.
 */
package cn.weldetro.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.MySystemSettingsRequest;
import cn.weldetro.data.task.PdaLoginOutRequest;
import cn.weldetro.data.task.SystemSettingsRequest;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.retrofit.bean.resbean.PushBean;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.dialog.CustomDialog;
import cn.weldetro.ui.dialog.DialogFactory;
import cn.weldetro.ui.more.AboutRRKDActivity;
import cn.weldetro.ui.myprofile.MyProfileActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.ShapeDrawables;

/**
 * 设置界面
 */
public class SettingActivity extends Level2Activity {
    /**
     * Filled in and cleared by SettingActivity_ViewBinding, so it holds a view only between
     * binding and unbind.
     */
    @BindView(R.id.switch_notify)
    CheckBox switchNotify;

    @BindView(R.id.tv_loginout)
    TextView tvloginout;

    /**
     * True only while onError puts the checkbox back. The change listener returns early while it
     * is set.
     */
    private boolean revertingPush;

    @Override
    protected void readIntentExtras() {

    }

    @Override
    protected View buildTitleView() {
        return null;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initData() {
        tvloginout.setBackground(ShapeDrawables.colorDrawable(R.color.common_layout_bg));

        // 查看自己是否打开消息推送
        loadPushSetting();
    }

    @OnClick({R.id.iv_close, R.id.rl_person_info, R.id.rl_notify, R.id.rl_commonAddress, R.id.rl_invoice, R.id.rl_question, R.id.rl_about, R.id.tv_loginout})
    public void onViewClicked(View view) {
        // Ids without a case here, such as rl_notify, still reach this method but cause no action.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_person_info:
                openActivity(MyProfileActivity.class);
                break;
            case R.id.rl_commonAddress:
                // The address and invoice pages need a login, so a guest is sent to the login page
                // instead.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLogin(this);
                } else {
                    openActivity(AddressActivity.class);
                }
                break;
            case R.id.rl_invoice:
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Navigator.openLogin(this);
                } else {
                    User account = RrkdApplication.getInstance().getAccountManager().getUser();
                    // If there is no user or the invoice URL is empty, the click does nothing.
                    if (account != null && !TextUtils.isEmpty(account.getInvoice_url())) {
                        Navigator.openWebPage(this, R.string.my_invoice, account.getInvoice_url());
                    }
                }
                break;
            case R.id.rl_question:
                openWebPage(getString(R.string.more_help), AppUrls.QUESTION_URL);
                break;
            case R.id.rl_about:
                openActivity(AboutRRKDActivity.class);
                break;
            case R.id.tv_loginout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Builds the intent itself, passing the title and URL under the keys "extral_title" and
     * "extral_web_url".
     */
    private void openWebPage(String title, String url) {
        Intent intentv = new Intent(this, WebViewActivity.class);
        intentv.putExtra("extral_title", title);
        intentv.putExtra("extral_web_url", url);
        startActivity(intentv);
    }


    private void showLogoutDialog() {
        // The listener overrides only onRight, so only that button starts the logout request.
        DialogFactory.buildActionDialog(this, R.string.ok,
                new CustomDialog.EmptyOkCancelListener() {
                    @Override
                    public void onRight(int operation, Object data, Object reserve) {
                        logout();
                    }
                }, R.string.cancel, R.string.more_logout, R.string.rrkd_tip).show();
    }

    private void logout() {
        PdaLoginOutRequest task = new PdaLoginOutRequest();
        task.setHandler(new ResponseCallback<BaseBean>() {

            @Override
            public void onSuccess(BaseBean response) {
                // The local session is cleared only after the server accepts the logout. On
                // failure the error is shown and the user stays logged in on this page.
                RrkdApplication.getInstance().logout();
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleRequestError(statusCode, error);
            }
        });
        task.send(this);
    }


    /**
     * 打开或关闭推送接口
     */
    private void setPushEnabled(final String push) {
        MySystemSettingsRequest systemSettingTask = new MySystemSettingsRequest(push);
        systemSettingTask.setJsonHandler(new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseBody) {
                if ("1".equals(push)) {
                    showMessage("打开推送成功");
                } else {
                    showMessage("关闭推送成功");
                }
            }

            // On error the checkbox is put back to its previous state and the error is shown.
            @Override
            public void onError(int statusCode, String responseBody, Throwable error) {
                // Setting the flag first stops the setChecked below from firing the listener into
                // a new request.
                revertingPush = true;
                // Restores the opposite of what was requested; for example, a failed "1" request
                // sets the checkbox back to unchecked.
                switchNotify.setChecked(!"1".equals(push));
                revertingPush = false;
                handleRequestError(statusCode, responseBody);
            }
        });
        systemSettingTask.send(this);
    }

    /**
     * 加载用户配置消息推送开启状态
     */
    private void loadPushSetting() {
        SystemSettingsRequest getSystemSettingTask = new SystemSettingsRequest();
        getSystemSettingTask.setHandler(new ResponseCallback<PushBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            // The change listener is attached only after the initial setChecked, so loading the
            // stored value does not send a request back. If loading fails, the error is shown and
            // the listener is attached all the same.
            @Override
            public void onSuccess(PushBean pushBean) {
                // Null arrives when onFailure calls this method; the checkbox then keeps the state
                // it already has.
                if (pushBean != null) {
                    switchNotify.setChecked(pushBean.getIspush());
                }

                switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ignores the change made by onError while it restores the previous state.
                        if (revertingPush) {
                            return;
                        }
                        // Checked sends "1" and unchecked sends "2".
                        if (isChecked) {
                            setPushEnabled("1");

                        } else {
                            setPushEnabled("2");
                        }

                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleRequestError(statusCode, error);
                // Reuses onSuccess with null so the change listener is still attached after a
                // failed load.
                onSuccess(null);
            }
        });
        getSystemSettingTask.send(this);

    }

}
