/*
 * Base Application for the app: onCreate registers it with AppHelper, builds the AppConfig from
 * the subclass's createConfig(), hooks the activity manager into lifecycle callbacks, and then
 * initialises the modules through ModuleManager with the app as Context. AppHelper is set first so
 * code reached from the later steps can already find the application.
 */
package cn.weldetro.common.app;

import android.support.multidex.MultiDexApplication;

import cn.weldetro.common.modules.ModuleManager;
import cn.weldetro.common.modules.activity.AppActivityManager;

/**
 * 应用基础类
 */
public abstract class RrkdBaseApplication extends MultiDexApplication {
    protected AppConfig appConfig;
    protected AppActivityManager imageModule;

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.setApplication(this);
        initConfig();
        ModuleManager.getInstance().init(this, new ModuleManager.InitObserver() {
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    private void initConfig() {
        appConfig = createConfig();
        // A subclass that returns null gets the builder defaults: debug off, no log file,
        // Log.DEBUG, empty names.
        if(appConfig == null)
            appConfig = new AppConfig.AppConfigBuilder(this).build();

        imageModule = AppActivityManager.getInstance();
        registerActivityLifecycleCallbacks(imageModule);
    }

    /**
     * Reads appConfig, so it needs onCreate to have run first; before that the field is null.
     */
    public RrkdBaseConfiguration obtainConfiguration() {
        return new RrkdBaseConfiguration.Builder(this).enableDebugModel(appConfig.isDebugMode())
                .enableSaveLog(appConfig.isSaveLog()).build();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public abstract AppConfig createConfig();
}
