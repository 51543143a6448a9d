/*
 * Runs the About screen: it shows the installed version name, asks the server for the newest
 * Android version, and turns the version row into an update link only when the server's version
 * code is higher. initData reads the installed code and name. initViews gives the rows and text
 * links their click listener. loadData starts the version request, whose success stores
 * latestVersion and calls showVersionInfo. One click handler dispatches by view id to the download
 * screen, the product and help pages, the guide, customer service, or external sites opened in a
 * browser.
 */
package cn.weldetro.ui.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.AndroidVersionRequest;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.model.AndroidVersionResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.download.DownloadActivity;
import cn.weldetro.ui.welcome.GuideActivity;

/**
 * Acts as the click listener for all eight clickable views set up in initViews.
 */
public class AboutRRKDActivity extends SimpleActivity implements View.OnClickListener {
    private RelativeLayout checkVersionLayout;
    private RelativeLayout callLayout;
    private RelativeLayout directLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout welcomeLayout;
    private TextView versionText, checkVersionText;
    private TextView wbText, wxText, gwText;
    /**
     * Installed version code, compared with the server's code in showVersionInfo.
     */
    private int versionCode;
    private String versionName;
    /**
     * Null until the version request succeeds, so clicks on the version row do nothing before
     * then.
     */
    private AndroidVersionResponse latestVersion;

    @Override
    protected View createTitleBar() {
        return buildTitleBar("关于示例速递");    }

    @Override
    protected void initData() {
        this.versionCode = RrkdApplication.getInstance().getDeviceInfo().getVersionCode();
        this.versionName = RrkdApplication.getInstance().getDeviceInfo().getVersionName();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);
        versionText = (TextView) findViewById(R.id.tv_version);
        checkVersionText = (TextView) findViewById(R.id.tv_check_version);
        checkVersionLayout = (RelativeLayout) this.findViewById(R.id.rl_check_version);
        callLayout = (RelativeLayout) this.findViewById(R.id.ll_call_rrkd);
        directLayout = (RelativeLayout) this.findViewById(R.id.rl_direct);
        helpLayout = (RelativeLayout) this.findViewById(R.id.rl_help);
        welcomeLayout = (RelativeLayout) this.findViewById(R.id.rl_welcome);

        gwText = (TextView) this.findViewById(R.id.tv_gw);
        wxText = (TextView) this.findViewById(R.id.tv_wx);
        wbText = (TextView) this.findViewById(R.id.tv_wb);
        gwText.setOnClickListener(this);
        wxText.setOnClickListener(this);
        wbText.setOnClickListener(this);
        directLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        welcomeLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        versionText.setText("示例速递 v" + versionName);
    }

    protected void showVersionInfo(AndroidVersionResponse response) {
        // An update exists only when the server code is strictly higher: installed 41 against
        // server 42 shows the highlighted prompt with the server's version name, while 42 against
        // 42 shows the up-to-date text. setClickable runs after initViews has set the listener,
        // which made the row clickable, so false here stops the row from reacting.
        if (versionCode < response.version) {
            checkVersionText.setTextColor(getResources().getColor(R.color.color_ff7733));
            checkVersionText.setText("当前最新版为V" + response.name + "，立即更新");
            checkVersionLayout.setClickable(true);
        } else {
            checkVersionText.setTextColor(getResources().getColor(R.color.color_999999));
            checkVersionText.setText("已是最新版本");
            checkVersionLayout.setClickable(false);
        }
    }

    @Override
    protected void loadData() {
        requestVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_version:
                // Starts a download only when a version was fetched and it carries a download
                // path; the version codes are not compared again here.
                if (this.latestVersion != null && !TextUtils.isEmpty(latestVersion.downloadpath)) {
                    startDownload(this.latestVersion);
                }
                break;
            case R.id.rl_direct:
                showWebPage(R.string.more_product, AppUrls.PRODUCT_URL);
                break;
            case R.id.rl_help:
                showWebPage(R.string.more_help, AppUrls.HELP_URL);
                break;
            case R.id.rl_welcome:
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("extra_step", true);
                startActivity(intent);
                break;
            case R.id.ll_call_rrkd:
                // Signed-in users reach customer service with their username and name; guests pass
                // empty strings.
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    String username = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
                    String name = RrkdApplication.getInstance().getAccountManager().getUser().getName();
                    Navigator.openCustomerService(this, username, name, null);
                } else {
                    Navigator.openCustomerService(this, "", "", "");
                }
                break;
            case R.id.tv_gw:
                // The three text links open external sites in a browser.
                openBrowser("http://www.courier.example");
                break;
            case R.id.tv_wx:
                openBrowser("http://www.courier.example/more/weixin.html");
                break;
            case R.id.tv_wb:
                openBrowser("http://weibo.com/examplecourier");
                break;
        }
    }

    private void startDownload(AndroidVersionResponse entity) {
        Intent intent = new Intent(this, DownloadActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the download screen in a new task; the fields of the
        // version response travel as extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("version", entity.name);
        intent.putExtra("downloadpath", entity.downloadpath);
        intent.putExtra("androidpatch", entity.androidpatch);
        intent.putExtra("remark", entity.remark);
        intent.putExtra("forceUpdate", entity.isforcedupdate);
        startActivity(intent);
    }

    /**
     * Sends the version request with this activity. The loading indicator spans from start to
     * finish, and a failure goes to handleError and leaves latestVersion null.
     */
    private void requestVersion() {
        AndroidVersionRequest task = new AndroidVersionRequest();
        task.setHandler(new ResponseCallback<AndroidVersionResponse>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(AndroidVersionResponse androidVersionResponse) {
                latestVersion = androidVersionResponse;
                showVersionInfo(latestVersion);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode, error);
            }
        });
        task.send(this);
    }
}
