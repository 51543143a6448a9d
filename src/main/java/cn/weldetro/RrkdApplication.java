/*
 * Application object that builds the app's managers at startup and hands them to the rest of the
 * code through the static getInstance(). onCreate sets the instance and runs the base startup. It
 * then sets up the image loader, the player and activity tracking, creates the account, setting
 * and device objects, and starts the location manager. Other helpers, such as the media player,
 * geocoder, database and error handler, are built on first request and then kept. Account state
 * lives in two managers, RrkdAccountManager and the older AccountInfoManager, so login and logout
 * go through methods here that update both and then broadcast the change.
 */
package cn.weldetro;

import android.content.Intent;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.weldetro.common.app.AppConfig;
import cn.weldetro.common.app.Config;
import cn.weldetro.common.app.RrkdBaseApplication;
import cn.weldetro.common.modules.activity.AppActivityManager;
import cn.weldetro.controller.AppController;
import cn.weldetro.map.LocationHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.model.User;
import cn.weldetro.rx.ActivityLifecycleTracker;
import cn.weldetro.rx.ResponseErrorListenerImpl;
import cn.weldetro.service.LocationUploadService;
import cn.weldetro.session.AccountInfoManager;
import cn.weldetro.session.DatabaseManager;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.session.HttpDnsCache;
import cn.weldetro.session.NotifyAlerter;
import cn.weldetro.session.RrkdAccountManager;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.session.RrkdMediaPlay;
import cn.weldetro.session.RrkdMessageHandleManager;
import cn.weldetro.session.RrkdSettingConfigManager;
import cn.weldetro.session.SettingManager;
import cn.weldetro.session.SystemCache;
import cn.weldetro.utils.AppUtils;
import cn.weldetro.utils.ImageCache;
import cn.weldetro.utils.ImageConfigs;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 应用对象：创建并持有各个管理类，供全局通过 getInstance() 取用
 */
public class RrkdApplication extends RrkdBaseApplication {
    /**
     * Set in onCreate; null until the platform has created the application.
     */
    private static RrkdApplication instance;

    private RrkdAccountManager accountManager;
    private AccountInfoManager accountInfoManager;
    private SettingManager settingManager;
    private RrkdSettingConfigManager settingConfigManager;
    private SettingDataConfig settingDataConfig;
    private DeviceInfo deviceInfo;
    private NotifyAlerter notifyAlerter;
    private RrkdMediaPlay mediaPlay;
    private RrkdMessageHandleManager messageHandleManager;
    private SystemCache systemCache;
    private DatabaseManager databaseManager;
    private LocationHelper locationHelper;
    private GeoCoder geoCoder;
    private RxErrorHandler errorHandler;
    private Address selectedAddress;
    private String voiceBuyPath;

    public static RrkdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate() so that any code the base startup runs that calls
        // getInstance() already gets this object.
        instance = this;
        super.onCreate();
        ImageLoader.getInstance().init(ImageConfigs.createConfig(this));
        cn.weldetro.player.PlayerManager.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // The account, setting and device objects are built here, so their plain getters never
        // return null after onCreate.
        accountManager = new RrkdAccountManager(this);
        accountInfoManager = new AccountInfoManager(this);
        settingManager = new SettingManager(this);
        settingConfigManager = new RrkdSettingConfigManager(this);
        settingDataConfig = new SettingDataConfig(this);
        deviceInfo = new DeviceInfo(this);
        // Started once per process here and stopped in onMainDestroy.
        getLocationManager().start();
    }

    @Override
    public AppConfig createConfig() {
        // Builds the base class's config with this package name and Config.HOME_DIR as the home
        // directory.
        return new AppConfig.AppConfigBuilder(this).setPackageName(getPackageName())
                .setHomeDir(Config.HOME_DIR).build();
    }

    // ---- 账号 ----

    public RrkdAccountManager getAccountManager() {
        return accountManager;
    }

    public boolean isLoggedIn() {
        return accountManager.isLoggedIn();
    }

    /** 登录成功：保存用户并广播；旧版账号（AccountInfoManager）随每次保存从两者共用的账号缓存读入同一用户（RrkdAccountManager） */
    public void setUser(User user) {
        accountManager.loginUser(user);
        accountManager.sendLoginSuccessBroadcast();
    }

    /** 旧版账号登录成功：同一账号交给 RrkdAccountManager（isLoggedIn() 与请求头读的是它），旧账号对象随后整个交给旧版账号 */
    public void setAccount(MyAccount account) {
        // Copies the listed MyAccount fields into a fresh User; any other User field keeps its
        // default value.
        User user = new User();
        user.setUsername(account.getUsername());
        user.setToken(account.getToken());
        user.setMobile(account.getMobile());
        user.setName(account.getName());
        user.setNick(account.getNick());
        user.setHeadimgurl(account.getHeadimgurl());
        user.setHeadbigimgurl(account.getHeadbigimgurl());
        user.setBalance(account.getBalance());
        user.setIntegration(account.getIntegration());
        user.setSincerity(account.getSincerity());
        user.setInvitecode(account.getInvitecode());
        setUser(user);
        accountInfoManager.setMyAccount(account);
    }

    /** 新账号保存之前清掉上一个会话的账号 */
    public void resetSession() {
        accountInfoManager.clearAccount();
    }

    /** Both managers keep their account under the same preference key: the older one is cleared first, so none stays. */
    public void logout() {
        accountInfoManager.clearAccount();
        accountManager.logout();
        // Sent only after both managers are cleared, so a receiver that reads either one sees no
        // account.
        sendBroadcast(new Intent("cn.weldetro.user_logout"));
    }

    /** 下单支付后账户余额有变：重新拉取账户信息 */
    public void onSessionCleared() {
        getC9();
    }

    /** 请求账户信息(C9)：广播给账户监听者（RrkdAccountManager，及旧版 AccountInfoManager 听的广播） */
    public void getC9() {
        // Two broadcasts: one through AppController to the account listeners, one with a fixed
        // action string for receivers registered on it.
        AppController.sendBroadcastToAccount(this);
        sendBroadcast(new Intent("cn.weldetro.cnmmp.account.change"));
    }

    /** 旧版启动页：已登录时启动即同步账户数据 */
    public boolean needsDataSync() {
        return isLoggedIn();
    }

    /** 旧版启动页的数据同步：重新拉取账户信息(C9) */
    public void syncData() {
        getC9();
    }

    /** 注册旧版账户变更监听 */
    public void revicerBroadcastMyaccout() {
        accountInfoManager.regAccountListener();
    }

    public AccountInfoManager getRrkdUserInfoManager() {
        return accountInfoManager;
    }

    // ---- 配置 ----

    public SettingManager getSettingsManager() {
        return settingManager;
    }

    public RrkdSettingConfigManager getRrkdSettingConfigManager() {
        return settingConfigManager;
    }

    public SettingDataConfig getSettingDataConfig() {
        return settingDataConfig;
    }

    public void setSettingDataConfig(SettingDataConfig config) {
        settingDataConfig = config;
    }

    public String getChannel() {
        // Reads the manifest meta-data entry named UMENG_CHANNEL through AppUtils.getMetaData.
        return AppUtils.getMetaData(this, "UMENG_CHANNEL");
    }

    // ---- 定位 ----

    public RrkdLocationManager getLocationManager() {
        // Not cached here: each call asks RrkdLocationManager.getInstance with this context.
        return RrkdLocationManager.getInstance(this);
    }

    public LocationHelper getLocationHelper() {
        // Built and started on the first call only; later calls return the same helper without
        // starting it again.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
            locationHelper.start();
        }
        return locationHelper;
    }

    public GeoCoder getRrkdGeoCoder() {
        if (geoCoder == null) {
            // One GeoCoder is made on first use and kept for the life of the process.
            geoCoder = GeoCoder.newInstance();
        }
        return geoCoder;
    }

    /** 用户选择的地址，未选择时为当前定位地址 */
    public Address getSelectedAddress() {
        return selectedAddress != null ? selectedAddress : getLocationManager().getCurrentAddress();
    }

    public void setSelectedAddress(Address address) {
        selectedAddress = address;
    }

    public void clearLocation() {
        // After this, getSelectedAddress falls back to the current located address again.
        selectedAddress = null;
    }

    /**
     * Built on the first getLocationInfo call and kept, so any edits callers make to the returned
     * object last across calls.
     */
    private cn.weldetro.ui.boutique.bean.LocationInfo locationInfo;

    /** The boutique shop's place of the user (where goods are sent); the located address until the user changes it. */
    public cn.weldetro.ui.boutique.bean.LocationInfo getLocationInfo() {
        if (locationInfo == null) {
            locationInfo = new cn.weldetro.ui.boutique.bean.LocationInfo();
        }
        // A place still empty (no fix yet, no choice of the user) is filled as soon as there is a fix.
        if (locationInfo.getLat() == null) {
            Address located = getLocationManager().getCurrentAddress();
            if (located != null) {
                locationInfo.setLat(String.valueOf(located.getLatitude()));
                locationInfo.setLon(String.valueOf(located.getLongitude()));
                locationInfo.setProvince(located.getProvince());
                locationInfo.setCity(located.getCity());
                locationInfo.setArea(located.getCounty());
                locationInfo.setAddress(located.getAddress());
                // A located address has no detail or type, so both are set to empty strings.
                locationInfo.setAddressDetail("");
                locationInfo.setLocation(located.getAddress());
                locationInfo.setAddressType("");
            }
        }
        // The user id is refreshed on every call while logged in; when logged out, it is left as
        // it was.
        if (isLoggedIn()) {
            locationInfo.setUserId(getAccountManager().getUser().getUsername());
        }
        return locationInfo;
    }

    public void startLocationUpload() {
        LocationUploadService.startLocationService(this);
    }

    public void stopLocationUpload() {
        LocationUploadService.stopLocationService(this);
    }

    // ---- 设备、网络 ----

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public HttpDnsCache getSessionTracker() {
        return HttpDnsCache.getInstance();
    }

    /** 是否正在通话（通话中不响铃不振动） */
    public boolean isInCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than idle, that is ringing or off-hook, counts as being in a call.
        return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    // ---- 声音、消息 ----

    public NotifyAlerter getCacheManager() {
        // Returns the NotifyAlerter, built on the first call and kept.
        if (notifyAlerter == null) {
            notifyAlerter = new NotifyAlerter(this);
        }
        return notifyAlerter;
    }

    public RrkdMediaPlay getRrkdMediaPlay() {
        if (mediaPlay == null) {
            mediaPlay = new RrkdMediaPlay(this);
        }
        return mediaPlay;
    }

    public void cleanMediaPlayerInstence() {
        // Drops the held player; the next getRrkdMediaPlay call builds a new RrkdMediaPlay.
        mediaPlay = null;
    }

    public void setVoiceBuyPath(String path) {
        voiceBuyPath = path;
    }

    public RrkdMessageHandleManager getRrkdMessageHandleManager() {
        if (messageHandleManager == null) {
            messageHandleManager = new RrkdMessageHandleManager(this);
        }
        return messageHandleManager;
    }

    public void notifyOrderChanged() {
        // Fixed-action broadcast for any receiver that follows order status changes.
        sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
    }

    // ---- 图片 ----

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public DisplayImageOptions getDisplayImageOptions(int imgres) {
        // The options come from ImageConfigs, with imgres as the placeholder resource.
        return ImageConfigs.placeholderOptions(imgres);
    }

    public ImageCache getImageCache() {
        // SystemCache is created on the first call; the image cache is then read from it each
        // time.
        if (systemCache == null) {
            systemCache = new SystemCache();
        }
        return systemCache.getImageCache();
    }

    // ---- 页面栈、生命周期 ----

    public AppActivityManager getRrkdActivityManager() {
        // Returns imageModule, the same object that exitApp calls exit() on.
        return imageModule;
    }

    public void exitApp() {
        imageModule.exit();
    }

    public void onMainDestroy() {
        // Stops the location manager started in onCreate.
        getLocationManager().stop();
    }

    public boolean isSlidingEnabled() {
        // Always true in this application.
        return true;
    }

    // ---- 数据库、其他 ----

    public DatabaseManager getSessionHelper() {
        // Created and init() run once, on the first call; later calls return it directly.
        if (databaseManager == null) {
            databaseManager = new DatabaseManager(this);
            databaseManager.init();
        }
        return databaseManager;
    }

    public RxErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            // Built once with ResponseErrorListenerImpl as the response error listener, then
            // reused.
            errorHandler = RxErrorHandler.builder().with(this)
                    .responseErrorListener(new ResponseErrorListenerImpl()).build();
        }
        return errorHandler;
    }
}
