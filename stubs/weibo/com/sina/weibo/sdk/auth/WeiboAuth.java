// Stand-in for the Sina Weibo SDK: the app's Weibo keys.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
