/*
 * Runs the launch screen. onCreate initializes push, may sync app data, clears shown notifications
 * and copies the stored welcome-image config into the cached* fields. It then sends a config
 * request through WelcomeTask and schedules one navigation message for three seconds later. A 200
 * reply updates settingConfig, flags whether the new welcome image still has to be downloaded, and
 * starts the city services. SplashHandler then picks the guide, the welcome ad screen or the main
 * screen, using hasCachedWelcomeImage. Separately, each onResume starts a location lookup, and
 * when it ends reportLocation posts the cached position.
 */
package cn.weldetro.ui.welcome;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import cn.weldetro.AppConstants;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.model.Address;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.service.DiscountCityService;
import cn.weldetro.service.SameCityService;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.RrkdHttpTools;

import com.amap.api.location.AMapLocation;
import com.igexin.sdk.PushManager;

import java.io.File;

import org.json.JSONObject;

public class RrkdSplashActivity extends MapSimpleActivity {
    /**
     * Message codes for SplashHandler. Only their difference matters, and onCreate sends exactly
     * one of them.
     */
    private static final int GO_HOME = 100;
    private static final int GO_GUID = 200;

    /**
     * Starts as the application's settings object and is reassigned to what parserJsonString
     * returns when WelcomeTask gets a 200 reply. hasCachedWelcomeImage reads it before it tries
     * the cached* copies.
     */
    SettingDataConfig settingConfig;
    /**
     * One request-parameter object, shared by the config request and the location report.
     */
    protected RequestParams requestParams = new RequestParams();

    /**
     * Each plain field is filled by hasCachedWelcomeImage from one source. Its cached* twin holds
     * the value read in onCreate before the request was sent, and serves as the fallback when the
     * current config has no welcome URL.
     */
    String welcomeUrl;
    private String cachedWelcomeUrl;

    String welcomePath;
    private String cachedWelcomePath;

    String welcomeId;
    private String cachedWelcomeId;

    String appSkip;
    private String cachedAppSkip;

    String buttonName;
    private String cachedButtonName;

    /**
     * Holds this activity. Its single delayed message is dropped if the activity is already
     * finishing when it arrives.
     */
    private Handler handler = new SplashHandler(this);
    private PathConfigruationHelper fileStorage;
    private WelcomeTask welcomeTask;

    /**
     * Builds a JSON body with lon and lat as strings, adds username only when an account exists
     * and cityCode only when a current location exists, then posts it with a callback that ignores
     * the answer. Any exception while building or posting ends the method with nothing sent.
     */
    final void reportLocation() {
       LocationReportCallback roleListener = new LocationReportCallback(this);
       try {
          JSONObject object = new JSONObject();
          Address addr = LocationCache.getAddress();
          String lon = "0.0";
          String lat = "0.0";
          // With no cached address both coordinates stay "0.0". Otherwise string concatenation
          // turns, for example, a longitude of 116.4 into "116.4".
          if(addr!=null) {
             lon = addr.getLng()+"";
             lat = addr.getLat()+"";
          }
          object.put("lon", lon);
          object.put("lat", lat);

          MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getAccount();
          if (myAccount != null) {
             object.put("username", myAccount.getUsername());
          }

          AMapLocation location = RrkdApplication.getInstance().getLocationManager().getLocation();
          if(location != null) {
             object.put("cityCode", location.getCityCode());
          }
          RequestUtils.postLocation(this, requestParams, object, roleListener);
       } catch (Exception e) {}
    }

    /**
     * True only when url is non-empty and no file named from it exists yet in the Activity module
     * folder. A null or empty url therefore gives false. oldUrl only appears in the log line.
     */
    private boolean needsDownload(String oldUrl, String url) {
        boolean isDownLoadImage = false;
        if (url != null && !"".equals(url)) {
            File file = fileStorage.getFile(this, PathConfigruationHelper.Module.Activity, fileStorage.getFileName(url));
            if (!file.exists()) {
                isDownLoadImage = true;
            }
        }
        Log.i("----->", "oldurl="+oldUrl+";\t\turl="+url+";\tisDownLoadImage="+isDownLoadImage);
        return isDownLoadImage;
    }

    // check image is cached
    final boolean hasCachedWelcomeImage() {
        // The current config's URL wins. When it is non-empty only its file is checked, and the
        // cached copy is tried only when that URL is empty. On a hit all five welcome fields are
        // copied from the same source, so old and new values never mix. The result is false when
        // neither file exists as a regular file.
        boolean b = false;
        if (!TextUtils.isEmpty(settingConfig.getWelcomeurl())) {
            File file = fileStorage.getFile(this, PathConfigruationHelper.Module.Activity,
                    fileStorage.getFileName(settingConfig.getWelcomeurl()));
            if (file.exists() && file.isFile()) {
                welcomeUrl = settingConfig.getWelcomeurl();
                welcomePath = settingConfig.getWelcomepath();
                welcomeId = settingConfig.getWelcomeid();
                appSkip = settingConfig.getAppskip();
                buttonName = settingConfig.getButtonname();
                b = true;
            }
        } else if (!TextUtils.isEmpty(cachedWelcomeUrl)) {
            File file = fileStorage.getFile(this, PathConfigruationHelper.Module.Activity,
                    fileStorage.getFileName(cachedWelcomeUrl));
            if (file.exists() && file.isFile()) {
                welcomeUrl = cachedWelcomeUrl;
                welcomePath = cachedWelcomePath;
                welcomeId = cachedWelcomeId;
                appSkip = cachedAppSkip;
                buttonName = cachedButtonName;
                b = true;
            }
        }
        return b;
    }

    /**
     * Called from WelcomeTask on a 200 reply, before startCityServices. It reparses the reply into
     * settingConfig, then records on the application's settings object whether the new welcome
     * image is missing on disk.
     */
    final void applyWelcomeConfig(String s) {
        settingConfig = settingConfig.parserJsonString(s);
        boolean isDownload = needsDownload(cachedWelcomeUrl,settingConfig.getWelcomeurl());
        RrkdApplication.getInstance().getSettingDataConfig().setDownLoadWelcome(isDownload);
    }

    /**
     * Starts SameCityService only when the reply's rangeversion is above the local city database's
     * version, passing that version along. DiscountCityService starts on every reply that parses.
     * For example, local 3 and reply 5 start both services, while local 5 and reply 5 start only
     * the discount service. A reply that is not JSON, or has no rangeversion, throws before either
     * service starts and is only printed.
     */
    protected void startCityServices(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(getApplicationContext());
            int citydbHelperVersion = citydbHelper.getSameCityVersion();
            Logger.debug("downloadSameCity", "citydbHelper old version ==============  "+citydbHelperVersion);
            if (citydbHelperVersion < jsonData.getInt("rangeversion")) {
                Intent sameCityServiceIntent = new Intent(this, SameCityService.class);
                sameCityServiceIntent.putExtra("sameCityVerion", jsonData.getInt("rangeversion"));
                this.startService(sameCityServiceIntent);
            }
            Intent discountCityServiceIntent = new Intent(this, DiscountCityService.class);
            discountCityServiceIntent.putExtra("sameCityVerion", jsonData.getInt("rangeversion"));
            this.startService(discountCityServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this has to precede the
        // layout.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        PushManager.getInstance().initialize(this.getApplicationContext());

        RrkdApplication app = RrkdApplication.getInstance();
        // The sync runs only when the application reports that it is needed.
        if(app.needsDataSync()) {
           app.syncData();
        }

        //删除推送消息
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null)
           nm.cancelAll();

        // The cached* values are read here, before welcomeTask.run, so they keep the config stored
        // before this launch's request even after applyWelcomeConfig reassigns settingConfig.
        settingConfig = RrkdApplication.getInstance().getSettingDataConfig();
        fileStorage = new PathConfigruationHelper();
        welcomeTask = new WelcomeTask(this);
        cachedWelcomeId = RrkdApplication.getInstance().getSettingDataConfig().getWelcomeid();
        cachedWelcomeUrl = RrkdApplication.getInstance().getSettingDataConfig().getWelcomeurl();
        cachedWelcomePath = RrkdApplication.getInstance().getSettingDataConfig().getWelcomepath();
        cachedAppSkip = RrkdApplication.getInstance().getSettingDataConfig().getAppskip();
        cachedButtonName = RrkdApplication.getInstance().getSettingDataConfig().getButtonname();

        // The reply comes back through WelcomeTask's callbacks. If it has not been applied when
        // the navigation message fires, hasCachedWelcomeImage works from the stored settings
        // instead.
        welcomeTask.run();

        // The delay is in milliseconds, so the splash is held three seconds on both paths.
        if (AppConstants.showGuide) {
            handler.sendEmptyMessageDelayed(GO_GUID, 3000);
        } else {
            handler.sendEmptyMessageDelayed(GO_HOME, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen starts another lookup and, when that
        // ends, another report.
        requestLocation(new SplashLocationCallback(this));
    }

    /** The address stored by the last located position (null before the first fix). */
    static class LocationCache {
        /**
         * May be null. Both callers then fall back to "0.0" coordinates.
         */
        static Address getAddress() {
            return RrkdApplication.getInstance().getLocationManager().getCachedAddress();
        }
    }

    /** After the splash's wait: the guide pages (GO_GUID), else the welcome ad when its image is cached, else the main screen. */
    static class SplashHandler extends Handler {
        private final RrkdSplashActivity activity;

        SplashHandler(RrkdSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Keeps a late message from opening a screen over an activity that is already closing.
            if (activity.isFinishing()) {
                return;
            }
            if (msg.what == GO_GUID) {
                activity.startActivity(new Intent(activity, GuideActivity.class));
                activity.finish();
            } else if (msg.what == GO_HOME) {
                // The ad screen opens only if the image file already exists at this moment. A
                // welcome image still waiting for download leads to the main screen.
                if (activity.hasCachedWelcomeImage()) {
                    activity.startActivity(new Intent(activity, CompetActivity.class));
                    activity.finish();
                } else {
                    Navigator.openMainAndFinish(activity);
                }
            }
        }
    }

    /** Asks the server's config (A7, with the cached position): the welcome image's config and the city ranges. */
    static class WelcomeTask extends RrkdHttpStringResponse implements Runnable {
        private final RrkdSplashActivity activity;

        WelcomeTask(RrkdSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                JSONObject json = new JSONObject();
                Address addr = LocationCache.getAddress();
                // Same "0.0" fallback as reportLocation when no address is cached.
                json.put("lon", addr != null ? addr.getLng() + "" : "0.0");
                json.put("lat", addr != null ? addr.getLat() + "" : "0.0");
                RrkdHttpTools.A7_requestSysConfig(activity, activity.requestParams, json, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            // Both steps parse the same reply string. The welcome config is applied first, so a
            // failure in startCityServices does not undo it.
            activity.applyWelcomeConfig(responseString);
            activity.startCityServices(responseString);
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // Only logged. The navigation timer set in onCreate still fires, and
            // hasCachedWelcomeImage then works from the stored config.
            Logger.debug("RrkdSplashActivity", "config failed: " + statusCode + " " + responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** Once the located position has been looked up (found or not), the cached position is reported to the server. */
    static class SplashLocationCallback implements RrkdLocationManager.SearchCallback {
        private final RrkdSplashActivity activity;

        SplashLocationCallback(RrkdSplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSearchStart() {
        }

        @Override
        public void onSearchResult(Address add) {
        }

        @Override
        public void onSearchEnd() {
            // The Address passed to onSearchResult is not used here. reportLocation reads
            // LocationCache instead.
            activity.reportLocation();
        }
    }

    /** The report's answer is not used; a failure is only logged so the splash goes on. */
    static class LocationReportCallback extends RrkdHttpStringResponse {
        /**
         * The activity is not stored. This callback needs nothing from it.
         */
        LocationReportCallback(RrkdSplashActivity activity) {
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            Logger.debug("RrkdSplashActivity", "location report failed: " + statusCode + " " + responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }
}
