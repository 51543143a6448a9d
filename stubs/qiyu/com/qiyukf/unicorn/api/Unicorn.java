// Stand-in for the Qiyu customer-service SDK: no chat service is reached, so opening the service screen shows
// nothing; it keeps the user info it is given.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions,
                               UnicornImageLoader unicornImageLoader) {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    /** The user info last given (null after none). */
    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
