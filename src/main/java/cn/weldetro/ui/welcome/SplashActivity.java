/*
 * Runs the launch screen. It clears notifications, registers the push SDK and sends a non-blocking
 * request for the server configuration, then asks for location and storage permissions. Whether
 * permissions are granted or denied, waitThenEnter routes onward once at least about a second has
 * passed since loadData. A successful config response is stored first, and only then do the city
 * database check and the popup image download read it. sessionManager is set in initData and read
 * later by the callbacks and by routing.
 */
package cn.weldetro.ui.welcome;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.SettingConfigRequest;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.service.DownloadCityService;
import cn.weldetro.service.DownloadImageService;
import cn.weldetro.service.GtPushIntentService;
import cn.weldetro.service.GtPushService;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.session.SettingManager;
import cn.weldetro.ui.base.SimplePermissionsActivity;
import cn.weldetro.ui.main.MainActivity2;

import com.igexin.sdk.PushManager;

public class SplashActivity extends SimplePermissionsActivity {
    /**
     * Set in loadData and read by waitThenEnter to hold the splash on screen for a minimum time.
     */
    private long startTime;
    private SettingManager sessionManager;

    @Override
    protected void initData() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app has posted when it is launched.
        notificationManager.cancelAll();

        // The application context is passed so the push SDK holds no reference to this short-lived
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), GtPushService.class);

        // 注册推送的 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GtPushIntentService.class);

        sessionManager = RrkdApplication.getInstance().getSettingsManager();


    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void loadData() {
        startTime = System.currentTimeMillis();

        //非阻塞
        loadSettingConfig();

        // Both outcomes of this request end in waitThenEnter, so navigation never depends on the
        // user granting access. Location is started only on grant.
        checkAndRequestPermissions(true, 200, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 到服务器取配置数据
     */
    private void loadSettingConfig() {
        // Without a cached address the request still goes out, with 0.0 for both coordinates.
        double lat = 0.0;
        double lon = 0.0;

        // 获取缓存的定位地址
        Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        if (address != null) {
            lat = address.getLatitude();
            lon = address.getLongitude();
        }

        SettingConfigRequest task = new SettingConfigRequest(lat, lon);
        task.setHandler(new ResponseCallback<SettingConfig>() {
            @Override
            public void onSuccess(SettingConfig result) {
                SettingManager manger = RrkdApplication.getInstance().getSettingsManager();
                // This must run before syncCityDb and downloadWelcomeImage, because both read the
                // config through sessionManager.
                manger.setSettingConfig(result);

                syncCityDb();
                downloadWelcomeImage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Logger.error(context, "loadSettingConfig", error);
            }
        });
        task.send(context);
    }

    /**
     * 同步本地城市数据库
     */
    private void syncCityDb() {
        try {
            CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(getApplicationContext());
            int versionNew = sessionManager.getSettingConfig().getRangeversion();
            int version = citydbHelper.getSameCityVersion();

            // Example: a local version of 3 and a server version of 5 starts the download service
            // with 5 and flags the main screen to refresh. Equal or newer local data does nothing.
            if (version < versionNew) {
                //启动服务下载城市配置
                Intent service = new Intent(this, DownloadCityService.class);
                service.putExtra("sameCityVerion", versionNew);
                startService(service);

                MainActivity2.forceRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如存在新的弹出广告图，则开启下载
     */
    private void downloadWelcomeImage() {
        // 弹出开关打开，并且有图片需要下载
        if (sessionManager.isPopupNotCached()) {
            Logger.info(context, "welcomeurl=" + sessionManager.getPopupBanner().getImgurl() + "; download=" + false);

            // The image URL goes to the service as an extra; the download itself happens outside
            // this activity.
            Intent intent = new Intent(this, DownloadImageService.class);
            intent.putExtra("welcomeurl", sessionManager.getPopupBanner().getImgurl());
            startService(intent);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void waitThenEnter() {
        long finishTime = System.currentTimeMillis();
        // Example: a permission result after 400 ms posts a delay of 1000 - 400 = 600 ms. At 1000
        // ms exactly, the delay is 0.
        if (finishTime - startTime > 1000) {
            enterNextPage();
            return;
        }

        // The Handler uses the looper of the thread that calls waitThenEnter.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                enterNextPage();
            }
        }, 1000 - (finishTime - startTime));
    }

    private void enterNextPage() {
        //取配置数据获取
        boolean isNewVersion = RrkdApplication.getInstance().getSettingsManager().isAppVersionChanged();

        // A changed app version shows the guide first and skips the popup check entirely.
        if (isNewVersion) {
            //引导页
            openActivity(this, GuideActivity.class);

            finish();
        } else {
            //首页广告
            boolean isShowWelcome = sessionManager.shouldShowPopup();

            if (isShowWelcome) {
                openActivity(this, CompetActivity.class);
                finish();
            } else {
                // Unlike the other branches, there is no explicit finish here; the Navigator call
                // is relied on for that.
                Navigator.openMainAndFinish(this);
            }

        }
    }


    private void initLocation() {
        //清除现默保存的
        RrkdApplication.getInstance().getSettingsManager().setNormalCity("");

        RrkdApplication.getInstance().startLocationUpload();
        RrkdApplication.getInstance().getLocationManager().locateOnce(
            getApplicationContext(),
            new RrkdLocationManager.AddressCallback() {
                @Override
                public void onAddress(Address address) {
                    // Only a non-empty city name overwrites the cleared value.
                    if (address != null && !TextUtils.isEmpty(address.getCity())) {
                        RrkdApplication.getInstance().getSettingsManager().setNormalCity(address.getCity());
                    }
                }
            });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // initLocation runs before the wait, so locating starts while the splash is still shown.
        initLocation();
        waitThenEnter();
    }

    @Override
    protected void onPermissionsDenied(int requestCode) {
        waitThenEnter();
    }
}
