// Stand-in for the Baidu Map SDK: hands a route to a map app through a geo: intent.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    /** Opens the installed Baidu Maps client on the destination. */
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        return start(option, context, "com.baidu.BaiduMap");
    }

    /** Opens whatever app handles geo: URIs (a browser or any map app) on the destination. */
    public static boolean openWebBaiduMapNavi(NaviParaOption option, Context context) {
        return start(option, context, null);
    }

    private static boolean start(NaviParaOption option, Context context, String pkg) {
        if (option == null || option.endPoint == null || context == null) {
            return false;
        }
        String label = option.endName != null ? "(" + Uri.encode(option.endName) + ")" : "";
        String point = option.endPoint.latitude + "," + option.endPoint.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label));
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
