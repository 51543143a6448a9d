/*
 * Gives static access to the application object registered at startup and offers two helpers built
 * on it: the installed version code and a persistent device identifier. setApplication must run
 * before either helper, because both dereference the stored application.
 * RrkdBaseApplication.onCreate makes that call as its first step.
 */
package cn.weldetro.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.weldetro.common.util.SharedPreferenceUtil;

import java.util.UUID;

/**
 * 应用帮助类
 */
public class AppHelper {

    private static RrkdBaseApplication application = null;

    public static void setApplication(RrkdBaseApplication application) {
        AppHelper.application = application;
    }

    /**
     * 获取应用对象(全局的)
     * 
     * @return
     */
    public static RrkdBaseApplication getApplication() {
        return application;
    }

    /**
     * 获取当前应用的版本号
     * @return
     */
    public static int getVersionCode(){
        String packageName = AppHelper.getApplication().getPackageName();
        // Stays 0 when the package lookup throws, so callers cannot tell a failed lookup from a
        // real code of 0.
        int versionCode = 0;
        try {
            PackageInfo pkg = AppHelper.getApplication().getPackageManager()
                    .getPackageInfo(packageName, 0);
            versionCode = pkg.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取设备唯一id
     * 
     * @return
     */
    public static String getUniqueId() {
        // The identifier is cached in shared preferences under one key, so only the first call on
        // a device computes it and every later call returns the same stored value.
        SharedPreferenceUtil util = SharedPreferenceUtil.getInstance(application);
        String uniqueID = util.getString("preference_app_uniqueid");
        if (TextUtils.isEmpty(uniqueID)) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception here, for example a missing phone permission, is caught, and the
                // null or empty result drops through to the UUID fallback.
                uniqueID = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(uniqueID)) {
                uniqueID = UUID.randomUUID().toString();
            }
            // Whichever value was chosen, device id or random UUID, is persisted so the next call
            // skips this branch.
            util.putString("preference_app_uniqueid", uniqueID);
        }
        return uniqueID;
    }

}
