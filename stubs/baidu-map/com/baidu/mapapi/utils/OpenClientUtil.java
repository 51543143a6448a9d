// Stand-in for the Baidu Map SDK: reads the version of an installed Baidu Maps client.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class OpenClientUtil {
    /** @return the client's version code, or 0 when it is not installed */
    public static int getBaiduMapVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
