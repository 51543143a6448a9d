/*
 * Two location lookups, deliveryArea and cityLocation, both on AppUrls.URL_LOCATION with no files.
 * Each passes the caller's client, params and handler through unchanged.
 */
package cn.weldetro.utils;

import android.content.Context;

import cn.weldetro.api.AppUrls;

import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 地址相关接口，经 RrkdHttpTools.send 在 net.http.RrkdHttpClient 上发送
 */
public class HttpRequestUtil {

    public static void requestDeliveryArea(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "deliveryArea", params, null, handler);
    }

    public static void requestCityLocation(Context context, Object client, Object params, ResponseHandlerInterface handler) {
        RrkdHttpTools.send(context, client, AppUrls.URL_LOCATION, "cityLocation", params, null, handler);
    }
}
